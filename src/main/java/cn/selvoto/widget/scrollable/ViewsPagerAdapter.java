/*
 * Pages the given fragments in list order, adding each under its own tag. A fragment that leaves
 * is detached rather than removed, so it stays in the fragment manager and is re-attached on
 * return. The adds, attaches and detaches from one pager update share a single transaction held in
 * a field, which finishUpdate commits and clears.
 */
package cn.selvoto.widget.scrollable;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * BaseFragment页面的PagerAdapter：页面以各自的getSelfTag()加入，重建后可按tag找回
 */
public class ViewsPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final Resources resources;
    private final List<BaseFragment> fragments;
    private FragmentTransaction transaction;

    public ViewsPagerAdapter(FragmentManager fragmentManager, Resources resources, List<BaseFragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.resources = resources;
        this.fragments = fragments;
    }

    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 当前页能否按direction继续滚动
     */
    public boolean canScrollVertically(int position, int direction) {
        // Positions outside the list, such as -1, answer false instead of throwing.
        return position >= 0 && position < fragments.size() && getItem(position).canScrollVertically(direction);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle(resources);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = getItem(position);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // An added fragment is never added twice; a detached one is attached again, and one
        // already attached is left alone.
        if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment, fragment.getSelfTag());
        } else if (fragment.isDetached()) {
            transaction.attach(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits synchronously so fragment views exist before the pager matches them in
            // isViewFromObject; allowing state loss avoids an exception after state is saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
