/*
 * Holds one list of MomentsBean entries; the getter returns the same reference set earlier, or
 * null if none was.
 */
package cn.selvoto.bean;

import java.util.List;

public class SearchContent {

    private List<MomentsBean> entities;

    public List<MomentsBean> getEntities() {
        return entities;
    }

    public void setEntities(List<MomentsBean> entities) {
        this.entities = entities;
    }
}
