/*
 * Carries one entry of the list of users who grabbed a share of a red packet, as a plain holder
 * with matching getters and setters.
 */
package tv.garvoza.play.bean;

/**
 * 抢到红包的人。
 */
public class LucklyBean {
    /**
     * User id as a long, like the other memberid fields in this package, so ids compare directly
     * as primitives.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private long goldcoin; // 抢到的金币

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }
}
