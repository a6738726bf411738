/*
 * One payment option, set entirely by the constructor; there are no setters, so the values stay as
 * passed.
 */
package tv.garvoza.play.bean;

/**
 * 支付方式：type 用于取充值商品列表，code 用于下单（如 "alipay"），icon 为图标资源，
 * discount 为该方式的优惠（0 为无）。
 */
public class PayMethodBean {
    private int type;
    /**
     * An int resource reference rather than an image URL.
     */
    private int icon;
    private String name;
    private String code;
    private int discount;

    public PayMethodBean(int type, int icon, String name, String code, int discount) {
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.code = code;
        this.discount = discount;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
