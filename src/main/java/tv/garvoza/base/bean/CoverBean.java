/*
 * Plain holder for one string, b, with its getter and setter.
 */
package tv.garvoza.base.bean;

/**
 * 直播封面地址（b 为大图）
 */
public class CoverBean {
    private String b;

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
