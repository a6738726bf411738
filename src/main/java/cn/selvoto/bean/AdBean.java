/*
 * Plain holder for an ad slot's type code and url, both kept as strings, with no checks in the
 * setters.
 */
package cn.selvoto.bean;

/**
 * 广告位设置：getMainTableShowType 读 type（"2" 图片横幅，"3" 文字跑马灯），
 * getBenZhouBangDanTouGao 读 url。
 */
public class AdBean {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
