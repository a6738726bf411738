/*
 * Wraps one PushEventBean, given to the constructor and read back through getPushEventBean; there
 * is no setter.
 */
package cn.selvoto.event;

import cn.selvoto.bean.PushEventBean;

public class PushDataEvent {

    private PushEventBean pushEventBean;

    public PushDataEvent(PushEventBean pushEventBean) {
        this.pushEventBean = pushEventBean;
    }

    public PushEventBean getPushEventBean() {
        return pushEventBean;
    }
}
