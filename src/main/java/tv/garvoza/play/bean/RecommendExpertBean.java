/*
 * One row of a contribution ranking, with identity and profile fields for display plus goldcoin,
 * the amount contributed; each field has a getter and a setter, and there is no logic.
 */
package tv.garvoza.play.bean;

/**
 * 贡献榜上的一位用户，goldcoin 为贡献的金币。
 */
public class RecommendExpertBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private int sex;
    private int level;
    /**
     * long, so large contribution totals do not overflow an int.
     */
    private long goldcoin;
    private int ytypevt;
    /**
     * Follow state as an int code, not a boolean; UserBean documents codes 0 to 3 for its own
     * isfocus field.
     */
    private int isfocus;
    /**
     * Free text; null when nothing set it.
     */
    private String desc;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
