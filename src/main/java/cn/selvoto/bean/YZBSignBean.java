/*
 * Mutable holder for a user's live-stream account profile: xuid, birthday, xphone, openid, sex,
 * nickname, sign and xavatar. All are kept as strings, with one getter and one setter each.
 */
package cn.selvoto.bean;

/**
 * 用户的直播账号资料；birthday 为数字字符串，sex 为 "0"、"1" 或其它。
 */
public class YZBSignBean {
    private String xuid;
    /**
     * Stored as text, not as a date, so it must be parsed, for example with DateUtil.strToDate and
     * a matching pattern, before DateUtil.getAge can use it.
     */
    private String birthday;
    private String xphone;
    private String openid;
    /**
     * A String that may be null, so compare it with "0".equals(sex) rather than sex.equals.
     */
    private String sex;
    private String nickname;
    private String sign;
    private String xavatar;

    public String getXuid() {
        return xuid;
    }

    public void setXuid(String xuid) {
        this.xuid = xuid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getXphone() {
        return xphone;
    }

    public void setXphone(String xphone) {
        this.xphone = xphone;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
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
