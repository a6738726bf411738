/*
 * Product with an image list and a price kept as text.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * 直播间商品
 */
public class ShopProductBean {
    private List<ImgBean> imgs;
    private String price;

    public List<ImgBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgBean> imgs) {
        this.imgs = imgs;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Each entry wraps a single img key, so imgs maps a JSON array like [{"img":...}] rather than
     * an array of plain strings.
     */
    public static class ImgBean {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
