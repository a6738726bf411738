/*
 * Bundles five share strings, one per platform field, with a video type, share name and scid
 * number; fields are public yet also mirrored by accessors that assign directly with no checks.
 */
package cn.selvoto.bean;

public class ShareBean {
    public String weibo;
    public String weixin;
    public String weixinCircle;
    public String qq;
    public String qZone;

    public static void save(ShareBean shareBean){

    }

    /**
     * Defaults to 0 when never set; no values for it are defined in this class.
     */
    public int videoType;
    public String shareName;
    public long scid;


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

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    /**
     * The memberid accessors read and write the scid field, so setMemberid(7) makes getScid()
     * return 7 and no separate member id is stored.
     */
    public long getMemberid() {
        return scid;
    }

    public void setMemberid(long memberid) {
        this.scid = memberid;
    }

    public long getScid() {
        return scid;
    }

    public void setScid(long scid) {
        this.scid = scid;
    }
}
