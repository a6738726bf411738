/*
 * Groups int codes shared across the app as event and response identifiers, plus a base URL
 * string. The eight int values all differ, so any of them can sit together in one switch.
 */
package tv.garvoza.base.util;

/**
 * @description 常量
 */

public class Constant {
    public static final int EVENT_BUS_INDEX_TABLE = 0x200;
    public static final int EVENT_BUS_FOLLOW = 0x202;
    public static final int EVENT_BUS_UN_FOLLOW = 0x201;
    public static final int EVENT_BUS_START_PUBLISH = 0x205;

    public static final int RESPONSE_CODE_SHOW_GIFT=0x100;
    /*退出videoplayActivity*/
    public static final int EXIT_VIDEOPLAY_ACTIVITY=0X203;
    public static final int EXIT_VIDEOPLAY_COVERED_ACTIVITY=0X204;
    public static final int RESPONSE_CODE_LOGOUT = 4003;
    public static final String BASE_URL = "";
}
