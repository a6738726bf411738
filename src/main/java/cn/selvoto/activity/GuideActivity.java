/*
 * Shows three guide fragments in a ViewPager and exposes the current instance through a static
 * getter. onCreate fills pages once, in the order first, second, third. GuidePagerAdapter reads
 * both its count and its fragments from that list, so the list order is the page order.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.fragment.guide.GuideFirstFragment;
import cn.selvoto.fragment.guide.GuideSecondFragment;
import cn.selvoto.fragment.guide.GuideThirdFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity
{
	/**
	 * Null until the first onCreate completes. After that it refers to the latest created instance
	 * and is cleared again when that instance is destroyed.
	 */
	private static GuideActivity instance;

	private ViewPager vp_list;
	private List<Fragment> pages = new ArrayList<Fragment>();

	/**
	 * Callers must handle a null result.
	 */
	public static GuideActivity getInstance ()
	{
		return instance;
	}

	@Override
	public void setTag()
	{
		TAG = GuideActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate (Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_guide);

		// 绑定
		vp_list = (ViewPager) findViewById(R.id.vp_list);

		// 初始化view
		pages.add(new GuideFirstFragment());
		pages.add(new GuideSecondFragment());
		pages.add(new GuideThirdFragment());

		// 设置适配器
		vp_list.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
		vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected (int position)
			{

			}

			@Override
			public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged (int state)
			{

			}
		});

		// Assigned only after the pager has its adapter.
		instance = this;
	}

	@Override
	protected void onDestroy ()
	{
		// The identity check stops an older instance's destruction from clearing the reference to
		// a newer instance created before it.
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}

	// 分页适配器
	class GuidePagerAdapter extends FragmentPagerAdapter
	{

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem (int position)
		{

			// Returns the fragment object kept in pages for that position instead of building a
			// new one.
			return pages.get(position);
		}

		@Override
		public int getCount ()
		{

			return pages.size();
		}

	}

}
