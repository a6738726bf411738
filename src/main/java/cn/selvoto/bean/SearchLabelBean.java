/*
 * Maps one page of label results: the labels themselves and whether more pages exist.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 标签搜索或推荐的结果。
 */
public class SearchLabelBean {
    private List<LabelBean> entities;
    /**
     * False by default, so a response without it ends paging.
     */
    private boolean hasNext;

    public List<LabelBean> getEntities() {
        return entities;
    }

    public void setEntities(List<LabelBean> entities) {
        this.entities = entities;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
