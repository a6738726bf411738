/*
 * Plain holder for a director message's two keys; a message parsed without type leaves it at 0,
 * which is neither of the two documented values.
 */
package tv.garvoza.base.bean;

/**
 * 导播消息（IM 600 号命令的 JSON）。type 由客户端设置：1 为邀请，2 为切换画面。
 */
public class DirectBean {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
