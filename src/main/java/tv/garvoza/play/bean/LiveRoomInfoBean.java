/*
 * Holds one snapshot of a live room's state as plain fields with getters and some setters; it has
 * no logic, so each value means only what the sender put in it.
 */
package tv.garvoza.play.bean;

/**
 * 直播间状态（IM 直播信息消息）。status：10 直播中，3 主播暂时离开，4 主播回来，1、2 直播结束；
 * starttime 为秒。
 */
public class LiveRoomInfoBean {
    private String scid;
    private int status;
    /**
     * Seconds, per the class comment, so multiply by 1000 before passing it to APIs that take
     * milliseconds, such as java.util.Date.
     */
    private long starttime;
    private long goldcoins;
    private int onlines; // 累计观看
    private int online; // 当前在线
    private long hits;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStarttime() {
        return starttime;
    }

    /**
     * starttime, onlines and hits have getters only, so from outside this class they can be filled
     * only by reflection, as JSON mappers do.
     */
    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public int getOnlines() {
        return onlines;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getHits() {
        return hits;
    }
}
