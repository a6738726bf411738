/*
 * Data holder for one gift: id, name, unit price and type codes, animation settings, cover and
 * resource addresses, plus a local selection flag. Several fields have no setter, so code here
 * cannot change them once the object is filled.
 */
package tv.garvoza.play.bean;

/**
 * 礼物（礼物列表接口与本地礼物表）。type：0 普通，3 门票；animationtype：1、3 连击，2、4 大动画，
 * 6 手气红包，-1 弹幕；webpurl 为动画包（zip）地址，下载解压后存为本地目录。
 */
public class GiftBean {
    private int giftid;
    private String name;
    private int goldcoin; // 单价（金币）
    private int type;
    private int childtype;
    private int animationtype;
    private int animationtime; // 动画时长（毫秒）
    private int isbursts; // 可连击
    private int isfold; // 送出后收起面板
    private String cover;
    private String fileurl;
    private String webpurl;
    /**
     * An ordinary field like the server ones, so JSON produced from this bean includes it as well.
     */
    private int isChecked; // 本地：是否选中

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(int goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChildtype() {
        return childtype;
    }

    public void setChildtype(int childtype) {
        this.childtype = childtype;
    }

    public int getAnimationtype() {
        return animationtype;
    }

    public void setAnimationtype(int animationtype) {
        this.animationtype = animationtype;
    }

    /**
     * In milliseconds; 0 when never set, as int fields default to 0.
     */
    public int getAnimationtime() {
        return animationtime;
    }

    public int getIsbursts() {
        return isbursts;
    }

    public int getIsfold() {
        return isfold;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getWebpurl() {
        return webpurl;
    }

    public int getIsChecked() {
        return isChecked;
    }

    /**
     * Only this bean changes; clearing the flag on other gifts so one stays selected is left to
     * the caller.
     */
    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
