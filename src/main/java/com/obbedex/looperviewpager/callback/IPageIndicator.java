package com.obbedex.looperviewpager.callback;

import com.obbedex.looperviewpager.viewpager.AutoLoopViewPager;
import com.obbedex.looperviewpager.viewpager.LoopViewPager;

/**
 * Extends the pager's page change listener, so an indicator also receives the page change
 * callbacks of the pager it is bound to.
 */
public interface IPageIndicator extends LoopViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a AutoLoopViewPager.
     *
     * @param view
     */
    void setViewPager(AutoLoopViewPager view);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * <p>
     * This <strong>must</strong> be used if you need to set the page before the
     * views are drawn on screen (e.g., default start page).
     * </p>
     *
     * @param item
     */
    void setCurrentItem(int item);

    void notifyDataSetChanged();
}
