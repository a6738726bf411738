/*
 * Reply to a stream-switch invitation, naming the member it concerns and whether it was accepted;
 * agree stays false until set.
 */
package tv.garvoza.play.bean;

/**
 * 导播切流邀请的答复，由 ChatService 发给聊天服务器。
 */
public class SwitchFlowBean {
    private long memberId;
    private boolean agree;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
