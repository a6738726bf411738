/*
 * On Lollipop and later, the window draws its own status bar background and lays content out under
 * the status bar. The bar is then tinted black at the given alpha. Older versions and a null
 * activity are left unchanged.
 */
package cn.selvoto.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下面，状态栏盖一层半透明黑色
 */
public class StatusBarUtil {

    private StatusBarUtil() {
        throw new AssertionError();
    }

    /**
     * 图片顶到状态栏的页面（Fragment 中滑动时可反复调用）
     *
     * @param statusBarAlpha  状态栏黑色的透明度 0~255，0 为全透明
     * @param needOffsetView  上边距要让出状态栏高度的 View（如标题栏），为 null 时不处理
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status has to be cleared, or the system draws its own scrim and
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content extend under the status bar and LAYOUT_STABLE keeps
        // insets steady; this replaces any other system UI flags already set on the decor view.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Clamped into range, so 300 becomes 255 and -5 becomes 0, before building the color
        // ARGB(alpha, 0, 0, 0).
        int alpha = Math.max(0, Math.min(255, statusBarAlpha));
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // 上边距设为状态栏高度，反复调用不会累加
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin = Utils.getStatusHeight(activity);
            // setLayoutParams is needed so the margin change triggers a new layout pass.
            needOffsetView.setLayoutParams(lp);
        }
    }
}
