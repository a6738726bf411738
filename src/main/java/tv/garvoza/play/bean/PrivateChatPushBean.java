/*
 * from_user_id and toIndex have getters only, so they are set only when the object is built, while
 * type can be changed afterwards through setType.
 */
package tv.garvoza.play.bean;

/**
 * 私信推送：type 为 10 时打开与 from_user_id 的会话，否则打开会话列表。
 */
public class PrivateChatPushBean {
    private int type;
    private long from_user_id;
    private boolean toIndex;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFrom_user_id() {
        return from_user_id;
    }

    public boolean isToIndex() {
        return toIndex;
    }
}
