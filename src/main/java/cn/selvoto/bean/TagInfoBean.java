/*
 * Mutable holder for a tag's details: its name, cover and banner beans, view and attention counts,
 * and a descriptive text. Each is exposed through a plain getter and setter pair, with no logic
 * between them.
 */
package cn.selvoto.bean;

/**
 * 标签详情。
 */
public class TagInfoBean {
    private String name;
    private CoverBean cover;
    private BannerBean banner;
    /**
     * Both counts are int and default to 0 when never set, so a missing value reads the same as a
     * real zero.
     */
    private int viewCount;
    private int attentionCount;
    private String depict;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
