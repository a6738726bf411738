/*
 * Balance snapshot filled by Gson from the wallet response, plus one static local balance shared
 * by the whole process. Instance fields only store what the server sent; nothing here computes or
 * cross-checks them, for example goldcoin against localWallet.
 */
package tv.garvoza.base.bean;

/**
 * 钱包信息。localWallet 为本地记的金币余额，送礼时先扣、失败时退回。
 */
public class WalletBean {
    /**
     * Static, so Gson's default exclusion leaves it out of both parsing and serialization. This
     * class never syncs it with goldcoin, so code that takes goldcoin from a response must also
     * set this if the two are to agree.
     */
    public static long localWallet;

    /**
     * goldcoin, diamond and the other counters are long, so large totals parse without int
     * overflow; a missing key leaves 0.
     */
    private long goldcoin;
    private long diamond;
    /**
     * totalcash and overallcash are floats, so cash amounts carry float rounding; for example 0.1
     * is stored as the nearest float, about 0.100000001.
     */
    private float totalcash;
    private float overallcash;
    private long diamondmonth;
    private long totaldiamond;
    private long subsidymonth;
    private long next;
    private long giftincomesum;
    private long subsidysum;
    private long givegoldcoin;
    private long exchangeday;
    /**
     * questions and subsidyrules are plain strings kept as sent.
     */
    private String questions;
    private String subsidyrules;
    private String mobile;
    /**
     * isopen is an int flag, not a boolean, and is 0 when absent.
     */
    private int isopen;

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public float getTotalcash() {
        return totalcash;
    }

    public void setTotalcash(float totalcash) {
        this.totalcash = totalcash;
    }

    public float getOverallcash() {
        return overallcash;
    }

    public void setOverallcash(float overallcash) {
        this.overallcash = overallcash;
    }

    public long getDiamondmonth() {
        return diamondmonth;
    }

    public void setDiamondmonth(long diamondmonth) {
        this.diamondmonth = diamondmonth;
    }

    public long getTotaldiamond() {
        return totaldiamond;
    }

    public void setTotaldiamond(long totaldiamond) {
        this.totaldiamond = totaldiamond;
    }

    public long getSubsidymonth() {
        return subsidymonth;
    }

    public void setSubsidymonth(long subsidymonth) {
        this.subsidymonth = subsidymonth;
    }

    public long getNext() {
        return next;
    }

    public void setNext(long next) {
        this.next = next;
    }

    public long getGiftincomesum() {
        return giftincomesum;
    }

    public void setGiftincomesum(long giftincomesum) {
        this.giftincomesum = giftincomesum;
    }

    public long getSubsidysum() {
        return subsidysum;
    }

    public void setSubsidysum(long subsidysum) {
        this.subsidysum = subsidysum;
    }

    public long getGivegoldcoin() {
        return givegoldcoin;
    }

    public void setGivegoldcoin(long givegoldcoin) {
        this.givegoldcoin = givegoldcoin;
    }

    public long getExchangeday() {
        return exchangeday;
    }

    public void setExchangeday(long exchangeday) {
        this.exchangeday = exchangeday;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getSubsidyrules() {
        return subsidyrules;
    }

    public void setSubsidyrules(String subsidyrules) {
        this.subsidyrules = subsidyrules;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }
}
