// Replaces com.lzy.widget:header-viewpager's HeaderScrollHelper (not served): asks the current page whether its list is at the top.
package com.lzy.widget;

import android.view.View;

/**
 * HeaderViewPager 的滚动辅助：记录当前页面的可滚动 View，判断它是否已滚到顶部。
 */
public class HeaderScrollHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    /** 每个页面提供它的可滚动 View（ListView、RecyclerView、ScrollView 等） */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /** 当前页面的可滚动 View 不能再向上滚时为 true；还没有 View 时也为 true */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
