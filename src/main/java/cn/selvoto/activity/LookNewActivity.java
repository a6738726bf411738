/*
 * Shows a paged feed of moments loaded through momentsDao.getHotMomentsForPages, with
 * pull-to-refresh, a toggle between a two-column staggered grid and a single-column list, and
 * per-item actions such as like, collect, delete, report, share and opening a detail screen. Both
 * adapters are built over the same dataList, so the load callback, the action callbacks and the
 * layout switch all read or change that one list and then notify adapters. Loading runs
 * refreshData, then loadData, then initData; isLoading allows one request at a time, isRefresh
 * decides whether a page replaces or extends the list, and dataListExistMap drops moments whose id
 * is already shown. The adapters report taps by position into dataList, and operateIndex carries
 * the position from onOperateClick to the picker dialog's item callbacks.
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
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.HotListAdapter;
import cn.selvoto.adapter.LableNewLinearAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback target for both adapters, the two header image views, the share platforms
 * and the operate picker dialog, so every user action on this screen ends in one of the methods
 * below.
 */
public class LookNewActivity extends BaseActivity implements HotListAdapter.CallBack, View.OnClickListener, LableNewLinearAdapter.OnItemClick, PlatformActionListener, OperatePickerDialog.OperatePickerCallBack {
    /**
     * Set to this in onCreate before initView runs; the adapters, DAO callbacks, intents and
     * toasts all use it.
     */
    private Context mContext;
    //刷新标识
    private boolean isRefresh = false;
    //刷新页面的页码
    private int mRefreshPageNum = 1;
    //刷新时页码
    private int pageNum = 1;
    /**
     * Becomes true when initData sends a request and false again in either DAO callback;
     * refreshData and initData both check it, so a second request is not sent while one is
     * pending.
     */
    private boolean isLoading = false;
    /**
     * Passed to both adapter constructors; this class changes the list in place and calls
     * notifyDataSetChanged instead of handing the adapters a new list.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    //用来标记数据是否存在过 key 动态id
    private Map<Integer, Boolean> dataListExistMap = new HashMap<>();

    @Override
    public void setTag() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView because initView looks the views up, and
        // initView must run before refreshData because the load path uses the refresh frame, the
        // adapters and the state view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_new);
        mContext = this;
        initView();
        refreshData();
    }

    private MultiStateView mMultiStateView;
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Only one of the two decorations is attached at a time; each layout switch removes the other
     * one before adding its own, so item spacing is not applied twice.
     */
    private RecyclerView.ItemDecoration mPblItemDecoration;
    private RecyclerView.ItemDecoration mListItemDecoration;
    private RecyclerView mRecyclerView;
    private ImageView mIv_showType;
    private ImageView mIv_publish;
    private LinearLayoutManager mLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private HotListAdapter mWaterFullStyleAdapter;
    private LableNewLinearAdapter mListStyleAdapter;

