/*
 * Shows the moments that carry one tag, taken from the "tagName" extra, in a pull-to-refresh
 * RecyclerView. The view switches between a one-column list and a two-column staggered grid, and
 * has a newest/hottest tab. Both layouts share mPblData: initData fetches one page at a time
 * through the moments DAO, then either appends it or, after a refresh, replaces the list, and sets
 * the loading/empty/error/content state view. Every refresh trigger (tab change, pull, retry tap)
 * sets mIsRefresh and resets the page number to 1 before calling initData, while the adapters ask
 * for the next page as their last items are bound. Item callbacks open detail, profile, report,
 * preview and VR screens, toggle collect and like state, delete moments, or build share parameters
 * for the ShareSDK platforms, whose results come back through this activity's
 * PlatformActionListener methods.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.LableNewLinearAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.ImageInfo;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;
import cn.selvoto.widget.video.MediaHelp;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PlatformActionListener because toShare registers this activity on each share
 * platform, so every share outcome lands in onComplete, onError or onCancel.
 */
public class TagActivity extends BaseActivity implements PlatformActionListener {

    private RadioGroup mRgList;
    private int mWindowWidth;

    private RecyclerView mRvList;
    private ImageView mIbChangeType;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private MultiStateView mMultiStateView;

    /**
     * Both adapters are recreated on every layout switch by changeRecyclerViewManager. Only the
     * one matching mNowPagerType is attached and gets notified by notifyDataSetChanged.
     */
    private LableNewPblAdapter mGridViewAdapter;
    private LableNewLinearAdapter mListviewAdapter;


    /** 图片布局样式标识 */
    private final int SHOW_PBL_PAGER = 1;
    /**
     * Values of mNowPagerType. changePagerType only toggles between these two, and
     * changeRecyclerViewManager has a branch for each.
     */
    private final int SHOW_LISTVIEW_PAGER = 2;


    /**
     * Starts in list mode, so the first changeRecyclerViewManager call from initView builds the
     * linear layout with LableNewLinearAdapter.
     */
    private int mNowPagerType = SHOW_LISTVIEW_PAGER;
    /**
     * Values of mNowTypeState. initData maps SHOW_NEW_STATE to mIsNews true and SHOW_HOT_STATE to
     * false before each request.
     */
    private final int SHOW_NEW_STATE = 1;
    private final int SHOW_HOT_STATE = 2;
    private int mNowTypeState = SHOW_NEW_STATE;
    /**
     * Set once in onCreate from the intent. It is shown in the header and sent with every page
     * request and new post.
     */
    private String mTagName;


    /** 当前列表数据 */
    private List<MomentsBean> mPblData = new ArrayList<>();

    private boolean mIsFrist = true;
    private boolean mIsLoadNext = false;
    private boolean mIsLastPage = false;
    /**
     * Counts next-page requests coming from either adapter. It is reset to 0 when the first page
     * of a refresh arrives.
     */
    private int mLoadNextCount = 0;

    /**
     * Both decorations are built once and swapped by changeRecyclerViewManager. The list one uses
     * a 1 dp unit and the grid one a 2 dp unit.
     */
    private RecyclerView.ItemDecoration mLvDecoration = new SpacesItemDecoration(UIUtils.dpToPx(1));
    private RecyclerView.ItemDecoration mPblDecoration = new PblItemDecoration(UIUtils.dpToPx(2));

    /** 分页请求页码 */
    private int mPblPageNum = 1;
    /** 分页请求游标 */
    private String cursor = "";
    /**
     * Copied from the last page's isHasNext. The adapters call initData for a next page only while
     * it is true. A null page or any failure sets it false until a later successful response sets
     * it again.
     */
    private boolean hasMore = true;

    /** 是否正在加载数据 */
    private boolean isLoading = false;
    /**
     * Set while a like or unlike request is in flight, so addGood ignores further taps until that
     * request ends in success or failure.
     */
    private boolean isGoodOperatting = false;


    /**
     * Y of the first ACTION_DOWN in the current gesture; 0 means none is recorded yet.
     */
    private float mDownY = 0;
    /**
     * Raised by every refresh trigger and consumed by the next successful response, which clears
     * mPblData before appending. This is how a refresh replaces the list instead of extending it.
     */
    private boolean mIsRefresh = false;
    private Handler mHandler = new Handler();

    /**
     * Share texts built by toShare for the moment shared most recently, read later by the share
     * dialog callbacks. shareMomentId is also what onComplete reports to the server.
     */
    private String title;
    private String titleUrl;
    /**
     * Tab flag sent with each request, derived from mNowTypeState at the start of initData.
     */
    boolean mIsNews;
    private int shareMomentId;
    private String shareFooter;


    @Override
    public void setTag() {

    }

