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

    public void setIncr_fans(long incr_fans) {
        this.incr_fans = incr_fans;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public long getMax_online() {
        return max_online;
    }

    public void setMax_online(long max_online) {
        this.max_online = max_online;
    }
}
