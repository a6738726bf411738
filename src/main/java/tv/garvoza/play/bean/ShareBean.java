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

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeixinCircle() {
        return weixinCircle;
    }

    public void setWeixinCircle(String weixinCircle) {
        this.weixinCircle = weixinCircle;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getqZone() {
        return qZone;
    }

    public void setqZone(String qZone) {
        this.qZone = qZone;
    }

    public String getMemberid_encrypted() {
        return memberid_encrypted;
    }

    public void setMemberid_encrypted(String memberid_encrypted) {
        this.memberid_encrypted = memberid_encrypted;
    }
}
