/*
 * Holds one comment: its id, text, creation time, praise state, author, and the id and nickname of
 * the user it replies to. All fields are plain values with setters that do no checks and update
 * nothing else.
 */
package cn.selvoto.bean;

/**
 * 动态的评论。toUser、toNick 为被回复的用户。
 */
public class CommentBean {
    private int id;
    private String content;
    private long createTime;
    private int praiseCount;
    /**
     * praised and praiseCount are independent; setting one does not change the other, so a caller
     * that toggles the praise must update both.
     */
    private boolean praised;
    private UserBean user;
    /**
     * The replied-to user is stored as an int id plus a separate nickname string, not as a
     * UserBean like the author.
     */
    private int toUser;
    private String toNick;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getToUser() {
        return toUser;
    }

    public void setToUser(int toUser) {
        this.toUser = toUser;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }
}
