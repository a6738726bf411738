/*
 * Static checks of user input strings against fixed regular expressions for a phone number,
 * usernames, a password, a name, a nickname, an address and coordinates, each handing the matching
 * to StringUtil.regExCompile.
 */
package cn.selvoto.utils;

/**
 * 正则表达式验证工具类
 *
 */

public final class RegexUtils {
    // 用户名
    private static final String REG_USERNAME = "(?=(?:[0-9]*[a-zA-Z]){6})([a-zA-Z]++[0-9]*+){1,30}";
    // 登陆用户名
    private static final String REG_LOGIN_USERNAME = "([a-zA-Z]++[0-9]*+){1,30}";
    // 登录密码（6-16位）
    private static final String REG_PASS = "^.{6,16}$";
    // 真实姓名
    private static final String REG_REALNAME = ".{1,20}";
    // 昵称
    private static final String REG_NICKNAME = "^.{1,30}$";
    // 地址
    private static final String REG_ADDRESS = ".{10,255}";
    // 手机号
    private static final String REG_PHONE = "^1[34578]\\d{9}$";
    // 经度
    private static final String REG_LONGITUDE = "^-?((180\\.0{1,10})|(((1[0-7][0-9])|([1-9]?[0-9]))\\.[0-9]{1,10}))$";
    // 纬度
    private static final String REG_LATITUDE = "^-?((90\\.0{1,10})|([1-8]?[0-9]\\.[0-9]{1,10}))$";

    /**
     * 验证手机号
     */
    public static boolean isPhone(String number) {
        // The pattern is eleven digits: 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
        return StringUtil.regExCompile(number, REG_PHONE);
    }

    /**
     * 验证注册的用户名
     */
    public static boolean isUserName(String username) {
        // Each repetition starts with a letter, and a name needs six or more letters. For
        // example, "abcdef" can match but "abc12" cannot.
        return StringUtil.regExCompile(username, REG_USERNAME);
    }

    /**
     * 验证登陆的用户名
     */
    public static boolean isLoginUserName(String username) {
        // A string fully matched here is letter groups, each followed by optional digits, so
        // "ab12cd" fits but "12ab" does not.
        return StringUtil.regExCompile(username, REG_LOGIN_USERNAME);
    }

    /**
     * 验证密码
     */
    public static boolean isPass(String pass) {
        return StringUtil.regExCompile(pass, REG_PASS);
    }

    /**
     * 验证地址
     */
    public static boolean isAddress(String address) {
        return StringUtil.regExCompile(address, REG_ADDRESS);
    }

    /**
     * 验证真实姓名
     */
    public static boolean isRealname(String realname) {
        return StringUtil.regExCompile(realname, REG_REALNAME);
    }

    /**
     * 验证昵称
     */
    public static boolean isNickname(String nickname) {
        return StringUtil.regExCompile(nickname, REG_NICKNAME);
    }

    /**
     * 验证纬度
     */
    public static boolean isLatitude(String latitude) {
        // Needs a point and 1 to 10 fraction digits, with an integer part of 0 to 89, or 90
        // followed only by zeros: "90.0" passes, "90.5" fails.
        return StringUtil.regExCompile(latitude, REG_LATITUDE);
    }

    /**
     * 验证经度
     */
    public static boolean isLongitude(String longitude) {
        // Like latitude, but the integer part runs 0 to 179, or 180 with only zeros after the
        // point; "120" fails because it has no point.
        return StringUtil.regExCompile(longitude, REG_LONGITUDE);
    }
}
