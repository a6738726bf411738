/*
 * Contract for a page inside a pager: it gives a title from resources and a tag for adding it,
 * tells whether it can scroll in a direction, and takes leftover fling distance.
 */
package cn.selvoto.widget.scrollable;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

/**
 * ScrollableLayout中ViewPager的页面：提供标题、标签，并告诉外层能否继续滚动
 */
public abstract class BaseFragment extends Fragment {

    public abstract CharSequence getTitle(Resources r);

    /**
     * 加入FragmentManager时使用的tag
     */
    public abstract String getSelfTag();

    public abstract boolean canScrollVertically(int direction);

    /**
     * 外层滚动结束后剩余的惯性滑动距离交给页面继续滚动
     */
    public abstract void onFlingOver(int y, long duration);
}
