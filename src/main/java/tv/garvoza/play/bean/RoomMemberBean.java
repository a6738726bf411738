/*
 * Profile card for a user viewed inside a room, combining identity, coins sent and received,
 * follow counts and that user's flags with respect to the host. The counters and card extras have
 * getters only, while the identity fields and the flags isfocus, iscontrol and isblack also have
 * setters, so those can be updated in place after an action.
 */
package tv.garvoza.play.bean;

/**
 * 直播间里查看的用户资料。iscontrol：是否为该主播的管理员；isblack：是否被该主播拉黑（禁言）；
 * enumber 为靓号（isenumber 为 1 时显示）。
 */
public class RoomMemberBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private int sex;
    private String desc;
    private int level;
    /**
     * Coin totals are long, so large sums do not overflow an int.
     */
    private long sent_goldcoin;
    private long receive_goldcoin;
    private long fanstotal;
    private long focustotal;
    private int ytypevt;
    private String ytypename;
    /**
     * isfocus, iscontrol and isblack are ints used as flags rather than booleans; compare them
     * with the expected value instead of assuming only 0 and 1.
     */
    private int isfocus;
    private int iscontrol;
    private int isblack;
    /**
     * Holds a number even when it is not to be shown, and 0 when absent, so check isenumber before
     * displaying it.
     */
    private long enumber;
    private int isenumber;
    /**
     * card_background_map and prize_url have getters only and are null unless filled when the
     * object is built.
     */
    private String card_background_map;
    private String prize_url;
    /**
     * Room id this card belongs to; setScid lets a caller attach it after the card is built.
     */
    private String scid;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getSent_goldcoin() {
        return sent_goldcoin;
    }

    public long getReceive_goldcoin() {
        return receive_goldcoin;
    }

    public long getFanstotal() {
        return fanstotal;
    }

    public long getFocustotal() {
        return focustotal;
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

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public long getEnumber() {
        return enumber;
    }

    public int getIsenumber() {
        return isenumber;
    }

    public String getCard_background_map() {
        return card_background_map;
    }

    public String getPrize_url() {
        return prize_url;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
