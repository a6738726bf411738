/*
 * Shows a paged, pull-to-refresh list of moments for the section named in the starting intent, and
 * opens a detail or player screen for a tapped item. refreshData resets the paging state, and
 * loadData sends the request. Pull-down and the retry views go through refreshData, while
 * scrolling to the end goes through loadData. One response callback fills the shared dataList that
 * the adapter reads, then settles the refresh header, the load-more footer and the MultiStateView.
 * A dance-type picker, opened only when logged in, returns a choice that is saved, posted on
 * EventBus and followed by a fresh load; on destroy, the time spent on screen is sent to
 * analytics.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.VideoBoxListAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoBoxListActivity extends BaseActivity {

    private Context mContext;
    private TextView tv_title;

    private LinearLayout btn_dance_pick;
    private TextView tv_dance_type;
    /**
     * Dance types handed to the picker; filled asynchronously by initDanceData, so it may still be
     * empty if the picker is opened before that request returns.
     */
    private List<DanceBean> data;

    /**
     * Screen-time bookkeeping: start is stamped in onCreate, end and duration in onDestroy; e.g.
     * start 1000 and end 6000 give a duration of 5000 ms.
     */
    private long mStartTime;
    private long mEndTime;
    private long mDuration;

    @Override
    public void setTag() {
        TAG = VideoBoxListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_box_list);

        // Must exist before initDanceData runs, because its success callback appends to this list.
        data = new ArrayList<>();

        initDanceData();
        mContext = VideoBoxListActivity.this;
        // The starting intent must carry extras; a missing sectionId reads as 0.
        sectionId = getIntent().getExtras().getInt("sectionId");
        Log.e("sectionId=", sectionId + "");
        sectionName = getIntent().getExtras().getString("name");
        Log.e("name=", sectionName);

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);

        lv_container = (ListView) mMultiStateView.findViewById(R.id.lv_container);
        // The error and empty views both act as retry buttons: they switch back to the loading
        // view and reload from the first page.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                //加载数据
                refreshData();
            }
        });

        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                //加载数据
                refreshData();
            }
        });

        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        tv_title = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(sectionName)) {
            tv_title.setText(sectionName);

        }
        mStartTime = System.currentTimeMillis();
        initView();
        //初始化取出数据
        refreshData();
    }

    private void initView() {
        // Keeps the refresh header visible for at least 1000 ms even when the response comes back
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list itself can be pulled down, that is, when
                // it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_container, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // The adapter holds the same dataList instance that initData clears and appends to, so
        // notifyDataSetChanged is enough to show new items. dataList is a field initializer and
        // already exists at this point.
        videoBoxListAdapter = new VideoBoxListAdapter(dataList, this);

        lv_container.setAdapter(videoBoxListAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more keeps the current cursor and pageNum, so it asks for the next page
                // instead of starting over.
                loadData();
            }
        });
        lv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MomentsBean momentsBean = dataList.get(position);
                if (momentsBean != null) {
                    // These checks are tried in order. The first match starts its screen and the
                    // tap ends there. The VR URL comes from the first content of the first
                    // catalog.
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
                                        Intent i = new Intent(mContext, VRVideoPlayActivity.class);
                                        i.putExtra("VR_URL", origin);
                                        i.putExtra("momentId", momentsBean.getId());
                                        i.putExtra("praiseCount", momentsBean.getPraiseCount());
                                        startActivity(i);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Reached when vr is not 1, or when any link in the VR chain (catalog,
                    // content, file, video info) is null or empty. A non-empty info string wins
                    // over the type checks below.
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        startActivity(new Intent(mContext, RTXActivity.class)
                                .putExtra("link", momentsBean.getInfo())
                                .putExtra("momentId", momentsBean.getId()));
                        return;

                    }
                    // Type 1 opens the picture detail, and types 2 and 3 open the video detail;
                    // any other type with no link leaves the tap without effect.
                    if (1 == momentsBean.getType()) {
                        startActivity(new Intent(mContext, NewsPictureInfoActivity.class)
                                .putExtra("praiseCount", momentsBean.getPraiseCount())
                                .putExtra("momentId", momentsBean.getId()));

                    } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                        startActivity(new Intent(mContext, NewsVideoInfoActivity.class)
                                .putExtra("praiseCount", momentsBean.getPraiseCount())
                                .putExtra("momentId", momentsBean.getId()));
                    }
                }
            }
        });

        btn_dance_pick = (LinearLayout) findViewById(R.id.ll_dance_pick);
        btn_dance_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to the login screen instead of the picker.
                if (!MainApplication.getInstance().isLogined()){
                    startActivity(new Intent(VideoBoxListActivity.this, LoginActivity.class));
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dances", (Serializable) data);
                    bundle.putSerializable("text", tv_dance_type.getText().toString());
                    MobclickAgent.onEvent(VideoBoxListActivity.this,"dancePick","dancePick");
                    // Request code 10000 is matched in onActivityResult together with result code
                    // 10001.
                    startActivityForResult(new Intent(VideoBoxListActivity.this, DanceTypePickActivity.class).putExtras(bundle), 10000);
                    overridePendingTransition(R.anim.anim_enter_from_bottom, 0);
                }
            }
        });

        tv_dance_type = (TextView) findViewById(R.id.tv_dance_type);
        // Restores the label saved under this key, if any; otherwise the layout's own text stays.
        String danceTypeInfo = PreferenceUtil.getInstance(this).getString("danceTypeInfo");
        if (!TextUtils.isEmpty(danceTypeInfo)) {
            tv_dance_type.setText(danceTypeInfo);
        }

    }

    private List<MomentsBean> dataList = new ArrayList<>();
    private VideoBoxListAdapter videoBoxListAdapter;
    private ListView lv_container;

    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private MultiStateView mMultiStateView;

    private int sectionId;
    private String sectionName;

    /**
     * Paging state for the next request: refreshData resets it to an empty cursor and page 1, and
     * each non-empty response advances it. For example, after two successful loads pageNum is 3.
     */
    private String cursor = "";
    private int pageNum = 1;
    /**
     * Blocks overlapping requests. If a refresh comes while a page load is running, only its reset
     * flags take effect, and the running response is then dropped and the refresh request sent.
     */
    private boolean isLoading = false;
    private boolean isRefresh = false;

    /**
     * Only the flags are reset here; if a load is already running, initData skips sending and the
     * running callback issues this refresh when it returns.
     */
    private void refreshData() {
        isRefresh = true;
        pageNum = 1;
        cursor = "";
        loadData();
    }

    private void loadData() {
        initData();
    }

    /**
     * Sends a request only when none is in flight; a call made while isLoading is set does nothing
     * by itself.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;
            // Captures whether this request was sent as a refresh, so the callback can tell
            // whether a refresh was asked for after the request went out.
            final boolean refresh = isRefresh;
            // Passes the current section, cursor and pageNum; the callbacks below handle the
            // outcome.
            DaoUtil.getInstance().momentsDao.ss(0, sectionId, cursor, 10, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    // Cleared isLoading comes first, so the reissued loadData is not skipped by
                    // its guard.
                    if (isRefresh && !refresh) {
                        loadData();
                        return;
                    }
                    // An empty body shows the empty state only when no items are loaded yet.
                    if (TextUtils.isEmpty(content)) {
                        // pageNum and cursor stay unchanged, and the footer is told there is
                        // nothing more to load.
                        ToastUtil.toast(VideoBoxListActivity.this, R.string.load_more_loaded_empty);
                        isRefresh = false;
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), false);
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        }
                    } else {
                        PageBean pageBean = JSON.parseObject(content, PageBean.class);
                        // Both values advance before parsing the entities, so the next load-more
                        // request asks for the following page.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // A refresh clears the old items only once new ones have arrived, so the
                        // list stays visible while it refreshes.
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }
                        dataList.addAll(momentsBeans);
                        videoBoxListAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        // The footer keeps offering more pages only while the response reports
                        // hasNext.
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // A page-load failure that arrives after a refresh was requested is discarded,
                    // and the waiting refresh is sent instead; isLoading must be cleared first, or
                    // initData would skip it.
                    if (isRefresh && !refresh) {
                        isLoading = false;
                        loadData();
                        return;
                    }
                    // pageNum and cursor are unchanged on failure, so a retry asks for the same
                    // page again.
                    ToastUtil.toast(VideoBoxListActivity.this, msg);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isRefresh = false;
                    isLoading = false;
                    // The error view replaces the list only when nothing has loaded; otherwise the
                    // items already shown stay on screen.
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEndTime = System.currentTimeMillis();

        Map<String, String> collect = new HashMap<>();
        // The duration is in milliseconds and is cast to int for the analytics value.
        mDuration = mEndTime - mStartTime;
        int userId = MainApplication.getInstance().getUsId();
        // The value string joins the user id and the duration from DateUtil with an underscore.
        collect.put("recommend_list", userId + "_" + DateUtil.getDuration(mStartTime, mEndTime));
        MobclickAgent.onEventValue(mContext, "recommend_list", collect, (int) mDuration);


    }


    private void initDanceData() {
        DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Appends only on a non-empty body that parses to a non-empty entity list; a
                // failure is only logged, so data stays as it was.
                if (!TextUtils.isEmpty(content)) {
                    SelectDanceBean selectDanceBean = JSON.parseObject(content, SelectDanceBean.class);
                    if (selectDanceBean != null) {
                        List<DanceBean> danceBeen = selectDanceBean.getEntities();
                        if (danceBeen != null && danceBeen.size() > 0) {
                            data.addAll(danceBeen);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg", msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result from the dance picker that returns result code 10001; other
        // results are ignored.
        if (requestCode == 10000 && resultCode == 10001) {
            String danceType = data.getStringExtra("danceType");
            String danceSelect = data.getStringExtra("danceSelect");

            tv_dance_type.setText(danceType);

            LogUtil.e("danceType: " + danceType);
            LogUtil.e("danceSelect: " + danceSelect);

            // The choice "0" is stored as an empty string in both the preferences and the
            // application.
            if (danceSelect.equals("0")) {
                danceSelect = "";
            }

            PreferenceUtil.getInstance(this).setString("danceSelect", danceSelect);
            MainApplication.getInstance().setDanceType(danceSelect);
            // Posts a UpdataDanceType event after the new type is stored, so subscribers can read
            // the new value.
            EventBus.getDefault().post(new UpdataDanceType());

            // Reloads this list from the first page behind the loading view.
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            refreshData();
        }
    }
}
