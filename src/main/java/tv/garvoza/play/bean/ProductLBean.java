/*
 * Wraps the list of recharge items with the balance shown alongside them; both fields can be
 * replaced, and list is null until set.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 充值商品列表与当前金币余额。
 */
public class ProductLBean {
    private long goldcoin;
    private List<ProductBean> list;

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public List<ProductBean> getList() {
        return list;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }
}
