/*
 * Describes one notification: the user it came from, when it was created and, depending on type,
 * the moment, comment or activity it refers to. Every member is a plain accessor, so any rule that
 * links type to a reference lives in the code that reads it.
 */
package cn.selvoto.bean;

/**
 * 通知。type：1 点赞，2 评论，3 活动回复或审核，4 新粉丝，5 评论回复。
 */
public class NotificationBean {
    private int id;
    /**
     * Nothing here ties type to which reference is filled, so readers should null-check moment,
     * momentComment and activity before using the one that type points to.
     */
    private int type;
    private UserBean from;
    private MomentsBean moment;
    private CommentBean momentComment;
    private EventBean activity;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserBean getFrom() {
        return from;
    }

    public void setFrom(UserBean from) {
        this.from = from;
    }

    public MomentsBean getMoment() {
        return moment;
    }

    public void setMoment(MomentsBean moment) {
        this.moment = moment;
    }

    public CommentBean getMomentComment() {
        return momentComment;
    }

    public void setMomentComment(CommentBean momentComment) {
        this.momentComment = momentComment;
    }

    public EventBean getActivity() {
        return activity;
    }

    public void setActivity(EventBean activity) {
        this.activity = activity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
