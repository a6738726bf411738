/*
 * Callbacks that track one horizontal swipe from press, through movement, to release.
 */
package tv.garvoza.play.listener;

/**
 * 横向滑动：按下、移动（相对按下点的横向距离，像素）、抬起
 */
public interface ScreenSwitchListener {
    void onStart();

    void onChanged(int distance);

    void onEnd();
}
