/*
 * Wraps one MomentTaskBean, set in the constructor and read through its getter; there is no
 * setter.
 */
package cn.selvoto.event;

import cn.selvoto.bean.MomentTaskBean;

public class PublishMomentNewEvent {
    private MomentTaskBean momentTaskBean;

    public MomentTaskBean getMomentTaskBean() {
        return momentTaskBean;
    }

    public PublishMomentNewEvent(MomentTaskBean momentTaskBean) {
        this.momentTaskBean = momentTaskBean;
    }
}
