/*
 * Hosts a ViewPager of child fragments under a radio-button tab bar that has a sliding cursor. The
 * pager and the radio group drive each other: checking a button selects a page, selecting a page
 * checks the matching button through updateNavTextSize, and scrolling moves the cursor. fragments
 * holds a single NearByFragment, so the pager has one page and the cursor spans the whole usable
 * width.
 */
package cn.selvoto.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.utils.DensityUtil;
import cn.selvoto.utils.ScreenUtil;

public class FindFragment extends Fragment {

    private RadioGroup rg_top_menu;
    private RadioButton rb_theme, rb_nearby;
    private ViewPager vp_list;
    private FragmentAdapter mFragmentAdapter;
    private Fragment[] fragments;
    private RelativeLayout rl_cursor;
    private int cursorItemW;
    /**
     * Page to show first. With only one page, ViewPager limits setCurrentItem to index 0.
     */
    private int currentIndex = 1;
    private int screenW = 0;
    private NearByFragment nearByFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found the views, and needs getActivity() to read the screen
        // width.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find, container, false);
        rg_top_menu = (RadioGroup) v.findViewById(R.id.rg_top_menu);
        rb_nearby = (RadioButton) v.findViewById(R.id.rb_nearby);
        rl_cursor = (RelativeLayout) v.findViewById(R.id.rl_cursor);
        vp_list = (ViewPager) v.findViewById(R.id.vp_list);
        return v;
    }

    private void initView() {
        screenW = ScreenUtil.getScreenWidth(getActivity());
        nearByFragment = new NearByFragment();
        fragments = new Fragment[]{nearByFragment};
        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        vp_list.setAdapter(mFragmentAdapter);
        vp_list.setCurrentItem(currentIndex);
        // Must run after fragments is set, because the cursor width is divided by its length.
        initCursorView();

        rg_top_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // rb_theme is not assigned in this class, so the null check leaves only the nearby
                // button able to switch pages.
                if (rb_theme != null && rb_theme.getId() == checkedId) {
                    vp_list.setCurrentItem(0);
                }
                if (rb_nearby.getId() == checkedId) {
                    vp_list.setCurrentItem(1);
                }
            }
        });

        vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int status) {

            }

            @Override
            public void onPageSelected(int index) {

                // Keeps currentIndex in step with swipes so the tab bar can follow.
                currentIndex = index;
                updateNavTextSize();
            }

            @Override
            @SuppressLint("NewApi")
            public void onPageScrolled(int position, float offset,
                                       int offsetPixels) {
                // setTranslationX exists only from API 11, so on older devices the cursor does not
                // move. The offset is the page position plus the fraction scrolled, times the
                // cursor width; for example, halfway on an 870 px cursor gives 435 px.
                if (Build.VERSION.SDK_INT >= 11)
                    rl_cursor.setTranslationX((position + offset) * cursorItemW);
            }
        });
    }

    //根据当前页选中顶部Tab
    private void updateNavTextSize() {
        // Checking a button also fires the radio listener, which selects the same page again.
        switch (currentIndex) {
            case 0:
                rb_theme.setChecked(true);
                break;
            case 1:
                rb_nearby.setChecked(true);
                break;

        }
    }

    private void initCursorView() {
        // Each tab gets the screen width minus 70 dp, split evenly. For example, a 1080 px screen
        // at 3x density gives (1080 - 210) / 1 = 870 px.
        cursorItemW = (screenW - DensityUtil.dp2px(getActivity(), 70)) / fragments.length;
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) rl_cursor.getLayoutParams();
        itemParams.width = cursorItemW;
        rl_cursor.setLayoutParams(itemParams);
    }

    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            // Fills an empty slot with a new NearByFragment, so getItem does not return null.
            if (fragments[position] == null) {
                fragments[position] = new NearByFragment();
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
