/*
 * Supplies a ViewPager with fragments held in an ArrayList that callers replace, clear, refill or
 * extend, and each of these mutators calls notifyDataSetChanged. Because getItemPosition always
 * answers POSITION_NONE, every change makes the pager drop its current pages and call getItem
 * again. The pages shown therefore follow the list's current contents.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class NewHotFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private ArrayList<Fragment> mFragmentList;


    public NewHotFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        mFragmentList = new ArrayList<>();
    }

    /**
     * This keeps the caller's list itself, not a copy, so later ClearList, UpdateList or addList
     * calls change the caller's list too.
     */
    public void setLists(ArrayList<Fragment> lists) {
        this.mFragmentList = lists;
        notifyDataSetChanged();
    }

    /**
     * Like the other mutators, this calls notifyDataSetChanged.
     */
    public void ClearList() {
        mFragmentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the argument's elements into the held list instead of keeping the argument's
     * reference.
     */
    public void UpdateList(ArrayList<Fragment> arrayList) {
        mFragmentList.clear();
        mFragmentList.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void addList(ArrayList<Fragment> arrayList) {
        // Inserting at index size() appends the new fragments after the existing ones.
        mFragmentList.addAll(mFragmentList.size(), arrayList);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
