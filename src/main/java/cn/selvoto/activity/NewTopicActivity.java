/*
 * Shows a pull-to-refresh, paged feed of moments under a horizontal strip of recommended labels,
 * and sends taps on each row to detail, image preview, profile, report, share, collect and like
 * actions. onCreate builds the views, requests the label strip once and starts the first page.
 * refreshData and loadNextPage both lead into initData, where the isLoading flag lets only one
 * page request run at a time. Loaded moments build up in dataList, which the list adapter shares,
 * with dataListExistMap keeping ids so repeats are dropped. Row actions look up dataList by
 * position, and toShare stores the share text and link in fields that the platform callbacks and
 * onComplete read later.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.NewTopicHeaderAdapter;
import cn.selvoto.adapter.NewTopicListAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SearchLabelBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTopicActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
		OperatePickerDialog.OperatePickerCallBack, NewTopicListAdapter.OnItemClick,NewTopicHeaderAdapter.CallBack{

	private static final int TYPE_LIST = 0;
	private Context mContext;

	private ListView lv_container;
	private ImageView mIv_showType;
	private ImageView mIv_publish;
	private ImageButton ib_tag_search;
	private MultiStateView mMultiStateView;
	private PtrFrameLayout mPtrFrameLayout;

	/**
	 * Set by refreshData; it makes initData ask with no time cursor and makes its success callback
	 * clear the list before adding the new page.
	 */
	private boolean isRefresh = false;
	/**
	 * The page a refresh starts from; nothing in this class changes it, so every refresh asks for
	 * page 1.
	 */
	private int mRefreshPageNum = 1;
	/**
	 * Next page to request; the success callback adds one to it after each non-null PageBean, even
	 * when that page holds no moments.
	 */
	private int pageNum = 1;
	/**
	 * True while a page request is running; both callbacks clear it, and refreshData and initData
	 * return at once while it is set.
	 */
	private boolean isLoading = false;

	private NewTopicListAdapter mAdapter;
	/**
	 * The adapter is built with this same list, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<MomentsBean> dataList = new ArrayList<MomentsBean>();
	/**
	 * Keys are the ids of moments already added; initData fills it alongside dataList and clears
	 * both together on refresh.
	 */
	private Map<Integer, Boolean> dataListExistMap = new HashMap<Integer, Boolean>();

	/**
	 * Running list of header labels; onItemClick reads the tapped label from here by position.
	 */
	private List<LabelBean> labeList = new ArrayList<LabelBean>();

	// share params
	private String title;
	/**
	 * title, shareFooter, shareMomentId and titleUrl are written by toShare before the share
	 * dialog opens and read by its platform callbacks; onComplete reads shareMomentId.
	 */
	private String shareFooter;
	private int shareMomentId;
	private String titleUrl;
	private NewTopicHeaderAdapter mHeaderAdapter;
	private View mHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_topic);
		mContext = this;
		// Start of the time spent on this screen, reported from onDestroy.
		mStartTime = System.currentTimeMillis();
		// Views and adapters must exist before the two requests start, because their callbacks
		// update them.
		initView();
		initHeaderData();
		refreshData();
	}

	private void initView() {
		// The header holds the "more topics" row and the horizontal label RecyclerView and scrolls
		// as the first row of the ListView.
		mHeaderView = View.inflate(mContext, R.layout.header_new_topic, null);
		LinearLayout ll_more_topic = (LinearLayout) mHeaderView.findViewById(R.id.ll_more_topic);
		ll_more_topic.setOnClickListener(this);
		RecyclerView mRecyclerView = (RecyclerView)mHeaderView.findViewById(R.id.recyclerView);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		lv_container = (ListView) findViewById(R.id.lv_container);
		mIv_showType = (ImageView) findViewById(R.id.iv_tag_new_changetype);
		mIv_publish = (ImageView) findViewById(R.id.iv_tag_new_add);
		ib_tag_search = (ImageButton) findViewById(R.id.ib_tag_search);
		mMultiStateView = (MultiStateView)findViewById(R.id.multiStateView);
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);

		mAdapter = new NewTopicListAdapter(dataList, mContext);
		mHeaderAdapter = new NewTopicHeaderAdapter(mContext);
		mHeaderAdapter.setCallBack(this);
		mRecyclerView.setAdapter(mHeaderAdapter);
		// The header is added before setAdapter, which older ListView versions require.
		lv_container.addHeaderView(mHeaderView);
		lv_container.setAdapter(mAdapter);

		ib_tag_search.setOnClickListener(this);
		mAdapter.setOnItemClick(this);
		mIv_showType.setOnClickListener(this);
		mIv_publish.setOnClickListener(this);

		// The state view starts in its loading state and leaves it only when initData's callbacks
		// set content, empty or error.
		initStateView();
		initRefreshView();
	}

	private void initStateView() {
		// Tapping either the error or the empty view shows loading again and retries from the
		// first page.
		mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
				refreshData();
			}
		});
		mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
				refreshData();
			}
		});
		mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
	}

	private void initRefreshView() {
		// Stops horizontal swipes, such as those on the label strip, from starting a
		// pull-to-refresh; a refresh then stays visible for at least 1000 ms.
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the ListView is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_container, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData();
			}
		});
	}

	private void refreshData() {
		// A refresh asked for while a page is still loading is dropped, not queued.
		if (isLoading) {
			return;
		}
		isRefresh = true;
		// refresh is read by the label callback in initHeaderData: when true, labeList is cleared
		// before new labels are added.
		refresh = true;
		// Going back to the first page resets paging; the old rows stay on screen until the
		// response arrives.
		pageNum = mRefreshPageNum;
		loadData();
	}

	private void loadData(){
		initData();
	}

	private void initHeaderData() {
		// Asks for recommended labels with the arguments "1", 1 and 30; the result fills the
		// header strip.
		DaoUtil.getInstance().momentsDao.getRecomMoment("1",1,30, new BaseDao.DaoResult() {

            @Override	
            public void onSuccess(String content) {
				SearchLabelBean searchLabelBean = JSON.parseObject(content, SearchLabelBean.class);
                if(searchLabelBean != null){
                    List<LabelBean> labelBeen = searchLabelBean.getEntities();
                    if(labelBeen != null && labelBeen.size() > 0){
                        if(refresh){
                            refresh = false;
                            labeList.clear();
                        }
                        labeList.addAll(labelBeen);
						// The header adapter gets only this batch, while labeList keeps the
						// running list that onItemClick reads.
						mHeaderAdapter.setData(labelBeen);
                        mHeaderAdapter.notifyDataSetChanged();
                        // The list adapter is told too, since the header sits inside the ListView.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failed label request is only logged, and the strip stays as it was.
                LogUtil.e(msg);
            }
        });
	}

	private void initData() {
		if (isLoading){
			return;
		}
		isLoading = true;
		// Cursor for the request: -1 on a refresh or an empty list, otherwise the createTime of
		// the last loaded moment. With 20 rows whose last createTime is T, the next call sends
		// pageNum and T.
		long updateTime = -1;
		if(!isRefresh && dataList != null && dataList.size() > 0){
			updateTime = dataList.get(dataList.size() - 1).getCreateTime();
		}
		DaoUtil.getInstance().momentsDao.getHotMomentsForPages("byupdate", pageNum, updateTime, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				// Cleared first, so later loads are allowed whatever happens to the parsed content
				// below.
				isLoading = false;
				PageBean pageBean = JSON.parseObject(content, PageBean.class);
				// A null page shows the empty state even if rows are already loaded, and pageNum
				// is not advanced. isRefresh stays set here, so the next successful page still
				// clears the list.
				if(pageBean == null) {
					mPtrFrameLayout.refreshComplete();
					ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
					mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
					return;
				}
				pageNum ++;
				List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);

				// Clearing waits for a response, so a refresh never leaves the list blank while it
				// is running.
				if(isRefresh) {
					isRefresh = false;
					dataList.clear();
					dataListExistMap.clear();
				}

				if(momentsBeans != null && momentsBeans.size() > 0) {
					for (int i = 0; i < momentsBeans.size(); i++) {
						MomentsBean momentsBean = momentsBeans.get(i);
						if(momentsBean != null) {
							// An id already present is skipped. With ids 5 and 6 loaded and a page
							// of 6 and 7, only 7 is added.
							if(dataListExistMap.get(momentsBean.getId()) == null){
								dataList.add(momentsBean);
								dataListExistMap.put(momentsBean.getId(), true);
							}
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// The shown state depends on the whole list, not on this page, so an empty next
				// page leaves the content visible.
				if (dataList.size() == 0) {
					mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
				} else {
					mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
				}
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				ToastUtil.toast(mContext, msg);
				// isRefresh is reset, so a later loadNextPage adds to the rows instead of clearing
				// them.
				isRefresh = false;
				isLoading = false;
				mPtrFrameLayout.refreshComplete();
				// The error view replaces the list only when nothing is loaded; otherwise the rows
				// stay and only the toast shows the failure.
				if (dataList.size() == 0) {
					mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_tag_new_add:// 头部发布按钮
				// Publishing needs a login; the application's shared selection list is cleared
				// before the album opens with isHome true and selectType 0.
				if (MainApplication.getInstance().isLogined()) {
					MainApplication.getInstance().getSelectList().clear();
					startActivity(new Intent(this, AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}

				break;
			case R.id.ib_tag_search:// 搜索按钮
				startActivity(new Intent(mContext, SearchActivity.class));
				break;
			case R.id.ll_more_topic:
				startActivity(new Intent(mContext, TopicActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 删除动态
	 * @param position 下标
	 */
	public void deleteMoment(final int position){
		// The moment at position is captured when the call is made. On success that moment is
		// removed from dataList, wherever it sits by then.
		final MomentsBean deletedBean = dataList.get(position);
		// The request uses the captured moment's id, and on success that object is removed by
		// identity, not by index.
		DaoUtil.getInstance().momentsDao.deleteMoment(deletedBean.getId(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				dataList.remove(deletedBean);
				mAdapter.notifyDataSetChanged();
				ToastUtil.toast(mContext, "动态删除成功");
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				ToastUtil.toast(mContext, msg);
			}
		});
	}

	/**
	 * 收藏和取消收藏
	 */
	private void toCollection(final int position) {
		// The branch follows the current collected flag. Each callback looks up
		// dataList.get(position) again when it fires, so it updates whatever row is at that index
		// by then.
		if (dataList.get(position).isCollected()) {
			DaoUtil.getInstance().momentsDao.removeCollectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content) {
					dataList.get(position).setCollected(false);
					mAdapter.notifyDataSetChanged();
					ToastUtil.toast(mContext, "取消成功");

				}

				@Override
				public void onFailure(int statusCode, String msg) {
					ToastUtil.toast(mContext, msg);
				}
			});

		} else {
			DaoUtil.getInstance().momentsDao.collectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content) {
					dataList.get(position).setCollected(true);
					mAdapter.notifyDataSetChanged();
					ToastUtil.toast(mContext, "收藏成功");
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					ToastUtil.toast(mContext, msg);
				}
			});
		}
	}

	/**
	 * Shared by every row: while one like or unlike is running, taps on any row are ignored until
	 * its callback clears the flag.
	 */
	private boolean isGoodOperatting = false;

	/**
	 * 点赞和取消点赞
	 */
	private void addGood(final MomentsBean momentsBean) {
		// Liking needs a login; without one only a toast is shown.
		if (!MainApplication.getInstance().isLogined()) {
			ToastUtil.toast(mContext, "请先登录");
			return;
		}
		if (momentsBean != null && !isGoodOperatting) {
			isGoodOperatting = true;
			if (momentsBean.isPraised()) {
				DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content) {
						isGoodOperatting = false;
						momentsBean.setPraised(false);
						// The count changes only on success, by one, so a praised moment showing
						// 10 shows 9 after an unlike. Failure only clears the flag.
						momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						isGoodOperatting = false;
					}
				});
			} else {
				DaoUtil.getInstance().momentsDao.addGood(momentsBean.getId(), new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content) {
						isGoodOperatting = false;
						momentsBean.setPraised(true);
						momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						isGoodOperatting = false;
					}
				});
			}
		}
	}

	/**
	 * 添加分享
	 */
	private void toShare(final MomentsBean momentsBean) {
		if (momentsBean == null) {
			return;
		}
		shareMomentId = momentsBean.getId();
		// By default the title is the "own moment" prefix plus the description. When the moment
		// has a user whose id differs from the current user's id, the prefix is formatted with
		// that user's nick instead.
		title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
		if (momentsBean.getUser() != null) {
			if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
				title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
			}
		}
		// Link to the moment's share page by id. For a type 2 moment with a first catalog content,
		// that content id is added, so moment 42 with content 7 gives "?moment=42&content=7".
		titleUrl = "http://www.moments-share.example/share/s.html?moment=" + momentsBean.getId();
		if (2 == momentsBean.getType()) {
			List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
			if (catalogBeans != null && catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null
					&& catalogBeans.get(0).getMomentContents().size() > 0) {
				titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
			}
		}
		shareFooter = String.format(getResources().getString(R.string.share_footer), "http://moments-share.example");

		// Every platform picks its image the same way: the cover path if there is one, else the
		// first file of the first catalog, using the video thumbnail for VIDEO and the path for
		// IMAGE. Each gets the CDN host before it and "!thumb.common" after it.
		dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
			@Override
			public void onWeixinSelect() {
				Wechat.ShareParams wechat = new Wechat.ShareParams();
				wechat.setShareType(Platform.SHARE_WEBPAGE);
				wechat.setTitle(title + shareFooter);
				wechat.setUrl(titleUrl);
				if (momentsBean.getCover() != null) {
					wechat.setImageUrl("http://moments-space.cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
				} else {
					List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
					if (catalogBeans != null && catalogBeans.size() > 0) {
						List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
						if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
							FileBean fileBean = catalogContentBeans.get(0).getFile();
							if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
								wechat.setImageUrl("http://moments-space.cdn.example"
										+ fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
							} else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
								wechat.setImageUrl("http://moments-space.cdn.example"
										+ fileBean.getPath() + "!thumb.common");
							}
						}
					} else {
						// Only the two WeChat targets fall back to the launcher icon, and only
						// when the moment has no catalogs at all. A catalog whose first file is
						// neither video nor image gives no image.
						Bitmap imageData = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
						wechat.setImageData(imageData);
					}
				}
				Platform platform = ShareSDK.getPlatform(mContext, Wechat.NAME);
				// The activity is the listener, so onComplete, onError and onCancel below receive
				// the share result.
				platform.setPlatformActionListener(NewTopicActivity.this);
				platform.share(wechat);
			}

			@Override
			public void onMomentsSelect() {
				WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
				wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
				wechatMoments.setTitle(title + shareFooter);
				wechatMoments.setUrl(titleUrl);
				if (momentsBean.getCover() != null) {
					wechatMoments.setImageUrl("http://moments-space.cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
				} else {
					List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
					if (catalogBeans != null && catalogBeans.size() > 0) {
						List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
						if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
							FileBean fileBean = catalogContentBeans.get(0).getFile();
							if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
								wechatMoments.setImageUrl("http://moments-space.cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
							} else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
								wechatMoments.setImageUrl("http://moments-space.cdn.example" + fileBean.getPath() + "!thumb.common");
							}
						}
					} else {
						Bitmap imageData = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
						wechatMoments.setImageData(imageData);
					}
				}
				Platform platform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
				platform.setPlatformActionListener(NewTopicActivity.this);
				platform.share(wechatMoments);
			}

			@Override
			public void onWeiboSelect() {
				SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
				// Weibo takes a single text field, so the title, link and footer are joined in it.
				weibo.setText(title + titleUrl + shareFooter);
				if (momentsBean.getCover() != null) {
					weibo.setImageUrl("http://moments-space.cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
				} else {
					List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
					if (catalogBeans != null && catalogBeans.size() > 0) {
						List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
						if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
							FileBean fileBean = catalogContentBeans.get(0).getFile();
							if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
								weibo.setImageUrl("http://moments-space.cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
							} else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
								weibo.setImageUrl("http://moments-space.cdn.example" + fileBean.getPath() + "!thumb.common");
							}
						}
					}
				}
				Platform platform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				platform.setPlatformActionListener(NewTopicActivity.this);
				platform.share(weibo);
			}

			@Override
			public void onQQSelect() {
				QQ.ShareParams qq = new QQ.ShareParams();
				// QQ and QZone keep the title and link separate and put the footer in the text.
				qq.setTitle(title);
				qq.setTitleUrl(titleUrl);
				qq.setText(shareFooter);
				if (momentsBean.getCover() != null) {
					qq.setImageUrl("http://moments-space.cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
				} else {
					List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
					if (catalogBeans != null && catalogBeans.size() > 0) {
						List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
						if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
							FileBean fileBean = catalogContentBeans.get(0).getFile();
							if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
								qq.setImageUrl("http://moments-space.cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
							} else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
								qq.setImageUrl("http://moments-space.cdn.example" + fileBean.getPath() + "!thumb.common");
							}
						}
					}
				}
				Platform platform = ShareSDK.getPlatform(mContext, QQ.NAME);
				platform.setPlatformActionListener(NewTopicActivity.this);
				platform.share(qq);
			}

			@Override
			public void onQQZoneSelect() {
				QZone.ShareParams qzone = new QZone.ShareParams();
				qzone.setTitle(title);
				qzone.setTitleUrl(titleUrl);
				qzone.setText(shareFooter);
				if (momentsBean.getCover() != null) {
					qzone.setImageUrl("http://moments-space.cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
				} else {
					List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
					if (catalogBeans != null && catalogBeans.size() > 0) {
						List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
						if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
							FileBean fileBean = catalogContentBeans.get(0).getFile();
							if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
								qzone.setImageUrl("http://moments-space.cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
							} else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
								qzone.setImageUrl("http://moments-space.cdn.example" + fileBean.getPath() + "!thumb.common");
							}
						}
					}
				}
				Platform platform = ShareSDK.getPlatform(mContext, QZone.NAME);
				platform.setPlatformActionListener(NewTopicActivity.this);
				platform.share(qzone);
			}

		});

	}

	/**
	 * Row index of the open operate dialog; set by onOperateClick and read by the item callbacks
	 * when they fire.
	 */
	private int operateIndex = 0;

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		ToastUtil.toast(this, "分享成功！");
		// Records the share on the server for the moment of the most recent toShare call; the
		// result is ignored either way.
		DaoUtil.getInstance().momentsDao.shareMoment(shareMomentId, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {

			}

			@Override
			public void onFailure(int statusCode, String msg) {

			}
		});
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		ToastUtil.toast(this, "分享失败！");
	}

	@Override
	public void onCancel(Platform platform, int i) {
		ToastUtil.toast(this, "分享已取消！");
	}

	@Override
	public void onAddAttentionClick(Button btn_fragment_operate_item3) {

	}

	@Override
	public void onDownLoad() {

	}

	@Override
	public void onItem1Click() {
		// The dialog's first item toggles collection for the row that opened it.
		toCollection(operateIndex);
	}

	@Override
	public void onItem2Click() {
		// Opens the report screen with the chosen moment's id.
		startActivity(new Intent(mContext, ReportActivity.class).putExtra("momentId", dataList.get(operateIndex).getId()));
	}

	@Override
	public void onItem3Click() {
		dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
			@Override
			public void onOkClick() {
				// operateIndex is read when OK is pressed, not when the dialog opened.
				deleteMoment(operateIndex);
			}

			@Override
			public void onCancelClick() {

			}
		});
	}

	@Override
	public void onItem4Click() {

	}

	@Override
	public void onItem5Click() {

	}


	@Override
	public void onAvatarClick(int position) {
		// Opens that row author's profile by user id.
		startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", dataList.get(position).getUser().getId()));
	}

	@Override
	public void onMsgPhotoItemClick(final List<CatalogContentBean> contentBeans, int position) {
		// Only contents with a file are added, and position is passed on unchanged, so it indexes
		// this filtered path list.
		List<String> images = new ArrayList<String>();
		for (CatalogContentBean contentBean : contentBeans) {
			if (contentBean != null && contentBean.getFile() != null) {
				images.add(contentBean.getFile().getPath());
			}
		}
		startActivity(new Intent(mContext, ImagePreviewActivity.class).putExtra("position", position).putExtra("images", JSON.toJSONString(images)));
	}

	/**
	 * These checks are tried in order: a VR moment, a non-empty info link, then a known type. The
	 * first match starts its activity and the tap ends there.
	 */
	@Override
	public void onMsgBodyClick(int position) {
		MomentsBean momentsBean = dataList.get(position);
		// The VR route needs a whole chain: the first catalog, its first content, that content's
		// file and the file's video info. If any link is missing, the checks go on to the info
		// link and the type.
		if (momentsBean.getVr() == 1) {
			List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
			if (momentCatalogs != null && momentCatalogs.size() > 0) {
				CatalogBean catalogBean = momentCatalogs.get(0);
				List<CatalogContentBean> momentContents = catalogBean.getMomentContents();

				if (momentContents != null && momentContents.size() > 0) {
					CatalogContentBean catalogContentBean = momentContents.get(0);
					FileBean file = catalogContentBean.getFile();

					if (file != null) {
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
		// A non-empty info link opens it in RTXActivity.
		if (!TextUtils.isEmpty(momentsBean.getInfo())) {
			startActivity(new Intent(mContext, RTXActivity.class)
					.putExtra("link", momentsBean.getInfo())
					.putExtra("praiseCount", momentsBean.getPraiseCount())
					.putExtra("momentId", momentsBean.getId()));
			return;
		}

		// Type 1 opens the picture detail, types 2 and 3 the video detail; any other type does
		// nothing.
		if (1 == dataList.get(position).getType()) {

			startActivity(new Intent(mContext, NewsPictureInfoActivity.class).
					putExtra("praiseCount", momentsBean.getPraiseCount()).
					putExtra("momentId", dataList.get(position).getId()));

		} else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {

			startActivity(new Intent(mContext, NewsVideoInfoActivity.class).
					putExtra("praiseCount", momentsBean.getPraiseCount()).
					putExtra("momentId", dataList.get(position).getId()));
		}

	}

	@Override
	public void onOperateClick(final int position) {
		boolean isSelf = false;
		//判断是否为自己创建的动态
		if (dataList.get(position).getUser() != null && MainApplication.getInstance().isLogined()) {
			if (MainApplication.getInstance().getUsId() == dataList.get(position).getUser().getId()) {
				isSelf = true;
			}
		}

		// Stored before the dialog opens, because its item callbacks only get the row index from
		// here.
		operateIndex = position;
		dialogUtil.showOperatePickerDialog(dataList.get(position).isCollected(), isSelf, false, false, -1, false, this);
	}

	@Override
	public void onGoodClick(final int position) {
		addGood(dataList.get(position));
	}

	@Override
	public void onCommentClick(final int position) {
		MomentsBean momentsBean = dataList.get(position);
		// A comment tap follows the same routing as a body tap, opening the VR player, the info
		// link or the detail screen.
		if (momentsBean.getVr() == 1) {
			List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
			if (momentCatalogs != null && momentCatalogs.size() > 0) {
				CatalogBean catalogBean = momentCatalogs.get(0);
				List<CatalogContentBean> momentContents = catalogBean.getMomentContents();

				if (momentContents != null && momentContents.size() > 0) {
					CatalogContentBean catalogContentBean = momentContents.get(0);
					FileBean file = catalogContentBean.getFile();

					if (file != null) {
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
		if (!TextUtils.isEmpty(momentsBean.getInfo())) {
			startActivity(new Intent(mContext, RTXActivity.class)
					.putExtra("praiseCount", momentsBean.getPraiseCount())
					.putExtra("link", momentsBean.getInfo())
					.putExtra("momentId", momentsBean.getId()));
			return;
		}
		if (1 == dataList.get(position).getType()) {

			startActivity(new Intent(mContext, NewsPictureInfoActivity.class).
					putExtra("praiseCount", momentsBean.getPraiseCount()).
					putExtra("momentId", dataList.get(position).getId()));

		} else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {

			startActivity(new Intent(mContext, NewsVideoInfoActivity.class).
					putExtra("praiseCount", momentsBean.getPraiseCount()).
					putExtra("momentId", dataList.get(position).getId()));
		}

	}

	@Override
	public void onShareClick(final int position) {
		toShare(dataList.get(position));
	}

	@Override
	public void loadNextPage() {
		// Called by the list adapter; it goes straight to initData without setting isRefresh, so
		// the page is added to the rows, and a call made while a page is loading is dropped.
		initData();
	}

	/*
	统计相关
	 */
	private long mStartTime = 0l;
	/**
	 * mEndTime and mDuration are filled in onDestroy.
	 */
	private long mEndTime = 0l;
	private long mDuration;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Time on screen in milliseconds: a start of 1000 and an end of 61000 give 60000. That
		// value goes in as the event value, and the map holds "userId_" plus DateUtil's duration
		// text under "new_topic".
		mEndTime = System.currentTimeMillis();
		Map<String, String> collect = new HashMap<String, String>();

		mDuration = mEndTime - mStartTime;
		int userId = MainApplication.getInstance().getUsId();
		collect.put("new_topic", userId + "_" + DateUtil.getDuration(mStartTime, mEndTime));
		MobclickAgent.onEventValue(mContext, "new_topic", collect, (int) mDuration);
	}

	@Override
	public void setTag() {
		// Tag used by the base class, set to this class's simple name.
		TAG = this.getClass().getSimpleName();
	}

	/**
	 * Set by refreshData and cleared by the first label response; it decides whether labeList is
	 * cleared before new labels are added.
	 */
	private boolean refresh = false;

	@Override
	public void onItemClick(int position) {
		// Label type "1" opens the attention screen and "2" the competitions screen; any other
		// type, null included, opens the tag screen. Each gets the label name as tagName.
		LabelBean labelBean = labeList.get(position);
		String type = labelBean.getType();
		String name = labelBean.getName();

		if ("1".equals(type)) {
			startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", name));
		} else if ("2".equals(type)) {
			startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", name));
		} else {
			startActivity(new Intent(mContext, TagActivity.class).putExtra("tagName", name));
		}
	}

	/**
	 * Item spacing: every item gets space on the left, right and bottom. The first two adapter
	 * positions get twice the space on top, so space 8 gives them a top of 16, while other items
	 * keep the top of 0 that RecyclerView resets before each call.
	 */
	class PblItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public PblItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {

			outRect.bottom = space;
			outRect.left = space;
			outRect.right = space;
			// 前两项额外设置上间距
			if (parent.getChildAdapterPosition(view) == 0) {

				outRect.top = space*2;

			}else  if (parent.getChildAdapterPosition(view) == 1) {

				outRect.top = space*2;

			}

		}
	}
}
