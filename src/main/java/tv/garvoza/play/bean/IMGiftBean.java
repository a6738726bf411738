/*
 * Holds one gift event: the sender's member id, nickname, avatar, level, ytypename and ytypevt,
 * the gift id and amount, a scid string, a coin total and the resolved GiftBean. As an
 * IReceiveMsgAidl argument it crosses processes as Gson JSON, so the nested giftBean travels
 * inside it.
 */
package tv.garvoza.play.bean;

/**
 * 直播间里的一次送礼（IM 礼物消息或本地送礼成功）。giftBean 为本地礼物表中的礼物。
 */
public class IMGiftBean {
    private int giftid;
    private int amount;
    private long memberid;
    private String nickname;
    private String avatar;
    private int level;
    private String ytypename;
    private int ytypevt;
    private String scid;
    /**
     * long, unlike GiftBean's int price, so totals beyond the int range still fit.
     */
    private long goldcoins; // 主播累计收到的金币
    /**
     * Null unless set by code or present in the parsed JSON.
     */
    private GiftBean giftBean;

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }
}
