/*
 * Shows one dot per real page of the bound looping pager and highlights the dot of the current
 * page. It listens on the pager, whose listeners receive real positions, so dot indices match page
 * positions with no mapping. Rebuilding the dots resets the highlight and then selects the pager's
 * current page without animation; later page changes grow the new dot and shrink the old one
 * together.
 */
package com.obbedex.looperviewpager.indicator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedex.looperviewpager.callback.IPageIndicator;
import com.obbedex.looperviewpager.callback.IRealAdapter;
import com.obbedex.looperviewpager.viewpager.AutoLoopViewPager;

/**
 * A row of dots, one per real page of the bound pager. The dot of the selected page grows and
 * brightens with a short animation.
 */
public class AnimatorCircleIndicator extends LinearLayout implements IPageIndicator {
    private static final float UNSELECTED_SCALE = 0.7f;
    private static final float UNSELECTED_ALPHA = 0.5f;
    private static final int ANIM_DURATION = 200;

    private AutoLoopViewPager viewPager;
    /**
     * Index of the highlighted dot, or -1 when none is, as after a rebuild.
     */
    private int selected = -1;
    private final int dotSize;
    private final int dotMargin;

    public AnimatorCircleIndicator(Context context) {
        this(context, null);
    }

    public AnimatorCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels: at density 2 a dot is 14 px with 8 px on
        // each side.
        dotSize = (int) (7 * density);
        dotMargin = (int) (4 * density);
    }

    @Override
    public void setViewPager(AutoLoopViewPager view) {
        if (viewPager != null) {
            // Detaches from the previous pager so two pagers cannot both drive the dots.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // AutoLoopViewPager keeps this in its own list and passes it real positions, not positions
        // that include the loop copies.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // If the pager already reported this page and the dot was animated, this call finds it
        // selected and returns.
        select(item, false);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        // Reset so the select call below is not skipped for a dot index left over from the old
        // row.
        selected = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // The real count is used where the adapter offers it, so loop copies never get dots.
        int count = adapter == null ? 0 : adapter instanceof IRealAdapter
                ? ((IRealAdapter) adapter).getRealCount() : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(0xFFFFFFFF);
            dot.setBackgroundDrawable(drawable);
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
            // Every dot starts small and dim; select then brings one to full size.
            dot.setScaleX(UNSELECTED_SCALE);
            dot.setScaleY(UNSELECTED_SCALE);
            dot.setAlpha(UNSELECTED_ALPHA);
            addView(dot, lp);
        }
        if (count > 0) {
            // The pager returns a real position, which is the dot index.
            select(viewPager.getCurrentItem(), false);
        }
    }

    private void select(int position, boolean animate) {
        // Out-of-range positions (for example after the row shrank) and the current dot are
        // ignored.
        if (position < 0 || position >= getChildCount() || position == selected) {
            return;
        }
        // The old dot is looked up with a range check, since the row may have been rebuilt with
        // fewer children.
        View old = selected >= 0 && selected < getChildCount() ? getChildAt(selected) : null;
        View now = getChildAt(position);
        // Updated before animating, so a quick second change animates away from this dot.
        selected = position;
        if (!animate) {
            if (old != null) {
                setDot(old, UNSELECTED_SCALE, UNSELECTED_ALPHA);
            }
            setDot(now, 1f, 1f);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // The new dot grows and brightens while the old one shrinks and dims, both over 200 ms.
        AnimatorSet.Builder builder = set.play(dotAnimator(now, 1f, 1f));
        if (old != null) {
            builder.with(dotAnimator(old, UNSELECTED_SCALE, UNSELECTED_ALPHA));
        }
        set.setDuration(ANIM_DURATION);
        set.start();
    }

    private static void setDot(View dot, float scale, float alpha) {
        dot.setScaleX(scale);
        dot.setScaleY(scale);
        dot.setAlpha(alpha);
    }

    private static AnimatorSet dotAnimator(View dot, float scale, float alpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(dot, "scaleX", scale),
                ObjectAnimator.ofFloat(dot, "scaleY", scale),
                ObjectAnimator.ofFloat(dot, "alpha", alpha));
        return set;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages changed by swipe or auto scroll animate; direct setCurrentItem calls do not.
        select(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
