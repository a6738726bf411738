/*
 * Implements all four Animator.AnimatorListener callbacks with empty bodies, so a subclass
 * overrides only the ones it needs and the rest do nothing.
 */
package tv.garvoza.base.listener;

import android.animation.Animator;

/**
 * Animator.AnimatorListener 的空实现，按需覆写
 */
public class AnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
