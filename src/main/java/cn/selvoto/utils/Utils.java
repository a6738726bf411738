package cn.selvoto.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Locale;

/**
 * 杂项工具：播放时间、状态栏高度、图片动画
 */
public class Utils {

    private Utils() {
        throw new AssertionError();
    }

    /**
     * 毫秒转 "mm:ss"，满一小时为 "HH:mm:ss"
     */
    public static String getShowTime(long milliseconds) {
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 系统状态栏高度（px），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 在图片上播放 anim 动画（如加载中的旋转）
     */
    public static void startImageAnim(ImageView imageView, int animId) {
        imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), animId));
    }

    public static void stopImageAnim(ImageView imageView) {
        imageView.clearAnimation();
    }
}
