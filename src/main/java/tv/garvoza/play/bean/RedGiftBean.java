/*
 * Describes one red packet or gift coupon dropped in a room: who sent it, in which room, its total
 * and count, plus open, a flag only the client sets. Fields such as gifttype, packetGoldCoin and
 * timestamp have getters only, and open starts false on every new instance.
 */
package tv.garvoza.play.bean;

/**
 * 直播间里的红包/礼券（IM 礼物消息 type 7）。gifttype：0、2 金币红包，3 礼券。
 */
public class RedGiftBean {
    private int giftid;
    private int gifttype;
    /**
     * type is kept separately from gifttype; setType changes only this field.
     */
    private int type;
    private long memberid; // 发红包的人
    private String nickname;
    private String avatar;
    private String scid;
    private long packetGoldCoin; // 红包总金币
    private int count; // 红包个数
    /**
     * No unit is given for this value, unlike the seconds noted for other timestamps in this
     * package.
     */
    private long timestamp;
    private int iscom;
    private String pic1;
    private String sharedoc; // 分享到微博的文案
    private boolean open; // 本地：是否已拆开

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getGifttype() {
        return gifttype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getPacketGoldCoin() {
        return packetGoldCoin;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getIscom() {
        return iscom;
    }

    public String getPic1() {
        return pic1;
    }

    public String getSharedoc() {
        return sharedoc;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Local state only: setting it changes nothing remotely, and a freshly built copy of the same
     * packet starts unopened again.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }
}
