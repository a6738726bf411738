/*
 * Shows one section of moments: a zoomable header with cover, title and description, a five-page
 * pager of moments, and a list of hot moments below. onCreate reads the section id, name,
 * description and cover from the intent. A section id of 0 only shows a toast, and nothing is
 * built or loaded. Otherwise two requests run: page 1 with flag true fills the pager, and pages
 * with flag false are appended to the hot list. loadMore from the list adapter requests the next
 * hot page, and onDestroy reports the time spent to analytics.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.DanceBoxPageAdapter;
import cn.selvoto.adapter.HomeSelectHeaderAdapter;
import cn.selvoto.adapter.HomeSelectPageAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CoverBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StatusBarUtils;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.PullToZoomListView;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class DanceBoxActivity extends BaseActivity implements PullToZoomListView.PullToZoomListViewListener, DanceBoxPageAdapter.OnItemClickListener, View.OnClickListener, HomeSelectHeaderAdapter.CallBack {

	private Context mContext;
	private MultiStateView mMultiStateView;
	private RelativeLayout mRlTop;
	private PullToZoomListView ptzlv_container;
	private List<String> data = new ArrayList<String>();
	private CoverBean cover;
	private HomeSelectHeaderAdapter mAdapter;
	private int sectionId=0;
	private View headerView;
	private ImageView iv_dance_cover;
	private View headerNewView,footerView;
	private HomeSelectPageAdapter selectPageAdapter;
	private DanceBoxPageAdapter danceBoxAdapter;
	private ViewPager viewPager;
	private RelativeLayout rl_more_dance_select;
	private CircleIndicator circleIndicator;
	/**
	 * Backs the pager; it receives only the first five moments of one response.
	 */
	private List<MomentsBean> dataList = new ArrayList<MomentsBean>();
	/**
	 * Backs mAdapter and grows with each hot page appended.
	 */
	private List<MomentsBean> hotdataList = new ArrayList<MomentsBean>();
	/**
	 * Only read in a log line.
	 */
	private boolean isHot = true;
	/**
	 * The next hot page to request; it starts at 1.
	 */
	private int pageNum = 1;
	/**
	 * Keeps hot-page requests from overlapping; it is cleared on both success and failure.
	 */
	private boolean isLoading = false;
	private String name,desc;
	private TextView tv_title, tv_description;
	/**
	 * mStartTime stays 0 when no section id was given, and onDestroy uses that to skip reporting.
	 */
	private long mStartTime=0,mEndTime=0,mDuration;
	private RelativeLayout rl_cover;
	@Override
	public void setTag() {
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dance_box);
		mContext=this;
		Intent intent = getIntent();
		sectionId=intent.getIntExtra("sectionId", 0);
		name=intent.getStringExtra("name");
		desc=intent.getStringExtra("desc");
		cover=(CoverBean)intent.getSerializableExtra("cover");
		// With no section id the views are never set up, so the layout stays unfilled and no
		// request is made.
		if(sectionId==0){
			ToastUtil.showToast("资源未找到");
		}else {
			mStartTime=System.currentTimeMillis();
			initView();
			initData();
			// Needs mRlTop, so it must run after initView.
			StatusBarUtils.from(this)
					.setTransparentStatusbar(true)
					.setTransparentNavigationbar(false)
					.setActionbarView(mRlTop)
					.setLightStatusBar(false)
					.process();
		}

	}

	private void initData() {
		refreshData();
	}

	private void initView() {
		mRlTop=(RelativeLayout)findViewById(R.id.rl_top);
		ptzlv_container=(PullToZoomListView)findViewById(R.id.ptzlv_container);
		headerView = LayoutInflater.from(this).inflate(R.layout.header_dance_box, null);
		headerNewView = LayoutInflater.from(this).inflate(R.layout.header_new_box, null);

		iv_dance_cover = (ImageView) headerView.findViewById(R.id.iv_dance_cover);
		rl_cover = (RelativeLayout) headerView.findViewById(R.id.rl_cover);

		tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		tv_description = (TextView) headerView.findViewById(R.id.tv_description);

		// The footer, like headerNewView, is attached only once the pager data arrives.
		footerView = View.inflate(mContext, R.layout.home_select_footer, null);
		if (!TextUtils.isEmpty(name)) {
			tv_title.setText(name);
		}
		// An empty description hides its view entirely, while an empty name leaves the title as
		// the layout set it.
		if (!TextUtils.isEmpty(desc)) {
			tv_description.setText(desc);
		}else {
			tv_description.setVisibility(View.GONE);
		}


		// Must run after the header views above are inflated, since it adds headerView to the
		// container and creates mAdapter, which the load callbacks use.
		initHeaderView();
	}

	private void refreshData(){
		initNewData();
		initHotData();
	}

	private void initNewData() {
		// This request always asks for page 1 and bypasses isLoading, so it can run alongside a
		// hot-page request.
		DaoUtil.getInstance().momentsDao.getHotMomentsForPage(true,sectionId,1, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				if (TextUtils.isEmpty(content)) {
					ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
				} else {
					PageBean pageBean = JSON.parseObject(content, PageBean.class);
					if (pageBean != null) {
						List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
						// A response with fewer than five moments is dropped, so the pager, its
						// header and the footer never appear.
						if (momentsBeans != null && momentsBeans.size() >=5) {
							dataList.addAll(momentsBeans.subList(0, 5));
							LogUtil.e(TAG, "data not null");
							initViewPagerData();
						}
					}
				}

			}

			@Override
			public void onFailure(int statusCode, String msg) {

			}
		});

	}

	private void initHotData() {
		if (!isLoading) {
			isLoading = true;
			DaoUtil.getInstance().momentsDao.getHotMomentsForPage(false,sectionId,pageNum, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content) {
					LogUtil.e(" isHot ", isHot + "  sectionId " + sectionId + "  pageNum " + pageNum);

					// The flag is cleared first so that a later load can start even if the rest of
					// this callback throws.
					isLoading = false;
					if (TextUtils.isEmpty(content)) {
						ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
					} else {
						PageBean pageBean = JSON.parseObject(content, PageBean.class);
						// Any non-empty response advances the page, even when it parses to
						// nothing. Empty content shows a toast and leaves pageNum unchanged, so
						// the next loadMore retries the same page.
						pageNum++;
						if (pageBean != null) {
							List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
							if (momentsBeans != null && momentsBeans.size() > 0) {
								hotdataList.addAll(momentsBeans);
							}

						}
						isLoading = false;
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					ToastUtil.toast(mContext, msg);
					isLoading=false;
				}
			});
		}

	}


	private void initViewPagerData() {
		viewPager = (ViewPager) headerNewView.findViewById(R.id.viewPager);
		circleIndicator= (CircleIndicator) headerNewView.findViewById(R.id.animatorCircleIndicator);
		rl_more_dance_select= (RelativeLayout) headerNewView.findViewById(R.id.rl_more_dance_select);

		danceBoxAdapter=new DanceBoxPageAdapter(mContext,dataList);

		viewPager.setAdapter(danceBoxAdapter);
		// Starts on the third of the five pages, with two pages kept alive on each side of it.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPageMargin(UIUtils.dpToPx(4));
		viewPager.setCurrentItem(2);
		circleIndicator.setViewPager(viewPager);
		// The header and footer are added here rather than in initView, so they exist only once
		// data has loaded.
		ptzlv_container.addHeaderView(headerNewView);
		ptzlv_container.addFooterView(footerView);

		danceBoxAdapter.notifyDataSetChanged();
		// Refreshes the list so it reflects the newly added header and footer.
		mAdapter.notifyDataSetChanged();
		danceBoxAdapter.setOnItemClickListener(this);
		rl_more_dance_select.setOnClickListener(this);
	}

	private void initHeaderView() {
		mAdapter = new HomeSelectHeaderAdapter(hotdataList,true,mContext);
		mAdapter.setCallBack(this);
		ptzlv_container.getHeaderView().setImageResource(R.drawable.bg_default_scrollview_header);
		ptzlv_container.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		int windowWidth = MainApplication.getWindowWidth();
		// The header height is two thirds of the window width, e.g. 1080 px gives 720 px.
		Float height = ((windowWidth / 1.5F));
		ptzlv_container.setHeaderViewSize(-1, height.intValue());
		ptzlv_container.getHeaderContainer().addView(headerView);
		ptzlv_container.setHeaderView();
		ptzlv_container.setPullToZoomListViewListener(this);
		ptzlv_container.setAdapter(mAdapter);
		// Without a cover, the default header drawable set above stays. Otherwise Picasso loads
		// the cover path with a fixed suffix, showing a placeholder until it arrives.
		if(cover!=null) {
			String path=cover.getPath();
			Picasso.with(mContext)
					.load("http://media-space.example"+path+"!thumb.common")
					.placeholder(R.drawable.mine_header_black_bg)
					.into(ptzlv_container.getHeaderView());
		}

	}

	@Override
	public void onReload() {
	}

	@Override
	public void onLoadMore() {
	}


	/**
	 * The position indexes dataList, the five pager moments. The first activity started ends the
	 * tap, so one tap starts at most one activity.
	 */
	@Override
	public void onItemClick(int positon) {
		MomentsBean momentsBean = dataList.get(positon);
		// A VR moment opens the VR player only if the first catalog's first content has a file
		// with video info; a gap anywhere falls through to the checks below.
		if (momentsBean.getVr()==1) {
			List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
			if (momentCatalogs != null && momentCatalogs.size() > 0) {
				CatalogBean catalogBean = momentCatalogs.get(0);
				List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
				if (momentContents != null && momentContents.size() > 0) {
					CatalogContentBean catalogContentBean = momentContents.get(0);
					FileBean file=catalogContentBean.getFile();
					if(file!=null) {
						VideoInfo videoInfo = file.getVideoInfo();
						if (videoInfo != null) {
							String origin = videoInfo.getOrigin();
							Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
							intent.putExtra("VR_URL", origin);
							intent.putExtra("momentId", momentsBean.getId());
							intent.putExtra("praiseCount", momentsBean.getPraiseCount());
							startActivity(intent);
							return;
						}
					}
				}
			}
		}
		// A moment with non-empty info opens RTXActivity with that info as the link, ahead of any
		// type check.
		if (!TextUtils.isEmpty(momentsBean.getInfo())) {
			startActivity(new Intent(mContext, RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link",momentsBean.getInfo()).putExtra("momentId",momentsBean.getId()));
			return;
		}
		// Type 1 opens the picture page and types 2 and 3 the video page; any other type does
		// nothing.
		if (1== momentsBean.getType()){
			startActivity(new Intent(mContext, NewsPictureInfoActivity.class)
					.putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(positon).getId()));
		}else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
			startActivity(new Intent(mContext, NewsVideoInfoActivity.class)
					.putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(positon).getId()));
		}
	}

	@Override
	public void onClick(View v) {
		// Only rl_more_dance_select registers this listener, so every click opens the full list
		// for the same section.
		startActivity(new Intent(mContext,DanceBoxDetailActivity.class).putExtra("sectionId",sectionId));
	}

	@Override
	public void loadMore() {
		// The adapter calls this to page in more hot moments; isLoading in initHotData drops calls
		// while a request is in flight.
		initHotData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing is reported when no section loaded, because mStartTime was never set.
		if (mStartTime == 0) {
			return;
		}
		mEndTime=System.currentTimeMillis();
		Map<String, String> map = new HashMap<>();
		mDuration=mEndTime-mStartTime;
		int userId= MainApplication.getInstance().getUsId();
		// The attribute joins the user id with the formatted duration. The event value is the
		// elapsed milliseconds cast to int.
		map.put("select_list_second",userId+"_"+ DateUtil.getDuration(mStartTime,mEndTime));
		MobclickAgent.onEventValue(mContext,"select_list_second",map, (int) mDuration);
	}
}
