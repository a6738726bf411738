/*
 * Builds a two-page message screen with a radio-button menu on top, a ViewPager below and a cursor
 * view that slides under the menu. onCreateView only finds the views, and onActivityCreated then
 * calls initView, so initView relies on those views being set. Checking a menu button moves the
 * pager, selecting a page checks the matching button, and scrolling shifts the cursor. The adapter
 * caches its pages in the shared fragments array, which also sets the page count and the cursor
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

/**
 * 消息页Fragment
 *
 */
public class MessageFragment extends Fragment {
    private RadioGroup rg_top_menu;
    private RadioButton rb_group;
    private RadioButton rb_whisper;
    private RadioButton rb_notice;
    private RelativeLayout rl_cursor;
    private ViewPager vp_list;
    private FragmentAdapter mFragmentAdapter;
    private HistoryFragment historyFragment;
    private NoticeFragment noticeFragment;
    /**
     * Its length sets both the adapter's page count and the divisor of the cursor width. Slots
     * stay null until the adapter creates or restores that page.
     */
    private Fragment[] fragments = new Fragment[2];

    private int currentIndex = 0;// 当前页卡编号
    private int screenW = 0;// 屏幕宽度
    /**
     * Set once in initCursorView and used as the distance the cursor moves per page.
     */
    private int cursorItemW;// 导航栏item的宽度

    /**
     * Returns null until the adapter has created or restored page 0.
     */
    public HistoryFragment getHistoryFragment() {
        return historyFragment;
    }

    private GroupListFragment groupListFragment;

    public GroupListFragment getGroupListFragment() {
        return groupListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message, container, false);
        rg_top_menu = (RadioGroup) v.findViewById(R.id.rg_top_menu);
        rb_group = (RadioButton) v.findViewById(R.id.rb_group);
        rb_whisper = (RadioButton) v.findViewById(R.id.rb_whisper);
        rb_notice = (RadioButton) v.findViewById(R.id.rb_notice);
        rl_cursor = (RelativeLayout) v.findViewById(R.id.rl_cursor);
        vp_list = (ViewPager) v.findViewById(R.id.vp_list);
        return v;
    }

    private void initView() {
        screenW = ScreenUtil.getScreenWidth(getActivity());
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        vp_list.setAdapter(mFragmentAdapter);
        vp_list.setCurrentItem(0);
        initCursorView();
        // Only rb_group and rb_notice are mapped to pages (0 and 1); other ids leave the pager
        // where it is.
        rg_top_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (rb_group.getId() == checkedId) {
                    vp_list.setCurrentItem(0);
                }
                if (rb_notice.getId() == checkedId) {
                    vp_list.setCurrentItem(1);
                }
            }
        });

        vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Checking the button here fires the checked-change listener above, which asks for
                // the page that is already selected.
                updateNavText();
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Cursor offset is (position + offset) * cursorItemW. With a width of 435 px,
                // halfway from page 0 to page 1 gives (0 + 0.5) * 435 = 217.5 px.
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    // 主要是设置导航栏滚动效果
                    rl_cursor.setTranslationX((position + offset) * cursorItemW);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built lazily on the first request and then reused from the array.
            // Positions outside 0 and 1 would return null.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = historyFragment = new HistoryFragment();
                        break;

                    case 1:
                        fragments[position] = new NoticeFragment();
                        break;

                    default:
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, the base class can return a fragment rebuilt by the child
            // FragmentManager without calling getItem. Storing it keeps the array and
            // historyFragment pointing at the live instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            if (position == 0) {
                historyFragment = (HistoryFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    private void updateNavText() {
        switch (currentIndex) {
            case 0:
                rb_group.setChecked(true);
                break;

            case 1:
                rb_notice.setChecked(true);
                break;

            default:
                break;
        }
    }

    // 初始化导航栏宽度
    private void initCursorView() {
        // Subtracts 70 dp from the screen width and splits the rest evenly, using integer
        // division. Example: 1080 px minus 210 px (70 dp at density 3) gives 870, divided by 2
        // gives 435 px.
        cursorItemW = (screenW - DensityUtil.dp2px(getActivity(), 70.0f)) / fragments.length;
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) rl_cursor.getLayoutParams();
        itemParams.width = cursorItemW;
        rl_cursor.setLayoutParams(itemParams);
    }
}
