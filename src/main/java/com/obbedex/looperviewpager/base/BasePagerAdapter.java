package com.obbedex.looperviewpager.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.looperviewpager.callback.IRealAdapter;

import java.util.List;

/**
 * Pager adapter over a list: one page per item, each built by onCreateView. Its count is the
 * real count; LoopViewPager adds the looping pages around it.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter implements IRealAdapter {
    protected Context mContext;
    protected List<T> list;

    public BasePagerAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Builds the page of the item at position.
     */
    public abstract View onCreateView(int position);

    @Override
    public int getRealCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = onCreateView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }
}
