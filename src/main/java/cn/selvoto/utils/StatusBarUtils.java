package cn.selvoto.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏设置，链式调用后以 process() 生效：
 * StatusBarUtils.from(activity).setTransparentStatusbar(true).setActionbarView(top).process();
 */
public class StatusBarUtils {

    private final Activity activity;
    private boolean transparentStatusbar;
    private boolean transparentNavigationbar;
    private boolean lightStatusBar;
    private View actionbarView;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils from(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /**
     * 状态栏透明，内容延伸到状态栏下面
     */
    public StatusBarUtils setTransparentStatusbar(boolean transparentStatusbar) {
        this.transparentStatusbar = transparentStatusbar;
        return this;
    }

    /**
     * 导航栏透明，内容延伸到导航栏下面
     */
    public StatusBarUtils setTransparentNavigationbar(boolean transparentNavigationbar) {
        this.transparentNavigationbar = transparentNavigationbar;
        return this;
    }

    /**
     * 状态栏用深色图标（浅色背景时），需要 Android 6.0
     */
    public StatusBarUtils setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    /**
     * 顶部标题栏：状态栏透明时它加上状态栏高度的上内边距，内容不被状态栏盖住
     */
    public StatusBarUtils setActionbarView(View actionbarView) {
        this.actionbarView = actionbarView;
        return this;
    }

    public void process() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparentStatusbar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (transparentNavigationbar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (transparentStatusbar && actionbarView != null) {
            int statusHeight = Utils.getStatusHeight(activity);
            ViewGroup.LayoutParams lp = actionbarView.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += statusHeight;
                actionbarView.setLayoutParams(lp);
            }
            actionbarView.setPadding(actionbarView.getPaddingLeft(), actionbarView.getPaddingTop() + statusHeight,
                    actionbarView.getPaddingRight(), actionbarView.getPaddingBottom());
        }
    }
}
