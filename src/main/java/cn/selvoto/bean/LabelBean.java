/*
 * Describes a label, also used as a topic: its name, a type string, cover and banner images, an
 * attention count and a uses count, all set and read through plain accessors.
 */
package cn.selvoto.bean;

/**
 * 标签（话题）。
 */
public class LabelBean {
    private String name;
    /**
     * Free text with no check here; whatever the source sends is stored as is.
     */
    private String type;
    private CoverBean cover;
    private BannerBean banner;
    /**
     * Both counts default to 0 when absent from the source data, and this class never changes them
     * by itself.
     */
    private int attentionCount;
    private int usesCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getUsesCount() {
        return usesCount;
    }

    public void setUsesCount(int usesCount) {
        this.usesCount = usesCount;
    }
}
