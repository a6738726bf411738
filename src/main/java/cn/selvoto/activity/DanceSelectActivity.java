/*
 * Shows a section's dances in two swipeable tabs, each a DanceSelectNewFragment given the same
 * sectionId and differing only in its hot flag. onCreate reads the title and section id from the
 * launching Intent, and initView fills the shared fragments list that ContentAdapter pages
 * through. The creation time is recorded only when setup goes ahead, and onDestroy uses it to log
 * how long the screen was open.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.fragment.DanceSelectNewFragment;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanceSelectActivity extends BaseActivity {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private int mSectionId;
	private String mTitle;
	private TextView tv_title;
	private Context mContext;
	/** 统计用数据 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	private long mDuration;

	@Override
	public void setTag() {
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dance_select);

		mContext = this;
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("name");
		mSectionId = intent.getIntExtra("sectionId", 0);

		// getIntExtra returns 0 when the extra is absent, so 0 counts as missing; returning here
		// leaves mStartTime at 0, which makes onDestroy skip the event.
		if (TextUtils.isEmpty(mTitle) || mSectionId == 0) {
			ToastUtil.showToast("资源未找到");
			return;
		}
		mStartTime = System.currentTimeMillis();

		initView();
	}

	private void initView() {
		DanceSelectNewFragment f1 = new DanceSelectNewFragment();
		Bundle b1 = new Bundle();
		b1.putInt("sectionId", mSectionId);
		b1.putBoolean("hot", false);
		f1.setArguments(b1);

		DanceSelectNewFragment f2 = new DanceSelectNewFragment();
		Bundle b2 = new Bundle();
		b2.putInt("sectionId", mSectionId);
		b2.putBoolean("hot", true);
		f2.setArguments(b2);

		// Position 0 gets the fragment built with hot=true and position 1 the one with hot=false;
		// getPageTitle labels them with the titles at the same indexes.
		fragments.add(f2);
		fragments.add(f1);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabs);
		tv_title = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
		tabStrip.setViewPager(viewPager);
		tv_title.setText(mTitle);

	}

	/**
	 * Pages come from the fragments list, so the page count is its size (two); titles must hold at
	 * least that many entries or getPageTitle indexes past the array.
	 */
	private class ContentAdapter extends FragmentPagerAdapter {
		public String titles[] = new String[] { "最新", "热门" };

		public ContentAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStartTime == 0) {
			return;
		}
		mEndTime = System.currentTimeMillis();
		Map<String, String> map = new HashMap<String, String>();
		// Wall-clock milliseconds between creation and destruction; DateUtil formats them into the
		// event attribute, and the int-cast value is the event's numeric value.
		mDuration = mEndTime - mStartTime;
		String startTime = DateUtil.getDuration(mStartTime, mEndTime);
		map.put("before_select_list", startTime);
		MobclickAgent.onEventValue(mContext, "before_select_list", map,
				(int) mDuration);
	}

}
