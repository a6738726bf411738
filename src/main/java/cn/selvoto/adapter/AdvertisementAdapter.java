/*
 * Feeds the ad dialog's pager from a list of prebuilt ad views and reuses those same view objects
 * for every page instead of inflating new ones.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.selvoto.view.AdvertisementView;

import java.util.List;

/**
 * 广告弹框的轮播适配器：多于一条广告时页数不限，第position页显示第position % size条
 */
public class AdvertisementAdapter extends PagerAdapter {
    private Context context;
    private List<AdvertisementView> views;

    public AdvertisementAdapter(Context context, List<AdvertisementView> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        // With exactly one ad the count is 1 and with none it is 0, so only two or more ads scroll
        // without end.
        return views.size() > 1 ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, since instantiateItem returns the view as the page
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 ads page 7 shows ad 1, because 7 % 3 = 1.
        AdvertisementView view = views.get(position % views.size());
        // 同一个View会被多个页位置复用，先从原位置移除
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // View由列表持有并在instantiateItem中复用，这里不移除
    }
}
