/*
 * Wraps a window; on hide, it sets decor view flags that hide the status and navigation bars in
 * sticky immersive mode. getInstance builds a new wrapper on every call.
 */
package tv.garvoza.base.util;

import android.view.View;
import android.view.Window;

/**
 * 隐藏状态栏与导航栏（沉浸模式）
 */
public class SystemUiHider {
    private final Window window;

    private SystemUiHider(Window window) {
        this.window = window;
    }

    public static SystemUiHider getInstance(Window window) {
        return new SystemUiHider(window);
    }

    public void hide() {
        if (window == null) {
            return;
        }
        // The LAYOUT flags lay the content out as if the bars were gone, so it does not shift when
        // they hide. Sticky mode lets a swipe show the bars briefly before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
