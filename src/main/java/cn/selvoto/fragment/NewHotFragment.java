/*
 * Builds a home tab with four parts: an auto-looping banner, a grid of featured moments, shortcut
 * tiles, and a two-page ViewPager inside a ScrollableLayout whose header moves at half the scroll
 * speed. After the view is inflated, onActivityCreated wires the views and then requests a
 * section. The section's children drive the rest: child 0 supplies the featured moments and the
 * target of the more link, and child 3 supplies the banner focuses. The pager, the radio group and
 * a sliding cursor stay in step through the page-change and check-change callbacks. Results arrive
 * in DAO callbacks, which fill mLeftData, mRightData and bannerImages before the matching adapter
 * is refreshed or created.
 */
package cn.selvoto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.TopicActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.activity.VideoBoxListActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SectionBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.fragment.home.HotFragment;
import cn.selvoto.fragment.home.NewFragment;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.NoScrollGridView;
import cn.selvoto.widget.scrollable.BaseFragment;
import cn.selvoto.widget.scrollable.ColorRandomizer;
import cn.selvoto.widget.scrollable.ConfigurationFragmentCallbacks;
import cn.selvoto.widget.scrollable.ScrollableDialog;
import cn.selvoto.widget.scrollable.ViewsPagerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mob.tools.gui.ViewPagerAdapter;
import com.obbedex.looperviewpager.base.BasePagerAdapter;
import com.obbedex.looperviewpager.indicator.AnimatorCircleIndicator;
import com.obbedex.looperviewpager.viewpager.AutoLoopViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class NewHotFragment extends Fragment implements ConfigurationFragmentCallbacks, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private AutoLoopViewPager looperViewPager;
	private AnimatorCircleIndicator circleIndicator;
	private ScrollableLayout mScrollableLayout;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
	private RadioGroup rb_top_menu;
	private RadioButton rb_hot;
	private RadioButton rb_new;
	private TextView tv_more;
	private RelativeLayout rl_video_live;
	private RelativeLayout rl_topic;
	private RelativeLayout rl_follow;
	private View header;
	private RelativeLayout rl_cursor;
	private TextView tv_indicator;
	/**
	 * Width in pixels the cursor moves per page, set in onActivityCreated before any page callback
	 * can use it.
	 */
	private int cursorItemW;
	/**
	 * Page number and cursor sent with the next featured request; both advance only after a
	 * successful response in initRecommendData.
	 */
	private int pageNumer=1;//加载页数
	private String cursor="";//游标
	/**
	 * Evaluated in int arithmetic up to the float multiply, so width*3/6 truncates first: 1080
	 * gives 3240/6 = 540, then 540*0.5625 = 303.75, cast to 303.
	 */
	private int mItemH= (int) ((MainApplication.getWindowWidth()*3/6)*0.5625f);//播盒视频item综合高度
	/**
	 * Child sections of the fetched section; index 0 and index 3 are read by other methods, so
	 * those reads depend on how many children arrived.
	 */
	private List<SectionBean>  mLeftData=new ArrayList<>();//栏目ID
	/**
	 * Backs mRightAdapter and is only appended to, never cleared.
	 */
	private ArrayList<MomentsBean> mRightData=new ArrayList<>();//播盒视频数据
	private NoScrollGridView gv_box_type;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int screenWidth = ScreenUtil.getScreenWidth(getContext());
		// Screen width minus 90dp, halved: a 1080px screen at density 3 gives (1080 - 270) / 2 =
		// 405px per page.
		cursorItemW=(screenWidth-UIUtils.dpToPx(90))/2;
		// initView must run before initLeftData, because the data callbacks use the adapters and
		// views it sets up.
		initView(savedInstanceState);
		initLeftData();
	}

	private void initView(Bundle savedInstanceState){
		// Every lookup uses getView(), which is the layout returned by onCreateView, so this only
		// works after that view exists.
		looperViewPager = (AutoLoopViewPager) getView().findViewById(R.id.viewPager);
		circleIndicator = (AnimatorCircleIndicator) getView().findViewById(R.id.animatorCircleIndicator);
		rl_video_live = (RelativeLayout) getView().findViewById(R.id.rl_video_live);
		rl_topic = (RelativeLayout) getView().findViewById(R.id.rl_topic);
		rl_follow = (RelativeLayout) getView().findViewById(R.id.rl_follow);
		header = getView().findViewById(R.id.header);
		tv_more = (TextView) getView().findViewById(R.id.more);
		gv_box_type = (NoScrollGridView) getView().findViewById(R.id.gv_box_type);
		rb_top_menu = (RadioGroup) getView().findViewById(R.id.rg_top_menu);
		rb_hot = (RadioButton) getView().findViewById(R.id.rb_hot);
		rb_new = (RadioButton) getView().findViewById(R.id.rb_new);
		rl_cursor = (RelativeLayout) getView().findViewById(R.id.rl_cursor);
		tv_indicator = (TextView) getView().findViewById(R.id.tv_indicator);


		rb_hot.setOnClickListener(this);
		rb_new.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		rl_video_live.setOnClickListener(this);
		rl_topic.setOnClickListener(this);
		rl_follow.setOnClickListener(this);
		rb_top_menu.setOnCheckedChangeListener(this);
		mScrollableLayout = (ScrollableLayout) getView().findViewById(R.id.scrollable_layout);
		viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
		viewPager.addOnPageChangeListener(this);
		// This local adapter, not the field of the same name, is the one captured by the scroll
		// and fling listeners below.
		final ViewsPagerAdapter adapter= new ViewsPagerAdapter(getChildFragmentManager(), getResources(), getFragments());
		viewPager.setAdapter(adapter);
		gv_box_type.setAdapter(mRightAdapter);
		// The outer layout asks the pager's current page whether it can still scroll, so the child
		// list and the header share one vertical gesture.
		mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				return adapter.canScrollVertically(viewPager.getCurrentItem(), direction);
			}
		});

		mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
			@Override
			public void onFlingOver(int y, long duration) {
				// A fling that the outer layout cannot fully consume is passed on to the fragment
				// on the current page.
				adapter.getItem(viewPager.getCurrentItem()).onFlingOver(y, duration);
			}
		});

		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// Parallax: the header moves half as far as the content, with int division, so y =
				// 201 gives a translation of 100.
				header.setTranslationY(y/2);
			}
		});

		// Restores the scroll position saved by onSaveInstanceState.
		if (savedInstanceState != null) {

			final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);

			// The scroll is posted to the layout's message queue instead of being applied directly
			// inside initView.
			mScrollableLayout.post(new Runnable() {
				@Override
				public void run() {
					mScrollableLayout.scrollTo(0, y);
				}
			});
		}
	}
	/**
	 * Reuses child fragments that the child FragmentManager already holds under their tags, such
	 * as after recreation, and creates new ones only when absent. The add order sets the page
	 * index: NewFragment is page 0 and HotFragment is page 1, which are the indexes selected by
	 * onClick and onCheckedChanged.
	 */
	private List<BaseFragment> getFragments() {

		final FragmentManager fragmentManager = getChildFragmentManager();
		final ColorRandomizer colorRandomizer = new ColorRandomizer(getResources().getIntArray(R.array.fragment_colors));


		final List<BaseFragment> fragments = new ArrayList<>();

		NewFragment recyclerViewFragment = (NewFragment) fragmentManager.findFragmentByTag(NewFragment.TAG);
		if (recyclerViewFragment == null) {
			recyclerViewFragment = NewFragment.newInstance(colorRandomizer.next());
		}

		HotFragment scrollViewFragment = (HotFragment) fragmentManager.findFragmentByTag(HotFragment.TAG);
		if (scrollViewFragment == null) {
			scrollViewFragment = HotFragment.newInstance(colorRandomizer.next());
		}

		fragments.add(recyclerViewFragment);

		fragments.add(scrollViewFragment);

		return fragments;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated layout is what initView later reads through getView().
		return View.inflate(getContext(), R.layout.fragment_new_hot1, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved before super so the value is in the bundle that initView reads under the same key.
		outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFrictionChanged(float friction) {
		// The friction and dialog calls from ConfigurationFragmentCallbacks are passed to the
		// scrollable layout and to the child fragment manager.
		mScrollableLayout.setFriction(friction);
	}

	@Override
	public void openDialog(float friction) {
		final ScrollableDialog dialog = ScrollableDialog.newInstance(friction);
		dialog.show(getChildFragmentManager(), null);
	}

	@Override
	public void openActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Moves the cursor continuously between tabs: at position 0 with offset 0.5 and cursorItemW
	 * 405, the translation is 202.5px.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//如果系统版本不低于11
		if(Build.VERSION.SDK_INT>=11){
			//游标随页面滑动做X方向移动
			rl_cursor.setTranslationX((position+positionOffset)*cursorItemW);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the radio button fires onCheckedChanged, which asks for the page that is
		// already shown. Checking a button that is already checked fires nothing, so the callbacks
		// do not loop.
		updataNav(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void onClick(View v) {
		switch (v.getId()){
			case R.id.more:
				// mLeftData fills only after the async section request succeeds, so a tap before
				// then does nothing.
				if(!mLeftData.isEmpty()){
					startActivity(new Intent(getContext(), VideoBoxListActivity.class)
							.putExtra("sectionId",mLeftData.get(0).getId()).putExtra("name","精选"));
				}
				break;
			case R.id.rb_hot:
				// A tap on a radio button also fires onCheckedChanged, so the same page is
				// requested twice.
				viewPager.setCurrentItem(0);
				break;
			case R.id.rl_video_live://直播
				// Opens the live screen with a fixed section id and title instead of one taken
				// from mLeftData.
				startActivity(new Intent(getContext(), CompetitionActivity.class)
						.putExtra("sectionId",7)
						.putExtra("sectionTitle","直播")
				);
				break;
			case R.id.rl_topic:
				// Users who are not logged in are sent to the login screen instead of the topic
				// screen.
				if(MainApplication.getInstance().isLogined()){
					startActivity(new Intent(getContext(),TopicActivity.class));
				}else {
					getContext().startActivity(new Intent(getContext(),LoginActivity.class));
				}
				break;
			case R.id.rb_new:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.rb_hot){
			viewPager.setCurrentItem(0);
		}
		if(checkedId==R.id.rb_new){
			viewPager.setCurrentItem(1);
		}
	}

	private void updataNav(int position) {
		switch (position) {
			case 0:
				// Positions other than 0 and 1 change nothing, which matches the two fragments
				// from getFragments.
				rb_hot.setChecked(true);
				break;
			case 1:
				rb_new.setChecked(true);
				break;
			default:
				break;
		}
	}
	/**
	 * Grid adapter over mRightData. getItem and getItemId return placeholders, because rows and
	 * clicks read mRightData by position directly.
	 */
	BaseAdapter mRightAdapter=new BaseAdapter() {
		@Override
		public int getCount() {
			return mRightData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Holder pattern: views are looked up once per inflated row and then reused through
			// the tag when the grid recycles convertView.
			if(convertView==null){
				convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_list,null);
				holder=new Holder();
				holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				holder.iv_cover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_hot_num = (TextView) convertView.findViewById(R.id.tv_hot_num);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			//Item高度为屏幕宽度一半按16:9换算
			holder.rl_item.getLayoutParams().height=mItemH;
			holder.rl_item.requestLayout();
			final MomentsBean momentsBean = mRightData.get(position);
			holder.tv_title.setText(momentsBean.getTitle());
			// An empty or null title falls back to the description.
			if(TextUtils.isEmpty(momentsBean.getTitle())){
				holder.tv_title.setText(momentsBean.getDescription());
			}
			holder.tv_hot_num.setText(StringUtil.analyseCount(momentsBean.getViewingCount())+" 浏览");
			// An image is loaded only when the first catalog has at least one content entry. The
			// moment's own cover is used first, then the video thumbnail of that first content's
			// file.
			if(momentsBean.getMomentCatalogs()!=null&&momentsBean.getMomentCatalogs().size()>0){
				List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
				if(catalogContentBeans!=null&& catalogContentBeans.size()>0){
					FileBean fileBean = catalogContentBeans.get(0).getFile();
					int catalogIndex=0;
					// Sums the content counts across all catalogs into catalogIndex.
					for (CatalogBean catalitem : momentsBean.getMomentCatalogs()){
						if(catalitem.getMomentContents()!=null){
							if(catalitem.getMomentContents()!=null){
							catalogIndex+=catalitem.getMomentContents().size();//记录在内容的数量
						}
						}
					}
					if(momentsBean.getCover()!=null){
						Picasso.with(getContext()).load("http://media-space.example"+momentsBean.getCover().getPath()+"!thumb.common")
								.into(holder.iv_cover);
					}else if(fileBean!=null&&fileBean.getVideoInfo()!=null){
						Picasso.with(getContext()).load("http://media-space.example"+fileBean.getVideoInfo().getThumbnail()+"!thumb.common")
								.into(holder.iv_cover);
					}
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A VR moment opens the VR player only when the whole chain exists: first
					// catalog, its first content, a file and video info. If any link is missing,
					// the click falls through to the checks below.
					if(1==momentsBean.getVr()){
						List<CatalogBean> catalogBeens = momentsBean.getMomentCatalogs();
						if(catalogBeens!=null&&catalogBeens.size()>0){
							CatalogBean catalogBean = catalogBeens.get(0);
							List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
							if(momentContents!=null&&momentContents.size()>0){
								CatalogContentBean catalogContentBean = momentContents.get(0);
								FileBean fileBean = catalogContentBean.getFile();
								if(fileBean!=null){
									VideoInfo videoInfo = fileBean.getVideoInfo();
									if(videoInfo!=null){
										String origin = videoInfo.getOrigin();
										Intent intent = new Intent(getContext(), VRVideoPlayActivity.class);
										intent.putExtra("VR_URL",origin);
										intent.putExtra("momentId",momentsBean.getId());
										startActivity(intent);
										return;
									}
								}
							}

						}
					}

					// A non-empty info string takes priority over the type and opens that link in
					// RTXActivity.
					if(!TextUtils.isEmpty(momentsBean.getInfo())){
						startActivity(new Intent(getContext(), RTXActivity.class).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
						return;
					}
					// 图文=1; 视频新闻=2; 视频直播=3;
					if (1 == momentsBean.getType()) {// 图文
						startActivity(new Intent(getContext(), NewsPictureInfoActivity.class)
								.putExtra("momentId",mRightData.get(position).getId()));
					} else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {// 视频详情
						startActivity(new Intent(getContext(), NewsVideoInfoActivity.class)
								.putExtra("momentId",mRightData.get(position).getId()));
					}
				}
			});
			return convertView;
		}
		class Holder{
			RelativeLayout rl_item;
			RoundedImageView iv_cover;
			TextView tv_title;
			TextView tv_hot_num;
		}
	};
	/**
	 * Requests one section with a fixed id. Only a result with at least one child replaces
	 * mLeftData and starts the featured and banner requests. A null parse shows the empty-result
	 * toast, and a result with no children changes nothing.
	 */
	public void initLeftData() {
		int mSectionId = 2;//底盒栏目ID
		DaoUtil.getInstance().sectionsDao.getInfo(mSectionId, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				SectionBean sectionBean = JSON.parseObject(content, SectionBean.class);
				if (sectionBean == null) {
					ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
				}else {
					if(sectionBean.getChildren()!=null&&sectionBean.getChildren().size()>0){
						mLeftData.clear();
						mLeftData.addAll(sectionBean.getChildren());
						initRecommendData();
						refreshBannerData();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, String msg) {
				ToastUtil.toast(getActivity(), msg);
			}
		});
	}
	private void refreshBannerData() {
		// The banner id comes from the fourth child section, so there is no banner when the
		// section fetch returns fewer than four children.
		if (mLeftData.size() < 4) {
			return;
		}
		// The section id is taken from the fourth child; the check above guarantees it exists.
		DaoUtil.getInstance().focusDao.getFocuses(mLeftData.get(3).getId(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				LogUtil.e("recommend-->>bannerId: ",""+mLeftData.get(3).getId());
				if (!TextUtils.isEmpty(content)) {
					// The list is rebuilt from the response, so a new response replaces the old
					// banners rather than adding to them.
					if (bannerImages == null) {
						bannerImages = new ArrayList<>();
					}
					bannerImages.clear();
					JSONObject jsonObject = JSON.parseObject(content);
					// The focuses are read from the "entities" field of the response object.
					List<FocusBean> focusBeans = JSON.parseArray(jsonObject.getString("entities"), FocusBean.class);

					// An empty or missing array leaves the banner as it was, without a new
					// adapter.
					if(focusBeans!=null&&focusBeans.size()>0){
						bannerImages.addAll(focusBeans);
						initBannerView();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String msg) {

			}
		});
	}
	private List<FocusBean> bannerImages = new ArrayList<>();
	private void initBannerView() {
		// A new adapter over the shared bannerImages list is set each time fresh banners arrive.
		BannerViewAdapter bannerViewAdapter = new BannerViewAdapter(getContext(), bannerImages);
		looperViewPager.setAdapter(bannerViewAdapter);
		looperViewPager.setAutoScrollDurationFactor(5);//设置幻灯片切换的速度
		looperViewPager.setBorderAnimation(false);
		// The interval is in milliseconds, so the banner advances every 10 seconds.
		looperViewPager.setInterval(10000);//设置轮播间隔时间
		looperViewPager.startAutoScroll();
		// The indicator is bound after the adapter is set, so it can size itself to the new pages.
		circleIndicator.setViewPager(looperViewPager);
	}

	/**
	 * 初始化精选
	 */
	private void initRecommendData() {
		// Asks for 12 items from the first child section, using the cursor and page number left by
		// the previous successful call.
		DaoUtil.getInstance().momentsDao.getMomentsForPage(0, mLeftData.get(0).getId(),
				cursor, 12, pageNumer, new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content) {
						LogUtil.e("推荐内容："+mLeftData.get(0).getId());
						PageBean pageBean = JSON.parseObject(content, PageBean.class);
						if (pageBean == null) {
							ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
						} else {
							// The page number and cursor advance only on a parsed response, so a
							// failed call repeats the same page next time.
							pageNumer++;
							cursor = pageBean.getCursor();
							List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
							// At most two items are appended per response: 12 returned adds 2, and
							// 1 returned adds 1.
							if(momentsBeans.size()>2){
								mRightData.addAll(momentsBeans.subList(0,2));//取前面两组数据
							}else{
								mRightData.addAll(momentsBeans);
							}
							mRightAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						ToastUtil.toast(getContext(), msg);
					}
				});
	}

	/**
	 * Pager adapter that builds one banner view per FocusBean in the list and field inherited from
	 * BasePagerAdapter.
	 */
	class BannerViewAdapter extends BasePagerAdapter<FocusBean> {
		public BannerViewAdapter(Context context, List<FocusBean> list) {
			super(context, list);
		}

		@Override
		public View onCreateView(int position) {
			View inflate = View.inflate(NewHotFragment.this.getContext(), R.layout.item_banner_image, null);
			ImageView iv_banner = (ImageView) inflate.findViewById(R.id.iv_banner);
			bindBannerData(position, iv_banner);
			return inflate;
		}

		private void bindBannerData(int position, ImageView iv_banner) {
			// Each banner loads its cover path as a thumbnail and dispatches clicks by focus type.
			// Types outside 1 to 4 do nothing on click.
			final FocusBean focusBean = list.get(position);
			Picasso.with(NewHotFragment.this.getContext()).load("http://media-space.example" + focusBean.getCover().getPath() + "!thumb.common").into(iv_banner);
			iv_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int type = focusBean.getType();
					// 1 跳转到新闻
					// 2 跳转到URL
					// 3 跳转到用户个人界面
					// 4 跳转到话题界面
					if (1 == type) {// 文章
						int momentId = focusBean.getMoment().getId();
						int momentType = focusBean.getMoment().getType();
						// Inside a moment-type focus, the moment's own type picks the detail
						// screen with the same 1, 2 and 3 rule as the grid.
						if (1 == momentType) {// 图文
							startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
						} else if (2 == momentType || 3 == momentType) {// 视频详情
							startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
						}
					} else if (2 == type) {// 链接
						String link = focusBean.getLink();
						startActivity(new Intent(getActivity(), WebPageActivity.class).putExtra("link", link));
					} else if (3 == type) {// 用户
						int userId = focusBean.getUser().getId();
						startActivity(new Intent(NewHotFragment.this.getContext(), NewUserInfoActivity.class).putExtra("userId", userId));
					} else if (4 == type) {// 话题
						String tagName = focusBean.getTag().getName();
						String tagType = focusBean.getTag().getType();
						// A topic focus picks its screen by tag type: "1" opens attention, "2"
						// opens competitions, and anything else opens the generic tag screen.
						if ("1".equals(tagType)) {
							mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", tagName));
						} else if ("2".equals(tagType)) {
							mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", tagName));
						} else {
							mContext.startActivity(new Intent(NewHotFragment.this.getContext(), TagActivity.class).putExtra("tagName", tagName));
						}
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// The view pager is assigned only in initView, so it can still be null here. Auto scroll
		// is stopped before super so the banner's timer stops with the fragment.
		if (looperViewPager != null) {
			looperViewPager.stopAutoScroll();
		}
		super.onDestroy();
	}
}
