/*
 * Holds a list of AdvertisementItemBean entries and an int show value, each behind a plain getter
 * and setter; toString prints both, rendering the list through its own toString, or "null" when
 * unset.
 */
package cn.selvoto.bean;

import java.util.List;

public class AdvertisementBean {
    private List<AdvertisementItemBean> entities;
    private int show;


    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public List<AdvertisementItemBean> getEntities() {
        return entities;
    }

    public void setEntities(List<AdvertisementItemBean> entities) {
        this.entities = entities;
    }

    @Override
    public String toString() {
        return "AdvertisementBean{" +
                "entities=" + entities +
                ", show=" + show +
                '}';
    }
}