    /**
     * Wires the header controls, reads the tag, and prepares the refresh frame and state view. It
     * then builds the layout with initView and starts the first load. initView must run after
     * mIbChangeType and mRvList are found, because changeRecyclerViewManager uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        setContentView(R.layout.activity_tag);

        mRgList = (RadioGroup) findViewById(R.id.rg_tag_radio_list);
        mRgList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Either tab restarts from page 1 in refresh mode. If a request is still running,
                // initData drops this call; when that request returns, it sees the changed tab or
                // page and requests again.
                switch (checkedId) {
                    case R.id.rb_tag_hot:
                        mNowTypeState = SHOW_HOT_STATE;
                        mIsRefresh = true;
                        mPblPageNum = 1;
                        initData();
                        break;
                    case R.id.rb_tag_news:
                        mNowTypeState = SHOW_NEW_STATE;
                        mIsRefresh = true;
                        mPblPageNum = 1;
                        initData();
                        break;
                }

            }
        });
        // 返回
        findViewById(R.id.iv_tag_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagActivity.this.finish();
            }
        });

        // Callers must supply extras holding "tagName". getExtras returns null when the intent
        // carries no extras at all.
        Bundle bundle = getIntent().getExtras();
        mTagName = bundle.getString("tagName");
        // 顶部标签
        TextView mTvTitle = (TextView) findViewById(R.id.tv_tag_top_title);
        mTvTitle.setText("# " + mTagName + " #");

        mRvList = (RecyclerView) findViewById(R.id.rv_tag_new_list);

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);
        // Pull resistance 2.2, and no refresh while the finger moves mainly sideways.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);


        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // Tapping the error or empty view shows the loading state and runs a full refresh from
        // page 1. The empty view's handler below does the same.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                mIsRefresh = true;
                mPblPageNum = 1;
                initData();
            }
        });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                mIsRefresh = true;
                mPblPageNum = 1;
                initData();
            }
        });
        // Starts in the loading state. initData's response later switches it to content, empty or
        // error.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        // 改变样式
        mIbChangeType = (ImageView) findViewById(R.id.iv_tag_new_changetype);
        mIbChangeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePagerType();
            }
        });

        // 发布
        findViewById(R.id.iv_tag_new_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting requires login. The shared selection list is cleared first, then
                // AlbumActivity opens with this tag in the "label" extra; a logged-out user gets
                // the login screen instead.
                if (MainApplication.getInstance().isLogined()) {
                    MainApplication.getInstance().getSelectList().clear();
                    TagActivity.this.startActivity(new Intent(TagActivity.this, AlbumActivity.class)
                            .putExtra("isHome", true).putExtra("selectType", 0).putExtra("label",mTagName));
                } else {
                    TagActivity.this.startActivity(new Intent(TagActivity.this, LoginActivity.class));
                }

            }
        });

        // initView attaches the layout manager and adapter before initData runs, so the first
        // response has an adapter to notify.
        initView();
        initData();
    }
    /**
     * 改变分页样式显示
     */
    private void changePagerType() {
        // Toggles between the two modes and rebuilds the view. mPblData is kept, so items already
        // loaded show in the new layout without a new request.
        switch (mNowPagerType) {
            case SHOW_PBL_PAGER:
                mNowPagerType = SHOW_LISTVIEW_PAGER;
                break;
            case SHOW_LISTVIEW_PAGER:
                mNowPagerType = SHOW_PBL_PAGER;
                break;
            default:
                break;
        }
        changeRecyclerViewManager();

    }


