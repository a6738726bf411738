/*
 * Holds one share text per target platform plus an encrypted member id; every field is
 * getter-only, so the whole object is fixed when built.
 */
package tv.garvoza.play.bean;

/**
 * 直播间的分享文案（文案中的 {nickname} 由客户端替换）。
 */
public class ShareBean {
    private String weibo;
    private String weixin;
    private String weixinCircle;
    private String qq;
    private String qZone;
    private String memberid_encrypted;

    public String getWeibo() {
        return weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWeixinCircle() {
        return weixinCircle;
    }

    public String getQq() {
        return qq;
    }

    /**
     * Spelled getqZone to follow the field qZone; bean-style tools derive the property name from
     * this spelling.
     */
    public String getqZone() {
        return qZone;
    }

    public String getMemberid_encrypted() {
        return memberid_encrypted;
    }
}
