/*
 * Spins a view around its Y axis, one full turn every 600 ms, repeating until stopAnim cancels it
 * and resets the angle.
 */
package tv.garvoza.play.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 拆红包按钮的翻转动画：开始后一直转，直到 stopAnim。
 */
public class RedAnimController {
    private ObjectAnimator animator;
    private View target;

    public void startAnim(View view) {
        // Stopping first resets any previous view, so only one animator runs at a time.
        stopAnim();
        target = view;
        animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            // Cancelling leaves the view at its current angle, so it is set back to 0.
            target.setRotationY(0f);
            target = null;
        }
    }
}