    private void initView() {
        // Keeps the refresh header visible for at least 1000 ms, even when the response returns
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                                          @Override
                                          public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                              // Checks mRvList rather than the frame's own content
                                              // view, so a pull starts a refresh only when the
                                              // list is scrolled to its top.
                                              return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRvList, header);
                                          }

                                          @Override
                                          public void onRefreshBegin(PtrFrameLayout frame) {
                                              mIsRefresh = true;
                                              mPblPageNum = 1;
                                              initData();
                                          }
                                      });

        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

        changeRecyclerViewManager();

    }

    /**
     * Attaches, for the current mode, a layout manager, a new adapter over mPblData, its
     * callbacks, one decoration and a scroll listener. It runs at start and on every mode switch,
     * and each call replaces all of these.
     */
    private void changeRecyclerViewManager() {
        switch (mNowPagerType) {
            case SHOW_PBL_PAGER:
                mIbChangeType.setImageResource(R.drawable.pbl_11);
                // Two vertical columns. LableNewPblAdapter inflates each cell at half the window
                // width.
                mRvList.setLayoutManager(new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL));
                mGridViewAdapter = new LableNewPblAdapter();
                mRvList.setAdapter(mGridViewAdapter);

                mGridViewAdapter.setOnItemClick(new OnItemClick() {

                    @Override
                    public void onLoadNextData() {
                        mIsLoadNext = true;
                        mLoadNextCount++;
                        // A next page loads only while the last response reported more. Several
                        // cells bound near the end may each call this; initData drops the repeats
                        // while isLoading is set.
                        if (hasMore) {
                            initData();
                        }
                    }

                    @Override
                    public void onIndexItemClick(int position) {
                        // Type 1 opens the picture detail, and types 2 and 3 open the video
                        // detail, both with the moment id. Any other type opens nothing.
                        if(1==mPblData.get(position).getType()){
                            TagActivity.this.startActivity(new Intent(TagActivity.this, NewsPictureInfoActivity.class)
                                    .putExtra("momentId", mPblData.get(position).getId()));
                        }else if(2==mPblData.get(position).getType()
                                ||3==mPblData.get(position).getType()){

                            TagActivity.this.startActivity(new Intent(TagActivity.this, NewsVideoInfoActivity.class)
                                    .putExtra("momentId", mPblData.get(position).getId()));


                        }
                    }
                });

                // Removing both before adding one keeps decorations from stacking across repeated
                // switches. Removing a decoration that is not attached has no effect.
                mRvList.removeItemDecoration(mLvDecoration);
                mRvList.removeItemDecoration(mPblDecoration);
                mRvList.addItemDecoration(mPblDecoration);
                if (!mIsFrist) {
                    mIsFrist = true;
                }

                // setOnScrollListener replaces the single listener set by the other mode, so the
                // list mode's playback check does not keep running in the grid.
                mRvList.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                    }
                });
                break;
            case SHOW_LISTVIEW_PAGER:
                mIbChangeType.setImageResource(R.drawable.bq_19);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                mRvList.setLayoutManager(layoutManager);
                // The list adapter is given mPblData itself, so appends and removals made in this
                // activity are what it shows once notified.
                mListviewAdapter = new LableNewLinearAdapter(this, mPblData);
                mRvList.setAdapter(mListviewAdapter);

                mListviewAdapter.setOnItemClick(new LableNewLinearAdapter.OnItemClick() {


                    @Override
                    public void onAvatarClick(int position) {
                        // Opens the author's profile with the user id. It reads getUser() without
                        // a null check.
                        TagActivity.this.startActivity(new Intent(TagActivity.this,NewUserInfoActivity.class)
                                .putExtra("userId",mPblData.get(position).getUser().getId()));
                    }

                    @Override
                    public void onMsgBodyClick(int position) {
                        if(1==mPblData.get(position).getType()){
                            TagActivity.this.startActivity(new Intent(TagActivity.this, NewsPictureInfoActivity.class)
                                    .putExtra("momentId", mPblData.get(position).getId()));
                        }else if(2==mPblData.get(position).getType()
                                ||3==mPblData.get(position).getType()){


                            TagActivity.this.startActivity(new Intent(TagActivity.this, NewsVideoInfoActivity.class)
                                    .putExtra("momentId", mPblData.get(position).getId()));

                        }
                    }

                    @Override
                    public void onOperateClick(final int position) {
                        // isSelf is true only when a user is logged in and their id equals the
                        // author's. A moment without a user is never treated as the viewer's own.
                        boolean isSelf = false;
                        if(mPblData.get(position).getUser()!=null){
                            if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() == mPblData.get(position).getUser().getId())
                                isSelf = true;
                        }
                        // The first argument is the moment's current collected flag. Item 1
                        // toggles collection, item 2 opens the report screen, and item 3 asks for
                        // confirmation before deleting.
                        dialogUtil.showOperatePickerDialog(mPblData.get(position).isCollected(), isSelf, false, false, -1, false, new OperatePickerDialog.OperatePickerCallBack() {
                            @Override
                            public void onAddAttentionClick(Button btn) {

                            }

                            @Override
                            public void onItem1Click() {
                                toCollection(position);
                            }

                            @Override
                            public void onItem2Click() {
                                TagActivity.this.startActivity(new Intent(TagActivity.this, ReportActivity.class)
                                        .putExtra("momentId", mPblData.get(position).getId()));
                            }

                            @Override
                            public void onItem3Click() {
                                dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
                                    @Override
                                    public void onOkClick() {
                                        // position is the index captured when the menu opened; it
                                        // is used again once the user confirms.
                                        deleteMoment(position);
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                            }

                            @Override
                            public void onItem4Click() { }

                            @Override
                            public void onDownLoad() { }

                            @Override
                            public void onItem5Click() { }
                        });
                    }

                    @Override
                    public void onGoodClick(int position) {
                        // Passes the bean itself, so addGood updates the same object that the list
                        // adapter renders.
                        addGood(mPblData.get(position));
                    }

                    @Override
                    public void onCommentClick(int position) {
                        // VR
                        MomentsBean momentBean = mPblData.get(position);
                        // A moment with vr equal to 1 whose first catalog's first content has
                        // video info starts VRVideoPlayActivity with the origin URL and moment id.
                        // The method does not return there, so the type-based detail screen below
                        // is started as well.
                        if(momentBean.getVr() == 1 ) {
                            List<CatalogBean> momentCatalogs = momentBean.getMomentCatalogs();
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
                                            Intent intent = new Intent(getBaseContext(), VRVideoPlayActivity.class);
                                            intent.putExtra("VR_URL", origin);
                                            intent.putExtra("momentId", momentBean.getId());

                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                        // END VR
                        if(1==mPblData.get(position).getType()){

                            TagActivity.this.startActivity(new Intent(TagActivity.this, NewsPictureInfoActivity.class)
                                    .putExtra("momentId", mPblData.get(position).getId()));
                        }else if(2==mPblData.get(position).getType()
                                ||3==mPblData.get(position).getType()){


                            TagActivity.this.startActivity(new Intent(TagActivity.this, NewsVideoInfoActivity.class)
                                    .putExtra("momentId", mPblData.get(position).getId()));
                        }
                    }

                    @Override
                    public void onShareClick(int position) {
                        // Passes the bean, or does nothing further if it is null, since toShare
                        // checks for null.
                        toShare(mPblData.get(position));
                    }

                    @Override
                    public void onLoadNextData() {
                        // Same next-page rule as the grid adapter's callback.
                        mIsLoadNext = true;
                        mLoadNextCount++;
                        if (hasMore) {
                            initData();
                        }
                    }

                    /**
                     * 点击图片
                     * */
                    @Override
                    public void onMsgPhotoItemClick(List<CatalogContentBean> mLstCatalogContentBeans, int position) {
                        // Collects the path of each content that has a file, skipping null entries
                        // and entries without a file. The paths go to the preview screen as one
                        // JSON array string, together with the tapped index.
                        List<String> images = new ArrayList<>();
                        for (CatalogContentBean contentBean : mLstCatalogContentBeans) {
                            if (contentBean != null && contentBean.getFile() != null)
                                images.add(contentBean.getFile().getPath());
                        }
                        TagActivity.this.startActivity(new Intent(TagActivity.this, ImagePreviewActivity.class)
                                .putExtra("position",position)
                                .putExtra("images", JSON.toJSONString(images)));
                    }
                });

                mRvList.removeItemDecoration(mLvDecoration);
                mRvList.removeItemDecoration(mPblDecoration);
                mRvList.addItemDecoration(mLvDecoration);
                if (!mIsFrist) {
                    mIsFrist = true;
                }

                mRvList.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 正在播放的条目滑出屏幕时停止播放
                        if ((mListviewAdapter.mCurrentIndex < layoutManager.findFirstVisibleItemPosition() ||
                                mListviewAdapter.mCurrentIndex > layoutManager.findLastVisibleItemPosition()) && mListviewAdapter.mIsPlaying) {
                            mListviewAdapter.mCurrentIndex = -1;
                            mListviewAdapter.mIsPlaying = false;
                            mListviewAdapter.notifyDataSetChanged();
                            MediaHelp.release();
                        }
                    }
                });
                break;
        }
    }



    /**
     * Requests page mPblPageNum of the current tab for mTagName. On success it replaces mPblData
     * when mIsRefresh is set and appends to it otherwise, then updates paging state and the state
     * view.
     */
    public void initData() {
        switch (mNowTypeState) {
            case SHOW_NEW_STATE:
                mIsNews = true;
                break;
            case SHOW_HOT_STATE:
                mIsNews = false;
                break;
        }
        // Only one request runs at a time. A call made while loading is dropped, not queued. If it
        // changed the tab or page number, the running request's result is discarded and the
        // current page is requested instead.
        if (!isLoading) {
            isLoading = true;
            // Snapshot of this request's tab and page. The callbacks compare them with the live
            // fields to detect a tab switch or refresh that happened while the request ran.
            final boolean requestIsNews = mIsNews;
            final int requestPageNum = mPblPageNum;
            DaoUtil.getInstance().momentsDao.getMomentsByTagForPage(mIsNews, mTagName, cursor, mPblPageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    // isLoading is cleared just above so the reissued initData is not dropped. For
                    // example, switching to the hot tab while page 3 of the new tab loads resets
                    // the page to 1; the page-3 result is discarded and page 1 of the hot tab is
                    // requested.
                    if (requestIsNews != mIsNews || requestPageNum != mPblPageNum) {
                        initData();
                        return;
                    }
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A body that parses to null ends paging and shows the empty state, and
                    // mPblPageNum is not advanced.
                    if (pageBean == null) {
                        ToastUtil.toast(TagActivity.this, R.string.load_more_loaded_empty);
                        hasMore = false;
                        mPtrFrameLayout.refreshComplete();
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // The page number advances only when a page parses, so the next call asks
                        // for the following page. A refresh set it to 1 beforehand, so it is 2
                        // once page 1 arrives.
                        mPblPageNum++;
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // Clearing here, after the response arrives, keeps the old items on screen
                        // while a refresh is still running.
                        if (mIsRefresh) {
                            mIsRefresh = false;
                            mIsLastPage = false;
                            mLoadNextCount = 0;
                            mPblData.clear();
                        }
                        // notifyDataSetChanged skips the append when parseArray yields null and
                        // still redraws the current adapter.
                        notifyDataSetChanged(momentsBeans);
                        hasMore = pageBean.isHasNext();
                        mPtrFrameLayout.refreshComplete();
                        // An empty result after this step shows the empty view; any loaded item
                        // shows the content view.
                        if (mPblData.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // A stale failure is also discarded, and the current tab and page are
                    // requested again.
                    if (requestIsNews != mIsNews || requestPageNum != mPblPageNum) {
                        isLoading = false;
                        initData();
                        return;
                    }
                    ToastUtil.toast(TagActivity.this, msg);
                    mPtrFrameLayout.refreshComplete();
                    // Passing null only redraws the adapter for the current mode; nothing is
                    // appended.
                    notifyDataSetChanged(null);
                    // A failure stops next-page loads until a later success sets hasMore again.
                    // The error view replaces the list only when nothing is loaded; otherwise the
                    // loaded items stay on screen and a toast shows the message.
                    hasMore = false;
                    isLoading = false;
                    mIsRefresh = false;
                    if (mPblData.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Called by the share platform after toShare registered this activity. It shows a success
     * toast and tells the server that shareMomentId was shared, ignoring that request's outcome.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.toast(this, "分享成功！");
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

    /**
     * Deletes the moment at position on the server, and on success removes the same index from
     * mPblData. Only the list adapter's menu reaches this method, so only mListviewAdapter is
     * notified.
     */
    public void deleteMoment(final int position) {
        DaoUtil.getInstance().momentsDao.deleteMoment(mPblData.get(position).getId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                mPblData.remove(position);
                mListviewAdapter.notifyDataSetChanged();
                ToastUtil.toast(TagActivity.this, "动态删除成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(TagActivity.this, msg);
            }
        });
    }

    /**
     * Chooses uncollect or collect from the current flag. The flag flips locally only after the
     * server succeeds; a failure leaves it unchanged and shows the server's message.
     */
    private void toCollection(final int position) {
        if (mPblData.get(position).isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(mPblData.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    mPblData.get(position).setCollected(false);
                    mListviewAdapter.notifyDataSetChanged();
                    ToastUtil.toast(TagActivity.this, "取消成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(TagActivity.this, msg);
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.collectMoment(mPblData.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    mPblData.get(position).setCollected(true);
                    mListviewAdapter.notifyDataSetChanged();
                    ToastUtil.toast(TagActivity.this, "收藏成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(TagActivity.this, msg);
                }
            });
        }
    }

    /**
     * Toggles the like on a moment. It requires login and ignores null beans and taps made while a
     * previous toggle is still running. On success it flips isPraised and moves the praise count
     * by one without reloading, so a count of 10 becomes 11 on like and returns to 10 on unlike.
     */
    private void addGood(final MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(this, "请先登录");
            return;
        }
        if (momentsBean == null || isGoodOperatting)
            return;
        isGoodOperatting = true;
        if (momentsBean.isPraised()) {
            DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isGoodOperatting = false;
                    momentsBean.setPraised(false);
                    momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                    mListviewAdapter.notifyDataSetChanged();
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
                    mListviewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    isGoodOperatting = false;
                }
            });
        }
    }
    /**
     * Builds the title, link and footer for one moment and stores them, with its id, in fields. It
     * then opens the share dialog, whose callbacks fill the platform-specific params from those
     * fields. A null bean does nothing.
     */
    private void toShare(final MomentsBean momentsBean) {
        if (momentsBean != null) {
            shareMomentId = momentsBean.getId();
            // The own-moment prefix is used unless the moment has a user whose id differs from the
            // current user id. In that case the author's nick is formatted into the other prefix,
            // followed by the description.
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if (momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId())
                title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
            titleUrl = "http://www.site.example/share/s.html?moment=" + momentsBean.getId();
            // For type 2 only, the first content's id is added as a second query parameter when
            // the first catalog has any content.
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0)
                    titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
            }
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://site.example");
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    wechat.setTitle(title + shareFooter);
                    wechat.setUrl(titleUrl);
                    // The image is the cover if one is set. Otherwise it comes from the first
                    // content's file: the video thumbnail for VIDEO, the file path for IMAGE. If
                    // the moment has no catalogs, the launcher icon bitmap is sent instead, and
                    // other cases send no image.
                    if (momentsBean.getCover() != null) {
                        wechat.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if ("VIDEO".equals(fileBean.getType()))
                                    wechat.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                else if ("IMAGE".equals(fileBean.getType()))
                                    wechat.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        } else {
                            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            wechat.setImageData(imageData);
                        }

                    }
                    // Registering this activity before share routes the result to onComplete,
                    // onError or onCancel.
                    Platform platform = ShareSDK.getPlatform(TagActivity.this, Wechat.NAME);
                    platform.setPlatformActionListener(TagActivity.this);
                    platform.share(wechat);
                }

                @Override
                public void onMomentsSelect() {
                    // Same params and image rules as the Wechat branch, sent through
                    // WechatMoments.
                    WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
                    wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
                    wechatMoments.setTitle(title + shareFooter);
                    wechatMoments.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        wechatMoments.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if ("VIDEO".equals(fileBean.getType()))
                                    wechatMoments.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                else if ("IMAGE".equals(fileBean.getType()))
                                    wechatMoments.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        } else {
                            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            wechatMoments.setImageData(imageData);
                        }

                    }
                    Platform platform = ShareSDK.getPlatform(TagActivity.this, WechatMoments.NAME);
                    platform.setPlatformActionListener(TagActivity.this);
                    platform.share(wechatMoments);
                }

                @Override
                public void onWeiboSelect() {
                    SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
                    // This branch sets no separate URL, so the link goes into the text between the
                    // title and the footer. Unlike the WeChat branches, it has no launcher-icon
                    // fallback when no image is found.
                    weibo.setText(title + titleUrl + shareFooter);
                    if (momentsBean.getCover() != null) {
                        weibo.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if ("VIDEO".equals(fileBean.getType()))
                                    weibo.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                else if ("IMAGE".equals(fileBean.getType()))
                                    weibo.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(TagActivity.this, SinaWeibo.NAME);
                    platform.setPlatformActionListener(TagActivity.this);
                    platform.share(weibo);
                }

                @Override
                public void onQQSelect() {
                    // QQ receives the title and link as separate fields and the footer as body
                    // text. The image rules match the Weibo branch.
                    QQ.ShareParams qq = new QQ.ShareParams();
                    qq.setTitle(title);
                    qq.setTitleUrl(titleUrl);
                    qq.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        qq.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if ("VIDEO".equals(fileBean.getType()))
                                    qq.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                else if ("IMAGE".equals(fileBean.getType()))
                                    qq.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(TagActivity.this, QQ.NAME);
                    platform.setPlatformActionListener(TagActivity.this);
                    platform.share(qq);
                }

                @Override
                public void onQQZoneSelect() {
                    // Same fields and image rules as the QQ branch, sent through QZone.
                    QZone.ShareParams qzone = new QZone.ShareParams();
                    qzone.setTitle(title);
                    qzone.setTitleUrl(titleUrl);
                    qzone.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        qzone.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if ("VIDEO".equals(fileBean.getType()))
                                    qzone.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                else if ("IMAGE".equals(fileBean.getType()))
                                    qzone.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(TagActivity.this, QZone.NAME);
                    platform.setPlatformActionListener(TagActivity.this);
                    platform.share(qzone);
                }
            });
        }
    }

    /**
     * Records the Y of the first ACTION_DOWN of a gesture, only while mDownY is 0, and clears it
     * on ACTION_UP. Every event is still passed to the superclass, so scrolling, refresh and
     * clicks proceed normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(mDownY == 0) {
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(ev.getY()-mDownY < -150) {
                }
                if(ev.getY()-mDownY > 50) {
                }
                break;
            case MotionEvent.ACTION_UP:
                mDownY = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Last state passed to setIsShowBottomBtn; it starts hidden.
     */
    private boolean mBottomBtnIsShow = false;

    /**
     * 隐藏、显示布局的渐变动画
     * true 表示显示
     * @param isShow
     */
    private void  setIsShowBottomBtn(boolean  isShow) {
        // Returns early when the requested state already holds. Showing fades from 0 to 1 over 500
        // ms, hiding fades from 1 to 0 over 1200 ms, and fillAfter keeps the final alpha.
        if(mBottomBtnIsShow != isShow) {
            float start = 1.0f,end=0f;
            int time = 1200;
            if(isShow) {
                start = 0f;
                end = 1.0f;
                time = 500;
            }
            Animation alphaAnimation = new AlphaAnimation(start, end);
            alphaAnimation.setDuration(time);
            alphaAnimation.setFillAfter(true);
            mBottomBtnIsShow = isShow;
        }
    }

    /**
     * Appends the page, unless it is null, and notifies only the adapter of the current mode. The
     * other adapter is rebuilt over mPblData on the next switch anyway.
     */
    private void notifyDataSetChanged(List<MomentsBean> list) {
        if (list != null)
            mPblData.addAll(list);
        switch (mNowPagerType) {
            case SHOW_PBL_PAGER:
                mGridViewAdapter.notifyDataSetChanged();
                break;
            case SHOW_LISTVIEW_PAGER:
                mListviewAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Releases the MediaHelp player as the activity goes. onResume and onPause below resume and
     * pause it, keeping playback in step with the screen's visibility.
     */
    @Override
    protected void onDestroy() {
        MediaHelp.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        MediaHelp.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    /**
     * Any result that carries data seeks the player to its "position" extra, or 0 if absent,
     * whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
            MediaHelp.getInstance().seekTo( data.getIntExtra("position", 0));
    }
    /**
     * Grid adapter that reads mPblData from the enclosing activity. It asks for the next page from
     * onBindViewHolder and reports cell taps through OnItemClick, which must be set before the
     * first bind.
     */
    public class LableNewPblAdapter extends RecyclerView.Adapter<LableNewPblAdapter.LablePblViewHolder> {

        private OnItemClick onItemClick;

        public void setOnItemClick(OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
        }

        @Override
        public LablePblViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag,
                    parent, false);
            // Each cell is half the window wide and as tall as its content, matching the two grid
            // columns.
            view.getLayoutParams().width = MainApplication.getWindowWidth() / 2;
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new LablePblViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder ignores viewType, so every type uses the same layout. Returning
            // the moment type only keeps RecyclerView from reusing a holder across different
            // types.
            return mPblData.get(position).getType();
        }

        @Override
        public void onBindViewHolder(LablePblViewHolder holder, final int position) {

            // Requests the next page when binding one of the last five items. With 20 items,
            // positions 15 to 19 give a difference of 5 or less, and position 14 gives 6, which
            // does not trigger.
            if (5 >= mPblData.size() - position) {
                onItemClick.onLoadNextData();
            }

            MomentsBean momentBean = mPblData.get(position);
            Context context = TagActivity.this;

            // user
            if(null != momentBean.getUser()) {
                // The title, avatar and certified badge are bound only when the moment has a user.
                // A user with v equal to 1 shows the badge.
                holder.tv_title.setUrlText(momentBean.getDescription());

                if (momentBean.getUser().getAvatar() != null) {
                    Picasso.with(context).load("http://media.example" + momentBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                }

                UserBean user = momentBean.getUser();
                if(user.getV() == 1) {
                    holder.iv_certified.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_certified.setVisibility(View.GONE);
                }
            }

            // viewing count
            holder.tv_good.setText(StringUtil.analyseCount(momentBean.getViewingCount()));
            // The view-count icon is resized to 12 by 9 dp before being placed left of the text.
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot_look);
            drawable.setBounds(0, 0, UIUtils.dpToPx(12), UIUtils.dpToPx(9));
            holder.tv_good.setCompoundDrawables(drawable, null, null, null);

            List<CatalogBean> catalogBeans = momentBean.getMomentCatalogs();

            // thumb
            if (1 == momentBean.getType()) {
                // Type 1 picture cells. They size the cover from its image info when present and
                // show how many contents the first catalog holds, for example "3图" for three.
                if (momentBean.getCover() != null) {
                    if(momentBean.getCover().getImageInfo() != null)
                        setItemWH(holder, momentBean.getCover().getImageInfo().getWidth(), momentBean.getCover().getImageInfo().getHeight());

                    Picasso.with(context).load("http://media.example" + momentBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);

                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size()+"图");
                        }else {
                            holder.tv_photo_count.setText("");
                        }
                    }else {
                        holder.tv_photo_count.setText("");
                    }

                } else if (catalogBeans != null && catalogBeans.size() > 0) {
                    // Without a cover, the first content's file provides the image, size and
                    // count. With no usable file, the count is cleared and the default image is
                    // shown.
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                        holder.tv_photo_count.setText(catalogContentBeans.size()+ "图");
                        if(catalogContentBeans.get(0).getFile().getImageInfo() != null)
                            setItemWH(holder, catalogContentBeans.get(0).getFile().getImageInfo().getWidth(), catalogContentBeans.get(0).getFile().getImageInfo().getHeight());

                        Picasso.with(context).load("http://media.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                    } else {
                        holder.tv_photo_count.setText("");
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                    }
                } else {
                    holder.tv_photo_count.setText("");
                    holder.iv_cover.setImageResource(R.drawable.default_image);
                }
            } else if (2 == momentBean.getType() || 3 == momentBean.getType()) {

                // Video cells (types 2 and 3) size the cover from its image info and load it with
                // a placeholder.
                if (momentBean.getCover() != null) {

                    if(momentBean.getCover().getImageInfo() != null) {
                        ViewGroup.LayoutParams params = holder.iv_cover.getLayoutParams();

                        ImageInfo imageInfo = momentBean.getCover().getImageInfo();
                        // A height-to-width ratio above 0.95 gives a nearly square cell, otherwise
                        // a 16:9 one. With a window width of 1080, the square height is 534 and
                        // the 16:9 height is 0.5625 × 534, truncated to 300.
                        if (imageInfo.getHeight() / (float) imageInfo.getWidth() > 0.95f) {
                            params.width = MainApplication.getWindowWidth() / 2;
                            params.height = MainApplication.getWindowWidth() / 2 - 6;
                        } else {
                            params.width = MainApplication.getWindowWidth() / 2;
                            params.height = (int) (0.5625f * (MainApplication.getWindowWidth() / 2 - 6));
                        }
                        holder.iv_cover.setLayoutParams(params);
                    }
                    Picasso.with(context).load("http://media.example" + momentBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                }

                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        if(catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {

                            // The duration label comes from DateUtil.timeToPlayTime on the first
                            // content's video info.
                            holder.tv_photo_count.setText( DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()) );
                            if (catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                                // The video's own dimensions are applied after the cover's, so
                                // they decide the final cell size when both exist, using the same
                                // 0.95 ratio rule.
                                ViewGroup.LayoutParams params = holder.iv_cover.getLayoutParams();

                                VideoInfo videoInfo = catalogContentBeans.get(0).getFile().getVideoInfo();
                                if (videoInfo.getHeight() / (float) videoInfo.getWidth() > 0.95f) {
                                    params.width = MainApplication.getWindowWidth() / 2;
                                    params.height = MainApplication.getWindowWidth() / 2 - 6;
                                } else {
                                    params.width = MainApplication.getWindowWidth() / 2;
                                    params.height = (int) (0.5625f * (MainApplication.getWindowWidth() / 2 - 6));
                                }
                                holder.iv_cover.setLayoutParams(params);
                            }
                            // The video thumbnail is loaded only when no cover was loaded above.
                            if (momentBean.getCover() == null)
                                Picasso.with(context).load("http://media.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                    }
                } else {
                    holder.tv_photo_count.setText("");
                    if (momentBean.getCover() == null)
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                }
            }

            holder.rl_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this holder was bound.
                    onItemClick.onIndexItemClick(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The grid shows every item in the activity's shared list.
            return mPblData.size();
        }

        public class LablePblViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rl_cell;
            RoundedImageView riv_avatar;
            RoundedImageView iv_cover;
            TextView tv_good;
            TextView tv_photo_count;
            ImageView iv_certified;
            HttpTextView tv_title;


            public LablePblViewHolder(View itemView) {
                super(itemView);

                rl_cell = (RelativeLayout) itemView.findViewById(R.id.rl_cell);
                riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
                iv_cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
                tv_good = (TextView) itemView.findViewById(R.id.tv_good);
                tv_photo_count = (TextView) itemView.findViewById(R.id.tv_photo_count);
                iv_certified = (ImageView) itemView.findViewById(R.id.iv_certified);
                tv_title = (HttpTextView) itemView.findViewById(R.id.tv_tag_title);


            }
        }

        /**
         * Scales the cover to the cell width and keeps the height between dpToPx(100) and
         * dpToPx(250).
         */
        private void setItemWH(LablePblViewHolder holder, int oriWidth, int oriHeight) {

            // pic
            ViewGroup.LayoutParams lp = holder.iv_cover.getLayoutParams();
            int maxHeight = UIUtils.dpToPx(250);
            int minHeight = UIUtils.dpToPx(100);
            int itemWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(4) * 3) / 2;
            // With a window width of 1080 and dpToPx(4) returning 12, itemWidth is (1080 − 36) / 2
            // = 522. A 1000 × 1500 image then gives 783, which is clamped to dpToPx(250) if that
            // is smaller. A zero width with a positive height gives Infinity, which casts to
            // Integer.MAX_VALUE and is clamped to the maximum.
            int itemHeight = (int) ((float) oriHeight / oriWidth * itemWidth);
            lp.height = itemHeight;
            if (lp.height > maxHeight)
                lp.height = maxHeight;
            if (lp.height < minHeight)
                lp.height = minHeight;
            lp.width = itemWidth;

            holder.iv_cover.setLayoutParams(lp);
        }
    }

    class PblItemDecoration extends RecyclerView.ItemDecoration {
        private int space;


        public PblItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every grid item gets space on the left and right and twice the space below.
            outRect.bottom = space * 2;
            outRect.left = space;
            outRect.right = space;

            // Only adapter positions 0 and 1, the first item in each of the two columns, also get
            // twice the space on top.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space * 2;
            } else if (parent.getChildAdapterPosition(view) == 1) {
                outRect.top = space * 2;
            }
        }
    }


    /**
     * Callbacks from LableNewPblAdapter to the activity: a cell tap with its adapter position, and
     * a request to load the next page.
     */
    public interface OnItemClick {


        /**
         * @param position
         * @name 点击事件
         */
        void onIndexItemClick(int position);

        /**
         * @name 加载下一页回调
         */
        void onLoadNextData();

    }




    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // List items get one space unit on the left and right and two below. Only position 0
            // also gets two units on top, so the top of the first item matches the gaps between
            // rows.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space * 2 ;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space * 2;
            }
        }
    }

}
