/*
 * Describes a section with its id, names in two languages, cover image and nested child sections
 * of the same type, forming a tree.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 版块，children 为子版块。
 */
public class SectionBean {
    private int id;
    private String name;
    private String nameEn;
    private FileBean cover;
    /**
     * Null or empty for a leaf, and code that walks the tree must stop there; a section with two
     * children that have none of their own gives a depth of 2.
     */
    private List<SectionBean> children;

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

    public FileBean getCover() {
        return cover;
    }

    public void setCover(FileBean cover) {
        this.cover = cover;
    }

    public List<SectionBean> getChildren() {
        return children;
    }

    public void setChildren(List<SectionBean> children) {
        this.children = children;
    }
}
