/*
 * Public mutable fields with no accessors or checks; callers fill and read them directly.
 */
package tv.garvoza.base.bean;

/**
 * 私聊待上传的图片消息（ChatService 上传后以 IMAGE 消息发出）
 */
public class UploadPicBean {
    public long other_user_id;
    public int msgID;
    public String smallPath;
    public int width;
    public int height;
    public String userName;
    public String userHeadUrl;
    public int userVip;
    public int userLevel;
}
