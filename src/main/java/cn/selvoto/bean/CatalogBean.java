/*
 * Holds a named catalog and the list of CatalogContentBean items in it.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 动态的一个目录，含若干内容。
 */
public class CatalogBean {
    private String name;
    /**
     * The list is returned and stored by reference, with no copy and no null check.
     */
    private List<CatalogContentBean> momentContents;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatalogContentBean> getMomentContents() {
        return momentContents;
    }

    public void setMomentContents(List<CatalogContentBean> momentContents) {
        this.momentContents = momentContents;
    }
}
