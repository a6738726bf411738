/*
 * Carries dance styles either as full objects in entities or as chosen ids in ids; each list is
 * independent and may be null when not sent.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 舞种列表（entities），或用户选中的舞种 id（ids）。
 */
public class SelectDanceBean {
    private List<DanceBean> entities;
    /**
     * Holds boxed Integer values, so a null element would fail on unboxing to int.
     */
    private List<Integer> ids;

    public List<DanceBean> getEntities() {
        return entities;
    }

    public void setEntities(List<DanceBean> entities) {
        this.entities = entities;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
