/*
 * Global mutable feature switches for the live room; any code may read or reassign them at
 * runtime, and the initializers are the defaults.
 */
package tv.garvoza.play.util;

public class Config {
    /**打开关注按钮*/
    public static boolean showFollowButton = false;
    /**查看观众*/
    public static boolean showSeeMemberButton = false;
    /**私信功能开启*/
    public static boolean showPrivateChat = false;
    /**显示设置按钮*/
    public static boolean showControlSetting = true;
    /**禁言按钮的显示*/
    public static boolean showNoSpeak = true;
    /**打开认购按钮*/
    public static boolean showSubscript = false;
    /**打开店铺按钮*/
    public static boolean showShopBtn = false;
    /**是否是理财直播*/
    public static boolean isFinance = false;
}
