/*
 * Holds one block of a teaching page: an id, names in two forms, a description, a cover and two
 * lists of moments. It can also hold an advertisement item typed as
 * WanNengBannerBean.EntitiesBean. The getters and setters only read and write the fields and do
 * not copy the lists or check them for null.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 教学页的一个分块（/moments?result=study 与 /moments/teache 的 body 项）。
 */
public class BodyBean {
    private int id;
    private String name;
    private String nameEn;
    private String description;
    private CoverBean cover;
    /**
     * entities and entities1 are two separate lists of moments; nothing here links or merges them.
     */
    private List<MomentsBean> entities;
    private List<MomentsBean> entities1;
    /**
     * This block's advertisement reuses the banner entity type rather than a class of its own.
     */
    private WanNengBannerBean.EntitiesBean advertisement;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public List<MomentsBean> getEntities() {
        return entities;
    }

    public void setEntities(List<MomentsBean> entities) {
        this.entities = entities;
    }

    public List<MomentsBean> getEntities1() {
        return entities1;
    }

    public void setEntities1(List<MomentsBean> entities1) {
        this.entities1 = entities1;
    }

    public WanNengBannerBean.EntitiesBean getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(WanNengBannerBean.EntitiesBean advertisement) {
        this.advertisement = advertisement;
    }
}
