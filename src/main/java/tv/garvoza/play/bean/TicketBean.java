/*
 * One coupon the user may send, with a nested Desc holding its name and a client-only selected
 * flag; sendmax has no setter.
 */
package tv.garvoza.play.bean;

/**
 * 可发的礼券。type 为礼券类型，sendmax 为剩余可发张数。
 */
public class TicketBean {
    private int giftid;
    private int type;
    private int sendmax;
    private Desc desc;
    private boolean selected; // 本地：是否选中

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Remaining count as an int; 0 means none is left to send.
     */
    public int getSendmax() {
        return sendmax;
    }

    /**
     * May be null, so check it before calling getName() on it.
     */
    public Desc getDesc() {
        return desc;
    }

    public void setDesc(Desc desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 礼券说明
     */
    public static class Desc {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
