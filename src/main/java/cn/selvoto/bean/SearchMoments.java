/*
 * Maps one page of moment results: the moments themselves and whether more pages exist.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 动态搜索的结果。
 */
public class SearchMoments {
    private List<MomentsBean> entities;
    /**
     * False by default, so a response without it ends paging.
     */
    private boolean hasNext;

    public List<MomentsBean> getEntities() {
        return entities;
    }

    public void setEntities(List<MomentsBean> entities) {
        this.entities = entities;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
