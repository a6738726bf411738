/*
 * Maps one page of user results: the users themselves and whether more pages exist.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 用户搜索或人气榜的结果。
 */
public class SearchUserBean {
    private List<UserBean> entities;
    /**
     * False by default, so a response without it ends paging.
     */
    private boolean hasNext;

    public List<UserBean> getEntities() {
        return entities;
    }

    public void setEntities(List<UserBean> entities) {
        this.entities = entities;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
