/*
 * Holds the profile fields that YZBHelper.modifyUserInfo turns into request parameters. Only sex
 * has a default, UNKNOWN; the other fields start as null or 0.
 */
package tv.garvoza.user;

/**
 * 要同步到直播账号的用户资料（xuid 为直播账号 id）
 */
public class OpenUserBean {

    /**
     * 性别，ordinal 即接口里的取值：0 未知，1 男，2 女
     */
    public enum Sex {
        /**
         * The order is part of the request, because modifyUserInfo sends the ordinal. Moving WOMAN
         * before MAN would send 1 for women.
         */
        UNKNOWN, MAN, WOMAN
    }

    private String xuid;
    /**
     * Sent through String.valueOf, so an unset birthday goes out as "0".
     */
    private long birthday;
    private String xphone;
    private String weiboOpenID;
    /**
     * The default lets modifyUserInfo call getSex().ordinal() without setSex. After setSex(null)
     * that call throws.
     */
    private Sex sex = Sex.UNKNOWN;
    private String nickname;
    private String sign;
    private String xavatar;

    public String getXuid() {
        return xuid;
    }

    public void setXuid(String xuid) {
        this.xuid = xuid;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getXphone() {
        return xphone;
    }

    public void setXphone(String xphone) {
        this.xphone = xphone;
    }

    public String getWeiboOpenID() {
        return weiboOpenID;
    }

    public void setWeiboOpenID(String weiboOpenID) {
        this.weiboOpenID = weiboOpenID;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getXavatar() {
        return xavatar;
    }

    public void setXavatar(String xavatar) {
        this.xavatar = xavatar;
    }
}
