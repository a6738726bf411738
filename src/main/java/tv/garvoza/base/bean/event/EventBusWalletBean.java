/*
 * Immutable snapshot: the three values are fixed in the constructor and there are no setters, so a
 * receiver cannot change what other receivers see.
 */
package tv.garvoza.base.bean.event;

/**
 * 钱包余额变化事件
 */
public class EventBusWalletBean {
    private long diamond;
    private long goldcoin;
    private float totalcash;

    public EventBusWalletBean(long diamond, long goldcoin, float totalcash) {
        this.diamond = diamond;
        this.goldcoin = goldcoin;
        this.totalcash = totalcash;
    }

    public long getDiamond() {
        return diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public float getTotalcash() {
        return totalcash;
    }
}
