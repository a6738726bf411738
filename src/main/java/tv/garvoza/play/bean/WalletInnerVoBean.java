/*
 * Outcome of a coin query: result and msg can be reset, while giftgetgoldcoin is getter-only.
 */
package tv.garvoza.play.bean;

/**
 * 主播收礼金币（giftgetgoldcoin），result 为 1 表示成功。
 */
public class WalletInnerVoBean {
    /**
     * Compare against 1; an absent result reads as 0, which is not success.
     */
    private int result;
    private String msg;
    private long giftgetgoldcoin;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getGiftgetgoldcoin() {
        return giftgetgoldcoin;
    }
}
