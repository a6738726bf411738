/*
 * End-of-broadcast totals kept as long values; only goldcoins has a setter, so the other four are
 * fixed once the object is built and cannot be corrected in place.
 */
package tv.garvoza.play.bean;

/**
 * 直播结束的统计：收到的金币、新增粉丝、评论数、累计观看、同时最高在线。
 */
public class SaveVideoBean {
    private long goldcoins;
    private long incr_fans;
    private long comments;
    private long hits;
    private long max_online;

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getIncr_fans() {
        return incr_fans;
    }

    public long getComments() {
        return comments;
    }

    public long getHits() {
        return hits;
    }

    public long getMax_online() {
        return max_online;
    }
}
