/*
 * The constructor fixes the target user and the request type; agree starts false and changes only
 * through setAgree, which matters for the reply type.
 */
package tv.garvoza.play.bean;

/**
 * 连麦请求，经 EventBus 交给 ChatService 发给聊天服务器。
 * type：0x01 申请连麦，0x05 取消申请，2 答复（带 agree）。
 */
public class MoreMikeLiveRequestBean {
    private long to;
    private byte type;
    private boolean agree;

    public MoreMikeLiveRequestBean(long to, byte type) {
        this.to = to;
        this.type = type;
    }

    public long getTo() {
        return to;
    }

    public byte getType() {
        return type;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    @Override
    public String toString() {
        // Prints type as a decimal byte, so 0x05 shows as 5.
        return "MoreMikeLiveRequestBean{to=" + to + ", type=" + type + ", agree=" + agree + "}";
    }
}
