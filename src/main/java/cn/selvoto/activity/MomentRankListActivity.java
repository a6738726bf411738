/*
 * Shows moment rankings in three tabs (week, month, all time), each a MomentRankListFragment in a
 * ViewPager kept in step with a CommonTabLayout. findViewById must run before initView, which uses
 * the bound views. initView also asks adDao for an ad; when one parses, a submission link appears
 * and opens WebPageActivity with the ad URL or a fixed fallback link. The back button closes the
 * screen.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.AdBean;
import cn.selvoto.bean.TabEntity;
import cn.selvoto.fragment.MomentRankListFragment;
import cn.selvoto.utils.DaoUtil;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.utovr.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** 动态周月总排行
 */
public class MomentRankListActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager mViewPager;
    private CommonTabLayout mCommonTabLayout;
    /**
     * Order must match fragmentList: index 0 week, 1 month, 2 all time.
     */
    private String []mTitles = {"周榜","月榜","总榜"};
    private ImageButton mIvbBack;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String type;
    private List<Fragment> fragmentList;
    private TextView tvSubmission;

    @Override
    public void setTag() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_momentranklist);
        // Binds the views first; initView sets listeners on them, and running it first would hit
        // null fields.
        this.findViewById();
        this.initView();
    }

    private void initView() {
        Intent intent = new Intent();
        type = intent.getStringExtra("type");
        mIvbBack.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        fragmentList.add(MomentRankListFragment.newInstance("week"));
        fragmentList.add(MomentRankListFragment.newInstance("mon"));
        // The empty type goes with the third title, the overall ranking.
        fragmentList.add(MomentRankListFragment.newInstance(""));

        // One tab per title in the same order, so tab index and page index mean the same list.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Paging updates the tab strip, and the tab listener below moves the pager, so the two
        // stay in step whichever one the user touches.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Opens on the weekly tab.
        mViewPager.setCurrentItem(0);
        DaoUtil.getInstance().adDao.getBenZhouBangDanTouGao(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // The link is made visible only when the ad parses to a non-null object; otherwise
                // it keeps its layout state.
                final AdBean adBean = new Gson().fromJson(content,AdBean.class);
                if (adBean != null ){
                    tvSubmission.setVisibility(View.VISIBLE);
                    tvSubmission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MomentRankListActivity.this,WebPageActivity.class);
                            // An empty, null or placeholder URL falls back to the fixed form link;
                            // any other URL is opened as given.
                            if ("".equals(adBean.getUrl()) || adBean.getUrl() == null || "www.baidu.com".equals(adBean.getUrl())){
                                intent.putExtra("link","http://cn.mikecrm.com/wZFESrJ");
                            }else{
                                intent.putExtra("link",adBean.getUrl());
                            }
                            startActivity(intent);
                        }
                    });
                }
            }

            // A failed ad request is ignored, so the submission link is simply not enabled.
            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Overloads Activity's findViewById with no parameters and binds the four views this screen
     * uses.
     */
    private void findViewById() {
        mViewPager = (ViewPager) findViewById(R.id.act_momentRankList_vp);
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.act_momentRankList_ctl);
        mIvbBack = (ImageButton) findViewById(R.id.act_momentRankList_ivbBack);
        tvSubmission = (TextView) findViewById(R.id.act_momentRankList_tvSubmission);
    }


    /**
     * Returns the prebuilt fragments; getCount uses fragmentList and titles use mTitles, so both
     * must have the same length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; other ids fall through without effect.
        switch (view.getId()){
            case R.id.act_momentRankList_ivbBack:
                this.finish();
                break;
        }
    }
}
