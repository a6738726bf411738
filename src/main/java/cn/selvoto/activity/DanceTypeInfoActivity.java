/*
 * Shows one section: an intro header, the section's child categories and a paged list of moments,
 * all rendered by one VideoBoxGridAdapter over typeList and dataList. Startup, pull-to-refresh and
 * the retry taps on the error and empty views all go through refreshData, which reloads the child
 * categories and restarts paging at page one; scrolling to the end calls loadData for the next
 * page. initData keeps one page request in flight and uses requestSeq to drop replies that a
 * refresh has superseded. MultiStateView switches between loading, content, empty and error after
 * each reply.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.VideoBoxGridAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SectionBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class DanceTypeInfoActivity extends BaseActivity {

	/**
	 * typeList and dataList are handed to the adapter by reference, so callbacks change them in
	 * place and then call notifyDataSetChanged.
	 */
	private List<SectionBean> typeList = new ArrayList<SectionBean>();
	private List<MomentsBean> dataList = new ArrayList<MomentsBean>();
	private List<FocusBean> bannerImages = new ArrayList<FocusBean>();
	/**
	 * cursor and pageNum are the paging position sent with the next request; both reset on refresh
	 * and advance only after a successful reply.
	 */
	private String cursor = "";
	private int pageNum = 1;
	private boolean isLoading = false;
	private boolean isRefresh = false;
	/**
	 * Incremented on each refresh; a reply is applied only if it matches the value captured when
	 * its request was sent.
	 */
	private int requestSeq = 0;

	private int sectionId;
	private String sectionName, sectionIntro;
	private TextView tv_title;
	private TextView tv_intro;

	private PtrClassicFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private MultiStateView mMultiStateView;

	private ListView lv_container;
	private View viewHeader;
	private VideoBoxGridAdapter videoBoxGridAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dance_type_info);

		// Requires the launching Intent to carry an extras bundle; a missing sectionId reads as 0,
		// which skips the child-category request.
		sectionId = getIntent().getExtras().getInt("sectionId");
		sectionName = getIntent().getExtras().getString("name");
		sectionIntro = getIntent().getExtras().getString("sectionIntro");

		viewHeader = LayoutInflater.from(DanceTypeInfoActivity.this).inflate(
				R.layout.item_dance_type_header, null);
		tv_intro = (TextView) viewHeader.findViewById(R.id.tv_intro);

		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		lv_container = (ListView) mMultiStateView
				.findViewById(R.id.lv_container);
		// The error view and the empty view retry the same way: they show the loading state and
		// start a full refresh.
		mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR)
				.findViewById(R.id.v_load_error)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMultiStateView
								.setViewState(MultiStateView.VIEW_STATE_LOADING);
						refreshData();
					}
				});
		mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)
				.findViewById(R.id.v_load_empty)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMultiStateView
								.setViewState(MultiStateView.VIEW_STATE_LOADING);
						refreshData();
					}
				});
		mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

		tv_title = (TextView) findViewById(R.id.tv_title);

		if (!TextUtils.isEmpty(sectionName)) {
			tv_title.setText(sectionName);
		}

		if (!TextUtils.isEmpty(sectionIntro)) {
			tv_intro.setText(sectionIntro);
		}

		initView();

		refreshBannerData();
		refreshData();
	}

	/**
	 * Fills bannerImages from the reply's entities array; a failed or empty reply keeps the
	 * previous list.
	 */
	public void refreshBannerData() {
		DaoUtil.getInstance().focusDao.getFocuses(sectionId, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				if (!TextUtils.isEmpty(content)) {
					JSONObject jsonObject = JSON.parseObject(content);
					List<FocusBean> focusBeans = JSON.parseArray(
							jsonObject.getString("entities"), FocusBean.class);
					if (focusBeans != null) {
						bannerImages.clear();
						bannerImages.addAll(focusBeans);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String msg) {

			}
		});
	}

	private void initView() {
		// init the ptr
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Checks the list rather than the passed content view, so a pull starts a refresh
				// only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						lv_container, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData();
			}
		});
		mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

		// init load more
		loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so

		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		lv_container.addHeaderView(viewHeader);
		videoBoxGridAdapter = new VideoBoxGridAdapter(typeList, dataList,
				DanceTypeInfoActivity.this);
		lv_container.setAdapter(videoBoxGridAdapter);
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				loadData();
			}
		});
		videoBoxGridAdapter.setOnItemClick(new VideoBoxGridAdapter.OnItemClick() {
			@Override
			public void onTypeClick(int index) {
				// index refers to typeList; the child category's id and name are passed as
				// sectionId and name, the same extras this screen reads.
				startActivity(new Intent(DanceTypeInfoActivity.this,
						VideoBoxListActivity.class).putExtra("sectionId",
						typeList.get(index).getId()).putExtra("name",
						typeList.get(index).getName()));
			}

			@Override
			public void onListClick(int position) {

				/** VR or 链接 */
				MomentsBean momentsBean = dataList.get(position);
				// A VR moment opens the VR player with the origin URL of the first content in its
				// first catalog; if any link in that chain is null or empty, control falls through
				// to the checks below.
				if (momentsBean.getVr() == 1) {
					List<CatalogBean> momentCatalogs = momentsBean
							.getMomentCatalogs();
					if (momentCatalogs != null && momentCatalogs.size() > 0) {
						CatalogBean catalogBean = momentCatalogs.get(0);
						List<CatalogContentBean> momentContents = catalogBean
								.getMomentContents();
						if (momentContents != null && momentContents.size() > 0) {
							CatalogContentBean catalogContentBean = momentContents
									.get(0);
							FileBean file = catalogContentBean.getFile();
							if (file != null) {
								VideoInfo videoInfo = file.getVideoInfo();
								if (videoInfo != null) {
									String origin = videoInfo.getOrigin();
									Intent intent = new Intent(
											getBaseContext(),
											VRVideoPlayActivity.class);
									intent.putExtra("VR_URL", origin);
									intent.putExtra("momentId",
											momentsBean.getId());
									DanceTypeInfoActivity.this
											.startActivity(intent);
									return;
								}
							}
						}
					}
				}
				// Otherwise a non-empty info field is passed to RTXActivity as a link, and a
				// moment with neither goes to NewsVideoInfoActivity.
				if (!TextUtils.isEmpty(momentsBean.getInfo())) {
					startActivity(new Intent(getBaseContext(),
							RTXActivity.class).putExtra("link",
							momentsBean.getInfo()).putExtra("momentId",
							momentsBean.getId()));
					return;
				}
				startActivity(new Intent(DanceTypeInfoActivity.this,
						NewsVideoInfoActivity.class).putExtra("momentId",
						dataList.get(position).getId()));
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initTypeData() {
		// Runs on every refresh, so the child categories are reloaded each time; the list is
		// replaced only when the reply has children.
		if (sectionId != 0) {
			DaoUtil.getInstance().sectionsDao.getInfo(sectionId,
					new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content) {
							SectionBean sectionBean = JSON.parseObject(content,
									SectionBean.class);
							if (sectionBean != null
									&& sectionBean.getChildren() != null) {
								typeList.clear();
								typeList.addAll(sectionBean.getChildren());
								videoBoxGridAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(int statusCode, String msg) {
							ToastUtil.toast(DanceTypeInfoActivity.this, msg);
						}
					});
		}
	}

	private void refreshData() {
		initTypeData();
		isRefresh = true;
		pageNum = 1;
		cursor = "";
		// Order matters: bumping requestSeq invalidates any pending reply, and clearing isLoading
		// lets loadData send at once. Example: a load-more with seq 3 is pending when the user
		// pulls; requestSeq becomes 4, the new request carries 4, and the late seq 3 reply returns
		// without touching the list.
		requestSeq++;
		isLoading = false;
		loadData();
	}

	private void loadData() {
		initData();
	}

	private void initData() {
		// Allows only one page request at a time; a load-more call made while one is pending returns
		// without fetching. A refresh drops the pending request's reply (requestSeq) and fetches anew.
		if (!isLoading) {
			isLoading = true;
			final int seq = requestSeq;
			DaoUtil.getInstance().momentsDao.getMomentsForPage(0, sectionId,
					cursor, pageNum, new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content) {
							// A stale reply returns before resetting isLoading, because the newer
							// request now owns that flag.
							if (seq != requestSeq) {
								return;
							}
							isLoading = false;
							PageBean pageBean = JSON.parseObject(content,
									PageBean.class);
							// A reply that parses to no page is shown as empty, and the load-more
							// footer is told the result is empty.
							if (pageBean == null) {
								ToastUtil.toast(DanceTypeInfoActivity.this,
										R.string.load_more_loaded_empty);
								mPtrFrameLayout.refreshComplete();
								loadMoreListViewContainer.loadMoreFinish(true,
										true);
								mMultiStateView
										.setViewState(MultiStateView.VIEW_STATE_EMPTY);
							} else {
								// The page counter and server cursor advance only here, so after a
								// failed request the next load-more asks for the same page.
								pageNum++;
								cursor = pageBean.getCursor();
								List<MomentsBean> momentsBeans = JSON
										.parseArray(pageBean.getEntities(),
												MomentsBean.class);
								// The first page after a refresh replaces the list and later pages
								// append; e.g. with 20 rows shown, a refresh reply of 10 leaves
								// 10.
								if (isRefresh) {
									isRefresh = false;
									dataList.clear();
								}
								dataList.addAll(momentsBeans);
								videoBoxGridAdapter.notifyDataSetChanged();
								mPtrFrameLayout.refreshComplete();
								// Tells the load-more footer whether the list is empty and whether
								// the server reports another page.
								loadMoreListViewContainer.loadMoreFinish(
										dataList.isEmpty(),
										pageBean.isHasNext());
								if (dataList.size() == 0) {
									mMultiStateView
											.setViewState(MultiStateView.VIEW_STATE_EMPTY);
								} else {
									mMultiStateView
											.setViewState(MultiStateView.VIEW_STATE_CONTENT);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, String msg) {
							if (seq != requestSeq) {
								return;
							}
							ToastUtil.toast(DanceTypeInfoActivity.this, msg);
							mPtrFrameLayout.refreshComplete();
							loadMoreListViewContainer.loadMoreFinish(true, true);
							isRefresh = false;
							isLoading = false;
							// On failure the existing rows stay visible; the error view replaces
							// them only when nothing has loaded yet.
							if (dataList.size() == 0) {
								mMultiStateView
										.setViewState(MultiStateView.VIEW_STATE_ERROR);
							}
						}
					});
		}
	}

	@Override
	public void setTag() {
		TAG = DanceTypeInfoActivity.class.getSimpleName();
	}

}
