/*
 * Because one type serves several room events, any given instance may fill only some fields; each
 * field has a getter and a setter, and there is no logic.
 */
package tv.garvoza.play.bean;

/**
 * 直播间里的用户（进出房间、在线列表、回放观众、弹幕与礼物的发送者）。
 */
public class UserBean {
    /**
     * A long id; equal ids mean the same user across the different events that reuse this type.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private int sex; // 1 男，2 女
    private int level;
    private int ytypevt; // 认证类型
    /**
     * Display name for ytypevt; the two are set independently.
     */
    private String ytypename;
    private String desc;
    private int isfocus; // 0 未关注，1 已关注，2 互相关注，3 对方关注我
    /**
     * Room id as a String; compare with equals.
     */
    private String scid;
    private int online; // 进房时的在线人数
    private double score; // 在线列表排序用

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

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public double getScore() {
        return score;
    }

    /**
     * As a double, the score should be compared with Double.compare, which also gives NaN a fixed
     * place in the order.
     */
    public void setScore(double score) {
        this.score = score;
    }
}
