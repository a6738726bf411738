/*
 * A single callback fired when an animation ends, given the animated view.
 */
package tv.garvoza.play.listener;

import android.view.View;

/**
 * 动画结束，view 为播放完的视图
 */
public interface OnAnimFinishListener {
    void onAnimationEnd(View view);
}
