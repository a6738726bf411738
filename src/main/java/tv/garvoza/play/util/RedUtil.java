/*
 * A single static flag shared across the app, read and written directly.
 */
package tv.garvoza.play.util;

/**
 * 红包弹窗状态。发红包（门票）弹窗显示期间为 true，此时不弹出收到的红包。
 */
public class RedUtil {
    public static boolean isShow = false;
}
