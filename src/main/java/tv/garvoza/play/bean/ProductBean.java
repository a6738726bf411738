/*
 * One recharge item; only goldcoin has a setter, so price, bonus and sale text are fixed when the
 * object is built.
 */
package tv.garvoza.play.bean;

/**
 * 充值商品。price 为元，goldcoin 为到账金币，subsidygoldcoin 为赠送金币（大于 0 时显示 saleinfo）。
 */
public class ProductBean {
    private int productid;
    /**
     * Whole yuan as an int, so a fractional price cannot be expressed.
     */
    private int price;
    private long goldcoin;
    private long subsidygoldcoin;
    private String saleinfo;

    public int getProductid() {
        return productid;
    }

    public int getPrice() {
        return price;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getSubsidygoldcoin() {
        return subsidygoldcoin;
    }

    public String getSaleinfo() {
        return saleinfo;
    }
}
