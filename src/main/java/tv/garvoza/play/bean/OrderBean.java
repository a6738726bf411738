/*
 * Holds the two strings a payment SDK needs; orderInfo has only a getter, while sign can also be
 * replaced.
 */
package tv.garvoza.play.bean;

/**
 * 充值订单：orderInfo 与 sign 交给支付 SDK。
 */
public class OrderBean {
    private String orderInfo;
    private String sign;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
