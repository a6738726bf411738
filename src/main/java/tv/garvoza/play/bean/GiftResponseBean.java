/*
 * Response holder with two gift lists; each stays null until set or filled, and only list has a
 * setter.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 礼物列表接口的返回：可送的礼物和不展示的礼物。
 */
public class GiftResponseBean {
    private List<GiftBean> list;
    private List<GiftBean> nodisplay;

    public List<GiftBean> getList() {
        return list;
    }

    public void setList(List<GiftBean> list) {
        this.list = list;
    }

    public List<GiftBean> getNodisplay() {
        return nodisplay;
    }
}
