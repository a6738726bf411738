/*
 * Response data holding LiveBean entries, as set by its generic parent, plus a list of slider
 * entries with a plain getter and setter.
 */
package cn.selvoto.yzb;

import cn.selvoto.bean.SliderBean;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;

public class RankLiveResponseBean extends ResponseDataBean<LiveBean> {
    private List<SliderBean> sliders;

    public List<SliderBean> getSliders() {
        return sliders;
    }

    public void setSliders(List<SliderBean> sliders) {
        this.sliders = sliders;
    }
}
