/*
 * Pairs an offset into the recording (progress) with what happened at that point; type selects the
 * kind of event, and the sender fields say who produced it.
 */
package tv.garvoza.play.bean;

/**
 * 回放里的事件（直播时的评论等）。type：0 评论，2、3 其他；progress 为相对开播的毫秒数。
 */
public class PlaybackEventBean {
    private int type;
    private String content;
    private long memberid;
    private String nickname;
    private String avatar;
    private int level;
    private String did; // 直播 scid
    /**
     * Milliseconds from the start of the broadcast; PlaybackRobotProgressBean reports playback
     * position in the same unit, so the two compare directly.
     */
    private long progress;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * did has a getter but no setter, so it is filled only when the object is built.
     */
    public String getDid() {
        return did;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
