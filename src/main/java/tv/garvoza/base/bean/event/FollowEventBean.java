/*
 * Mutable event with setters only; focus is an int state, and member uses the same long id type as
 * MemberBean.
 */
package tv.garvoza.base.bean.event;

/**
 * 关注状态变化事件：member 为被关注的会员 id，focus 为新的关注状态
 */
public class FollowEventBean {
    private long member;
    private int focus;

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }
}
