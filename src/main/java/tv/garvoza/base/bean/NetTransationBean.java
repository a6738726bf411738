/*
 * Carries one private-chat message as a flat Gson bean: the field names are the JSON keys sent and
 * received, and toJson produces the outgoing text. Sender profile fields (nickname, avatar, level,
 * ytypevt) sit beside the routing ids from and to in every message.
 */
package tv.garvoza.base.bean;

import com.google.gson.Gson;

/**
 * 私聊消息（IM 500 号命令的 JSON）。ackId 为本地消息 id，用于匹配发送回执。
 */
public class NetTransationBean {
    /**
     * Must be set before sending if a receipt is to be matched, since this class only copies it
     * into the JSON and never generates it.
     */
    private String ackId;
    /**
     * from and to are strings, unlike the long member ids in MemberBean, so a numeric id must be
     * converted when filling them.
     */
    private String from;
    private String to;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private int level;
    private int type;
    private String image_url;
    private String thumb_image_url;
    private int pic_width;
    private int pic_height;

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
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

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_image_url() {
        return thumb_image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }

    public int getPic_width() {
        return pic_width;
    }

    public void setPic_width(int pic_width) {
        this.pic_width = pic_width;
    }

    public int getPic_height() {
        return pic_height;
    }

    public void setPic_height(int pic_height) {
        this.pic_height = pic_height;
    }

    /**
     * Uses a fresh plain Gson on each call; null fields such as an unset image_url are left out of
     * the output rather than written as null.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
