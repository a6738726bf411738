/*
 * Plain holder for one popup ad. Its three strings are stored exactly as they are set, and the
 * meaning of jump depends on type.
 */
package cn.selvoto.bean;

/**
 * 首页弹窗广告的一项：type 为 "web"、"moment"、"tag" 或 "user"，jump 为跳转目标，image 为图片。
 */
public class AdvertisementItemBean {
    private String type;
    /**
     * Whether jump holds a web address, a moment id, a tag or a user id is decided only by type.
     */
    private String jump;
    private String image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
