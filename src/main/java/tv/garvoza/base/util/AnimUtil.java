/*
 * Fades views with an ObjectAnimator on the ALPHA property. The visibility change or the removal
 * happens in the animator's end callback, so the view changes state only after the fade finishes.
 */
package tv.garvoza.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtil {

    /**
     * A view being hidden becomes GONE in onAnimationEnd; a view being shown is made visible
     * before the fade starts.
     */
    public static void hideView(final View view,final boolean isHide, long duration ) {
        if (view == null) {
            return;
        }

        // Starting from alpha 0 makes a hidden view fade in rather than appear at its old alpha. A
        // view that is already visible animates from its current alpha instead.
        if (!isHide && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, View.ALPHA, isHide ? 0.0f : 1.0f);
        oa.setDuration(duration);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(isHide ? View.GONE : View.VISIBLE);
            }
        });
        oa.start();
    }

    /**
     * Fades the child to alpha 0, then detaches it from parent when the animation ends; the
     * duration is in milliseconds.
     */
    public static void removeView(final ViewGroup parent, final  View child, long duration ) {
        if (parent == null || child == null) {
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofFloat(child, View.ALPHA, 0.0f);
        oa.setDuration(duration);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(child);
            }
        });
        oa.start();
    }
}
