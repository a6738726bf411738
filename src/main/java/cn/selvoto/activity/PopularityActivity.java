/*
 * Shows three ranking tabs as radio buttons, kept in step with a ViewPager of DayPopularFragment
 * pages and a sliding indicator. Checking a tab moves the pager, and selecting a page checks the
 * matching tab through currentIndex and updateNavText. Scroll progress moves the indicator by a
 * third of the width that remains after side margins. The page count comes from the number of
 * children in the radio group.
 */
package cn.selvoto.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.fragment.DayPopularFragment;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PopularityActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener{

    private RadioGroup rg_menu;
    private RadioButton rb_day;
    private RadioButton rb_week;
    private RadioButton rb_total;
    private RelativeLayout rl_cursor;
    private ViewPager viewPager;
    private PtrFrameLayout mPtrFrameLayout;

    private int currentIndex;
    private int indicatorWidth;

    @Override
    public void setTag() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularity);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);
        // One third of the screen width minus twice 60dp. For example, a 1080px screen where 60dp
        // is 180px gives (1080 - 360) / 3 = 240px.
        indicatorWidth = (ScreenUtil.getScreenWidth(this) - UIUtils.dpToPx(60) * 2) / 3;
        initView();
    }

    private void initView() {
        rg_menu = (RadioGroup) findViewById(R.id.rg_top_menu);
        rb_day = (RadioButton) findViewById(R.id.rb_day);
        rb_week = (RadioButton) findViewById(R.id.rb_week);
        rb_total = (RadioButton) findViewById(R.id.rb_total);
        rl_cursor = (RelativeLayout) findViewById(R.id.rl_cursor);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count equals the number of children in rg_menu, so the tabs and the pages stay
        // one-to-one.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(),rg_menu.getChildCount()));
        //缓存的页面数目
        viewPager.setOffscreenPageLimit(2);
        rg_menu.setOnCheckedChangeListener(this);
        rb_day.setOnClickListener(this);
        rb_week.setOnClickListener(this);
        rb_total.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // The layout params are changed directly, and requestLayout makes the new width take
        // effect.
        rl_cursor.getLayoutParams().width = indicatorWidth;
        rl_cursor.requestLayout();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab to its page index: day to 0, week to 1, total to 2.
        switch (checkedId) {
            case R.id.rb_day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_total:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Keeps currentIndex matching the tapped tab through the same path that page selection
        // uses.
        switch (v.getId()) {
            case R.id.rb_day:
                currentIndex = 0;
                updateNavText();
                break;
            case R.id.rb_week:
                currentIndex = 1;
                updateNavText();
                break;
            case R.id.rb_total:
                currentIndex = 2;
                updateNavText();
                break;
            default:
                break;
        }
    }

    //nav选择变化的时候的UI变化
    private void updateNavText() {
        switch (currentIndex) {
            case 0:
                rb_day.setChecked(true);
                break;
            case 1:
                rb_week.setChecked(true);
                break;
            case 2:
                rb_total.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // setTranslationX only exists from HONEYCOMB onward, so below that the indicator stays
        // put. Example: position 1 with offset 0.5 and a 240px width moves it 360px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //rl_cursor函数调用移动
            rl_cursor.setTranslationX((position + positionOffset) * indicatorWidth);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping the pager checks the matching tab, which fires onCheckedChanged again and asks
        // for the page that is already showing.
        currentIndex = position;
        updateNavText();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class PageAdapter extends FragmentStatePagerAdapter {
        private final int mNumOfTabs;
        public PageAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

            @Override
            public Fragment getItem(int position) {
                // A new fragment is created on every call, with its datetype chosen by position: 0
                // gives "week", 1 gives "mon", and any other position gives "all".
                Fragment fragment = new DayPopularFragment();
                //创建bundle对象
                Bundle bundle = new Bundle();
                //存入数据
                if (position==0){
                    bundle.putString("datetype", "week");
                } else if (position==1){
                    bundle.putString("datetype", "mon");
                }else{
                    bundle.putString("datetype", "all");
                }
                fragment.setArguments(bundle);
                return fragment;

            }

            @Override
            public int getCount() {
                // The tab count fixed at construction.
                return mNumOfTabs;
            }
    }
}
