/*
 * Shows a user's profile as two vertically paged fragments, a header page and a feed page, both
 * built for the userId taken from the intent. Getters expose the top bar views and the pager so
 * other code can reach them. While the user scrolls away from the first page, the top bar
 * background is blended from transparent to a solid colour. When the first page is selected again,
 * the bar's background is replaced with a drawable.
 */
package cn.selvoto.activity;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.fragment.userinfo.UserInfoDongTaiFragment;
import cn.selvoto.fragment.userinfo.UserInfoHeaderFragment;
import cn.selvoto.utils.StatusBarUtil;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private VerticalViewPager  mViewPager;
    private FragmentViewPagerAdapter mPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private int userId;
    private TextView tvnick;
    private ImageView top_avatar;
    private ImageButton right_btn;
    private ImageButton info_report;
    private RelativeLayout layoutTop;

    @Override
    public void setTag() {
        TAG = getPackageName();
    }

    public TextView getNickNameView(){
        return  tvnick;
    }
    public ImageView getTop_avatarView(){
        return  top_avatar;
    }
    public ImageButton getRightBtn(){
        return  right_btn;
    }
    public ImageButton getInfo_report(){
        return  info_report;
    }
    public VerticalViewPager getmViewPager(){
        return mViewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newuserinfo);
        // The intent must carry extras; a missing userId becomes 0 and is still passed to both
        // fragments.
        userId= getIntent().getExtras().getInt("userId",0);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // Must run before initView, which uses mViewPager and layoutTop.
        findViewById();
        initView();

    }


    private void initView() {
        // The insertion order fixes the pages: index 0 is the header and index 1 is the feed, and
        // the colour logic in onPageScrolled depends on the header being at 0.
        fragmentList.add(UserInfoHeaderFragment.newInstance(userId));
        fragmentList.add(UserInfoDongTaiFragment.newInstance(userId));
        mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),fragmentList);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the first page is scrolling, the colour is interpolated by positionOffset.
                // At offset 0 the bar is fully transparent, at about 0.5 its alpha is about
                // halfway, and it approaches the solid colour as the offset nears 1.
                ArgbEvaluator evaluator = new ArgbEvaluator();
                // Any position other than 0 gets the solid colour with no blending.
                int evaluate = 0xff2d333d;
                if (position == 0){
                    // fade the top bar in from transparent while leaving the header page
                    evaluate = (int) evaluator.evaluate(positionOffset, 0x0, 0xff2d333d);
                }
                layoutTop.setBackgroundColor(evaluate);
            }

            @Override
            public void onPageSelected(int position) {
                // Going back to the header page swaps the plain colour for a drawable; the next
                // scroll callback replaces it with a colour again.
                if (position ==0){
                    layoutTop.setBackground( getResources().getDrawable(R.drawable.bg_nav_panel));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(mPagerAdapter);

    }

    /**
     * A private no-argument method sharing the framework method's name; the calls inside resolve
     * to Activity's int overload, so there is no recursion.
     */
    private void findViewById(){
        mViewPager = (VerticalViewPager) findViewById(R.id.act_newuserinfo_vp);
        tvnick = (TextView) findViewById(R.id.tv_nick);
        top_avatar = (ImageView) findViewById(R.id.riv_userinfo_top_avatar);
        right_btn = (ImageButton) findViewById(R.id.ib_user_info_top_right_btn);
        info_report = (ImageButton) findViewById(R.id.ib_user_info_report);
        layoutTop = (RelativeLayout) findViewById(R.id.rl_top);
    }


    @Override
    public void onClick(View v) {

    }

     /**
      * Holds the same list object it was given, so pages and count follow whatever that list
      * contains.
      */
     class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
        private  List<Fragment> mFragmentList1;
        public FragmentViewPagerAdapter(FragmentManager fm ,List<Fragment> FragmentList) {
            super(fm);
            mFragmentList1=FragmentList;

        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList1.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList1.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE means notifyDataSetChanged re-creates every page instead of
            // keeping existing ones.
            return POSITION_NONE;
        }

    }
}