    /**
     * The two values currentShowState can take; changeLayoutManager switches on them.
     */
    private static final int TYPE_LIST = 0, TYPE_WATERFULL = 1;

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mIv_showType = findViewById(R.id.iv_tag_new_changetype);
        mIv_publish = findViewById(R.id.iv_tag_new_add);
        mMultiStateView = findViewById(R.id.multiStateView);
        mPtrFrameLayout = findViewById(R.id.load_more_grid_view_ptr_frame);
        // Both image views send taps to onClick, which tells them apart by view id.
        mIv_showType.setOnClickListener(this);
        mIv_publish.setOnClickListener(this);
        initStateView();
        initRefreshView();
    }

    private void initStateView() {
        // Tapping the error view shows the loading state again and starts a fresh refresh from
        // page one.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        // The empty view retries the same way as the error view.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        // The screen starts in the loading state; the callbacks in initData later move it to
        // content, empty or error.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    private void initRefreshView() {
        // Both adapters are created at once over dataList, so a later layout switch only swaps the
        // attached adapter and does not reload data.
        mWaterFullStyleAdapter = new HotListAdapter(mContext, dataList);
        mListStyleAdapter = new LableNewLinearAdapter(mContext, dataList);
        mWaterFullStyleAdapter.setCallBack(this);
        mListStyleAdapter.setOnItemClick(this);
        // These fields are still null on the first call, so the checks create every object here;
        // change2List and change2Waterfull repeat the same checks.
        if (mPblItemDecoration == null)
            mPblItemDecoration = new PblItemDecoration(UIUtils.dpToPx(2));
        if (mListItemDecoration == null)
            mListItemDecoration = new ListItemDecoration(UIUtils.dpToPx(2));
        if (mLayoutManager == null)
            mLayoutManager = new LinearLayoutManager(mContext);
        // Two vertical spans form the grid; together with the grid decoration and HotListAdapter
        // below, this makes the grid the starting layout, which matches currentShowState starting
        // at TYPE_WATERFULL.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(mPblItemDecoration);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.setAdapter(mWaterFullStyleAdapter);
        // The pull header stays in its refreshing state for at least 1000 ms, even when the
        // response arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when mRecyclerView cannot scroll further up; the check
                // uses the RecyclerView itself rather than the content view the frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
    }


    /**
     * Starts over from the first page: it marks the next response as a replacement and resets
     * pageNum, unless a request is already pending.
     */
    private void refreshData() {
        if (isLoading) {
            // This pull starts no request of its own, so the header is closed here at once rather
            // than waiting for a callback.
            mPtrFrameLayout.refreshComplete();
            return;
        }
        isRefresh = true;
        // mRefreshPageNum stays 1, so after two loaded pages pageNum is 3, and a refresh sets it
        // back to 1 before the request.
        pageNum = mRefreshPageNum;
        loadData();

    }

    /**
     * The adapter's onLoadNextData also comes here without setting isRefresh, so that path fetches
     * the page after the last one loaded and appends it.
     */
    private void loadData() {
        initData();
    }

    /**
     * Sends one page request when none is pending and merges the result into dataList; a call made
     * while isLoading is true does nothing.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;
            // A refresh, or an empty list, sends -1; a load-more sends the createTime of the last
            // shown moment along with pageNum, so the request is tied to where the list currently
            // ends.
            long updateTime = -1;
            if (!isRefresh && dataList != null && dataList.size() > 0) {
                updateTime = dataList.get(dataList.size() - 1).getCreateTime();
            }
            DaoUtil.getInstance().momentsDao.getHotMomentsForPages(false, pageNum, updateTime, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    // isLoading is cleared before anything else, so every path through this
                    // callback lets the next request go out.
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A null page switches the view to the empty state and shows a toast whatever
                    // dataList already holds, and pageNum is not advanced.
                    if (pageBean == null) {
                        mPtrFrameLayout.refreshComplete();
                        ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // pageNum advances on every parsed page, even one with no entities; after
                        // a refresh sets it to 1, success makes it 2, which the next load-more
                        // requests.
                        pageNum++;
                        // The page's entities field arrives as a JSON string and is parsed a
                        // second time into the moment list.
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // The old items are cleared only once the refresh response arrives, so
                        // they stay on screen during loading and after a failed refresh.
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                            // The id map is cleared with the list; otherwise ids from the old list
                            // would block the same moments from coming back.
                            dataListExistMap.clear();
                        }
                        if (momentsBeans != null && momentsBeans.size() > 0) {
                            for (int i = 0; i < momentsBeans.size(); i++) {
                                MomentsBean momentsBean = momentsBeans.get(i);
                                // Null entries and ids already shown are skipped; if page one held
                                // ids 5, 4, 3 and page two returns 3, 2, only 2 is appended.
                                if (momentsBean != null)
                                    if (dataListExistMap.get(momentsBean.getId()) == null) {
                                        dataList.add(momentsBean);
                                        dataListExistMap.put(momentsBean.getId(), true);
                                    }
                            }
                        }
                        // Both adapters are notified because both read dataList, so the one not
                        // attached is up to date when the layout is switched.
                        mWaterFullStyleAdapter.notifyDataSetChanged();
                        mListStyleAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        // The choice between empty and content depends on the whole list, not this
                        // page: an empty second page after a full first page still shows content.
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // A failure shows the message and resets both flags; the error view appears
                    // only when nothing is listed, otherwise the current items stay.
                    ToastUtil.toast(mContext, msg);
                    // With isRefresh cleared, a later load-more appends rather than replaces,
                    // using the pageNum that refreshData set.
                    isRefresh = false;
                    isLoading = false;
                    mPtrFrameLayout.refreshComplete();
                    if (dataList.size() == 0) mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tag_new_changetype:
                changeLayoutManager();
                break;
            case R.id.iv_tag_new_add:
                // A logged-in user goes to AlbumActivity with isHome true and selectType 0; anyone
                // else is sent to LoginActivity.
                if (MainApplication.getInstance().isLogined()) {
                    // The application-wide selection list is emptied before the album screen
                    // opens.
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(this, AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Starts at 1, TYPE_WATERFULL, to match the grid that initRefreshView attaches; only
     * change2List and change2Waterfull change it.
     */
    private int currentShowState = 1;

    private void changeLayoutManager() {
        // Each tap flips the layout: from 1 the list is shown and the state becomes 0, and the
        // next tap returns to the grid and sets 1.
        switch (currentShowState) {
            case TYPE_LIST:
                change2Waterfull();
                break;
            case TYPE_WATERFULL:
                change2List();
                break;
        }
    }

    /**
     * Switches to the single-column list: sets the state and icon, makes sure the needed objects
     * exist, then swaps decoration, layout manager and adapter.
     */
    private void change2List() {
        currentShowState = TYPE_LIST;
        mIv_showType.setImageResource(R.drawable.bq_19);
        if (mPblItemDecoration == null)
            mPblItemDecoration = new PblItemDecoration(UIUtils.dpToPx(2));
        if (mListItemDecoration == null)
            mListItemDecoration = new ListItemDecoration(UIUtils.dpToPx(2));
        if (mLayoutManager == null)
            mLayoutManager = new LinearLayoutManager(mContext);
        if (mListStyleAdapter == null)
            mListStyleAdapter = new LableNewLinearAdapter(mContext, dataList);
        // The grid decoration is removed before the list one is added, so only one spacing rule
        // applies to the items.
        mRecyclerView.removeItemDecoration(mPblItemDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mListItemDecoration);
        // The list adapter was notified on every load, so it shows the current dataList as soon as
        // it is attached.
        mRecyclerView.setAdapter(mListStyleAdapter);
    }

    /**
     * The reverse of change2List: restores the grid state, icon, staggered layout manager, grid
     * decoration and HotListAdapter.
     */
    private void change2Waterfull() {
        currentShowState = TYPE_WATERFULL;
        mIv_showType.setImageResource(R.drawable.pbl_11);
        if (mListItemDecoration == null)
            mListItemDecoration = new ListItemDecoration(UIUtils.dpToPx(2));
        if (mPblItemDecoration == null)
            mPblItemDecoration = new PblItemDecoration(UIUtils.dpToPx(2));
        if (mStaggeredGridLayoutManager == null)
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        if (mWaterFullStyleAdapter == null)
            mWaterFullStyleAdapter = new HotListAdapter(mContext, dataList);
        // The list decoration is removed first so its margins are not added on top of the grid
        // ones.
        mRecyclerView.removeItemDecoration(mListItemDecoration);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(mPblItemDecoration);
        mRecyclerView.setAdapter(mWaterFullStyleAdapter);
    }

    /**
     * Spacing for the two-column grid: each item gets space on its left and right, so adjacent
     * columns are 2 * space apart, and 2 * space below.
     */
    class PblItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public PblItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With space s, every item gets left s, right s and bottom 2s; adapter positions 0 and
            // 1, the first item of each column, also get top 2s so the top edge matches the gap
            // between rows.
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = space * 2;
            outRect.right = space;
            outRect.left = space;

            if (position == 0 || position == 1) {
                outRect.top = space * 2;
            }
        }
    }

    /**
     * Spacing for the list: side margins of space, a gap of 2 * space below each row, and the same
     * gap above the first row only.
     */
    class ListItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public ListItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space * 2;

            // Only adapter position 0 gets a top offset; every later row is already separated by
            // the bottom offset of the row above it.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space * 2;
            }
        }
    }

    /**
     * Sends the delete for the moment at this index and, on success, removes that index from
     * dataList and refreshes the list adapter; on failure only the message is shown.
     */
    public void deleteMoment(int position) {
        DaoUtil.getInstance().momentsDao.deleteMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                dataList.remove(position);
                mListStyleAdapter.notifyDataSetChanged();
                ToastUtil.toast(mContext, "动态删除成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(mContext, msg);

            }
        });
    }

    /**
     * Toggles the collect state of the moment at this index: a collected moment is uncollected and
     * any other is collected, and the local flag is changed only after the DAO reports success.
     */
    private void toCollection(int position) {
        if (dataList.get(position).isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.get(position).setCollected(false);
                    mListStyleAdapter.notifyDataSetChanged();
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
                    mListStyleAdapter.notifyDataSetChanged();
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
     * Set while a like or unlike request is pending, so repeated taps are ignored; both callbacks
     * reset it.
     */
    private boolean isGoodOperatting = false;

    /**
     * Toggles the like on one moment after checking login and null; on success the praised flag
     * flips and the count moves by one, so a count of 7 that was not liked becomes 8.
     */
    private void addGood(MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(mContext, "请先登录");
            return;
        }
        if (momentsBean == null) return;
        if (!isGoodOperatting) {
            isGoodOperatting = true;
            if (momentsBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        momentsBean.setPraised(false);
                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                        mListStyleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // On failure only the guard is released; the moment keeps its flag and
                        // count.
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
                        mListStyleAdapter.notifyDataSetChanged();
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
     * Set by toShare and read by the share dialog callbacks and onComplete; each toShare call
     * overwrites them, so onComplete reports the moment shared last.
     */
    private String title;
    private String titleUrl;
    private String shareFooter;
    private int shareMomentId;

    /**
     * Builds the share title, link and footer for one moment, then shows the share dialog; each
     * platform callback builds its own params from these fields and the moment.
     */
    private void toShare(MomentsBean momentsBean) {
        if (momentsBean != null) {
            shareMomentId = momentsBean.getId();
            // The title starts as the self-share prefix plus the description, and is replaced by
            // the user-share format with the author's nick when the author's id differs from the
            // current user id.
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if (momentsBean.getUser() != null)
                if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                    title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
                }
            // The link carries the moment id; for type 2 it also carries the id of the first
            // content item of the first catalog, when one exists.
            titleUrl = "http://www.app.example/share/s.html?moment=" + momentsBean.getId();
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0)
                    if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0)
                        titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
            }
            // The footer is the share_footer string formatted with the site address.
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://app.example");
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    // WeChat receives a web page share whose title includes the footer; the image
                    // is the cover if present, else the first content item's video thumbnail or
                    // image path, and the app icon bitmap when the moment has no catalogs.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    // The media host is prefixed and a thumbnail suffix appended to the stored
                    // path; the same pattern is used for every image URL below.
                    if (momentsBean.getCover() != null)
                        sp.setImageUrl("http://media.app.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            // The launcher icon is used only when there are no catalogs; with
                            // catalogs but no usable video or image, no image is set at all.
                            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    Platform wx = ShareSDK.getPlatform(mContext, Wechat.NAME);
                    // The activity is the listener, so onComplete, onError or onCancel reports the
                    // result of this share.
                    wx.setPlatformActionListener(LookNewActivity.this);
                    wx.share(sp);

                }

                @Override
                public void onMomentsSelect() {
                    // Moments sharing repeats the WeChat parameters and image choice, with its own
                    // params type and platform.
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null)
                        sp.setImageUrl("http://media.app.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    Platform wechatMoments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(LookNewActivity.this);
                    wechatMoments.share(sp);
                }

                @Override
                public void onWeiboSelect() {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // Weibo gets no separate link field, so the title, link and footer are joined
                    // into one text.
                    sp.setText(title + titleUrl + shareFooter);
                    // Picks the image like the WeChat case but has no launcher icon fallback when
                    // nothing matches.
                    if (momentsBean.getCover() != null)
                        sp.setImageUrl("http://media.app.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    // The platform is looked up by SinaWeibo.NAME, so this share goes to Weibo.
                    Platform qqzone = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                    qqzone.setPlatformActionListener(LookNewActivity.this);
                    qqzone.share(sp);
                }

                @Override
                public void onQQSelect() {
                    // QQ takes the title and link in their own fields and the footer as the text;
                    // the image choice matches Weibo's.
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null)
                        sp.setImageUrl("http://media.app.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qzone = ShareSDK.getPlatform(mContext, QQ.NAME);
                    qzone.setPlatformActionListener(LookNewActivity.this);
                    qzone.share(sp);
                }

                @Override
                public void onQQZoneSelect() {
                    // QZone is filled the same way as QQ, with its own params type and platform.
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null)
                        sp.setImageUrl("http://media.app.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.app.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
                    qzone.setPlatformActionListener(LookNewActivity.this);
                    qzone.share(sp);
                }
            });
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.toast(LookNewActivity.this, "分享成功！");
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
        // A failed share only shows a toast; nothing is reported.
        ToastUtil.toast(LookNewActivity.this, "分享失败！");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled share only shows a toast.
        ToastUtil.toast(LookNewActivity.this, "分享已取消！");

    }

    @Override
    public void onItem3Click() {
        // Asks for confirmation first; only the OK button deletes the moment at operateIndex, and
        // cancel does nothing.
        dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                deleteMoment(operateIndex);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Left empty, so taps routed here have no effect on this screen.
     */
    @Override
    public void onAddAttentionClick(Button paramButton) {

    }

    @Override
    public void onDownLoad() {

    }

    @Override
    public void onItem2Click() {
        // Opens the report screen for the moment chosen in onOperateClick.
        startActivity(new Intent(mContext, ReportActivity.class).putExtra("momentId", dataList.get(operateIndex).getId()));
    }

    @Override
    public void onItem1Click() {
        // Collect or uncollect the moment chosen in onOperateClick.
        toCollection(operateIndex);
    }

    @Override
    public void onItem4Click() {

    }

    @Override
    public void onItem5Click() {

    }

    @Override
    public void onAvatarClick(int position) {
        // Opens the author's profile, passing the author's id as userId.
        startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId",  dataList.get(position).getUser().getId()));
    }

    @Override
    public void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position) {
        // Gathers the file paths of the non-null content items and passes them as one JSON string,
        // together with the tapped position, to the preview screen.
        List<String> images = new ArrayList<>();
        for (CatalogContentBean contentBean : contentBeans) {
            if (contentBean != null && contentBean.getFile() != null) {
                images.add(contentBean.getFile().getPath());
            }
        }
        startActivity(new Intent(mContext, ImagePreviewActivity.class).putExtra("position", position).putExtra("images", JSON.toJSONString(images)));
    }

    @Override
    public void onMsgBodyClick(int position) {
        MomentsBean momentsBean = dataList.get(position);
        // A VR moment opens the VR player with the origin URL of the first file's video info. The
        // three checks here are tried in order; the first match starts its screen and the tap
        // ends there.
        if (momentsBean.getVr() == 1) {
            // When the VR check fails at any level of this chain, the tap falls through to the
            // link and type checks below.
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
                            String url = videoInfo.getOrigin();
                            Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                            intent.putExtra("VR_URL", url);
                            intent.putExtra("momentId", momentsBean.getId());
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
        // A moment with a non-empty info value opens RTXActivity with that value as the link,
        // whatever its type.
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(mContext, RTXActivity.class)
                    .putExtra("link", momentsBean.getInfo())
                    .putExtra("momentId", momentsBean.getId()));
            return;
        }
        // Type 1 opens the picture detail, types 2 and 3 open the video detail, and any other type
        // does nothing.
        if (1 == dataList.get(position).getType()) {
            startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
        } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
            startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
        }

    }

    /**
     * The index chosen in the last onOperateClick; onItem1Click, onItem2Click and the delete in
     * onItem3Click act on it, and it starts at 0.
     */
    private int operateIndex = 0;

    @Override
    public void onOperateClick(int position) {
        // isSelf is true only when the user is logged in, the moment has an author and the
        // author's id equals the current user id.
        boolean isSelf = false;
        if (dataList.get(position).getUser() != null && MainApplication.getInstance().isLogined())
            if (MainApplication.getInstance().getUsId() == dataList.get(position).getUser().getId()) {
                isSelf = true;
            }
        operateIndex = position;
        // The position is stored before the dialog opens, so the item callbacks act on this
        // moment; the collected flag is also passed to the dialog.
        dialogUtil.showOperatePickerDialog(dataList.get(position).isCollected(), false, false, isSelf, -1, false, this);
    }

    @Override
    public void onGoodClick(int position) {
        // Likes or unlikes the moment at this position through addGood.
        addGood(dataList.get(position));
    }

    @Override
    public void onCommentClick(int position) {
        // Routes the same way as onMsgBodyClick, VR, then link, then type, but every intent also
        // carries isHot set to true.
        MomentsBean momentsBean = dataList.get(position);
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
                            String url = videoInfo.getOrigin();
                            Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                            intent.putExtra("VR_URL", url);
                            intent.putExtra("momentId", momentsBean.getId());
                            intent.putExtra("isHot", true);
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(mContext, RTXActivity.class)
                    .putExtra("link", momentsBean.getInfo())
                    .putExtra("isHot", true)
                    .putExtra("momentId", momentsBean.getId()));
            return;
        }
        if (1 == dataList.get(position).getType()) {
            startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("momentId", dataList.get(position).getId())
                    .putExtra("isHot", true));
        } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
            startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("momentId", dataList.get(position).getId())
                    .putExtra("isHot", true));
        }

    }

    @Override
    public void onShareClick(int position) {
        toShare(dataList.get(position));
    }

    @Override
    public void onLoadNextData() {
        loadData();
    }

    @Override
    public void onIndexItemClick(int position) {
        MomentsBean momentsBean = dataList.get(position);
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
                            String url = videoInfo.getOrigin();
                            Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                            intent.putExtra("VR_URL", url);
                            intent.putExtra("momentId", momentsBean.getId());
                            intent.putExtra("isHot", true);
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(mContext, RTXActivity.class)
                    .putExtra("link", momentsBean.getInfo())
                    .putExtra("isHot", true)
                    .putExtra("momentId", momentsBean.getId()));
            return;
        }
        if (1 == dataList.get(position).getType()) {
            startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("isHot", true).putExtra("momentId", dataList.get(position).getId()));
        } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
            startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("isHot", true).putExtra("momentId", dataList.get(position).getId()));
        }
    }
}
