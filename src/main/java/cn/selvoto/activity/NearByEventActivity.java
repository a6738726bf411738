/*
 * Lists events in two tabs, hot and nearby, with pull-to-refresh, paged load-more and loading,
 * empty and error views. Tab changes, pulls, load-more and retry taps all go through initData or
 * refreshData into loadData, which sends one request at a time for the selected tab. The tabs
 * share one dataList, cursor and pageNum. A refresh resets paging and bumps loadSeq, and each
 * reply carries the loadSeq captured when it was sent, so replies from an earlier generation are
 * dropped. The first page of a refresh replaces the rows; later pages are appended.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.selvoto.R;
import cn.selvoto.adapter.HotEventAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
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

public class NearByEventActivity extends BaseActivity {
    private MultiStateView mMultiStateView;
    private ListView lv_event;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private RadioGroup rg_top_menu;
    private RadioButton rb_hot_event;
    private RadioButton rb_nearby_event;
    private HotEventAdapter hotEventAdapter;

    /**
     * Rows shown by hotEventAdapter for whichever tab is selected; cleared only when the first
     * page of a refresh arrives.
     */
    private List<EventBean> dataList = new ArrayList<>();
    /**
     * cursor and pageNum are posted with each request and advanced by each successful page;
     * refreshData resets them to empty and 1.
     */
    private String cursor = "";
    private int pageNum = 1;
    private boolean isLoading = false;//防止多次加载列表
    /**
     * Set by refreshData so the next successful page replaces dataList instead of being appended.
     */
    private boolean isRefresh = false;
    /**
     * Generation counter: each refresh increments it, and every callback compares it with the
     * value captured at request time, so replies to superseded requests are ignored.
     */
    private int loadSeq = 0;
    /**
     * Tab whose data is in dataList, EVENT_TYPE_HOT or EVENT_TYPE_NEARBY; starts at hot.
     */
    private int nowSelectEventType = 0;
    private static final int EVENT_TYPE_HOT = 0;
    private static final int EVENT_TYPE_NEARBY = 1;
    /**
     * Last known location, kept when DaoUtil has none so nearby paging can go on.
     */
    private MyLocationBean myLocationBean;

    @Override
    public void setTag() {
        TAG = NearByEventActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_event);
        lv_event = (ListView) findViewById(R.id.lv_event);
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        rg_top_menu = (RadioGroup) findViewById(R.id.rg_top_menu);
        rb_hot_event = (RadioButton) findViewById(R.id.rb_hot_event);
        rb_nearby_event = (RadioButton) findViewById(R.id.rb_nearby_event);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_event = (ListView) mMultiStateView.findViewById(R.id.lv_event);
        // Tapping the error or the empty view shows the loading state and restarts from page 1.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        initView();
        refreshData();
    }

    /**
     * Opens MineEventActivity only for a logged-in user; otherwise it just shows a toast.
     */
    public void myEvent(View v) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(this, "请先登录");
        } else {
            startActivity(new Intent(this, MineEventActivity.class));
        }
    }

    private void initView() {
        rg_top_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_hot_event.getId()) {
                    initData(EVENT_TYPE_HOT);
                }
                if (checkedId == rb_nearby_event.getId()) {
                    initData(EVENT_TYPE_NEARBY);
                }
            }
        });
        // If this changes the check, the listener calls initData(EVENT_TYPE_HOT);
        // nowSelectEventType is already 0, so loadData starts a request with loadSeq 0. The
        // refreshData call that onCreate makes next bumps loadSeq to 1 and clears isLoading, so a
        // second request goes out and the reply to the first is dropped.
        rb_hot_event.setChecked(true);
        // Keeps the refresh header up for at least 1000 ms even when the reply comes sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when lv_event cannot scroll further up, that is when its
                // top is showing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_event, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        hotEventAdapter = new HotEventAdapter(dataList, this);
        lv_event.setAdapter(hotEventAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Passes the current tab, so initData goes to loadData and fetches the next page
                // with the stored cursor and pageNum.
                initData(nowSelectEventType);
            }
        });
        lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the event id and the whole EventBean as fastjson text.
                startActivity(new Intent(NearByEventActivity.this, EventInfoActivity.class).putExtra("eventId", dataList.get(position).getId()).putExtra("data", JSON.toJSONString(dataList.get(position))));
            }
        });
    }

    /**
     * The same tab appends the next page; a different tab switches and reloads from page 1. For
     * example, with hot on page 3, tapping nearby sets the type to 1, pageNum to 1 and cursor to
     * empty before the first nearby request.
     */
    public void initData(int eventType) {
        if (nowSelectEventType == eventType) {
            loadData();
        } else {
            nowSelectEventType = eventType;
            refreshData();
        }
    }

    private void refreshData() {
        // Clearing isLoading lets the new request start while an older one is still in flight, and
        // incrementing loadSeq makes that older reply be ignored. dataList is not cleared here, so
        // the old rows stay until the new first page arrives.
        isRefresh = true;
        pageNum = 1;
        cursor = "";
        isLoading = false;
        loadSeq++;
        loadData();
    }

    private void loadData() {
        // Only one request runs at a time: a load-more while a page is pending returns at once.
        // The flag is cleared by the matching callback or by refreshData.
        if (!isLoading) {
            isLoading = true;
        } else {
            return;
        }
        if (nowSelectEventType == EVENT_TYPE_HOT) {
            getHotEvent();
        } else if (nowSelectEventType == EVENT_TYPE_NEARBY) {
            getNearByEvent();
        }
    }

    public void getHotEvent() {
        // Captures this request's generation; a callback from an older generation returns before
        // touching any state, including isLoading.
        final int seq = loadSeq;
        DaoUtil.getInstance().eventDao.getHotEvent(cursor, pageNum, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (seq != loadSeq) return;
                isLoading = false;
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                // A reply that fastjson maps to null counts as no more data: the footer is
                // finished, and the empty view shows only when nothing is listed.
                if (pageBean == null) {
                    ToastUtil.toast(NearByEventActivity.this, R.string.load_more_loaded_empty);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                } else {
                    // Advances paging for the next request: pageNum goes from 1 to 2 after the
                    // first page, and the server's cursor replaces the one just sent.
                    pageNum++;
                    cursor = pageBean.getCursor();
                    List<EventBean> eventBeans = JSON.parseArray(pageBean.getEntities(), EventBean.class);
                    // On a refresh the list is cleared only now, just before the new first page is
                    // added, so a failed refresh leaves the old rows in place.
                    if (isRefresh) {
                        isRefresh = false;
                        dataList.clear();
                    }
                    dataList.addAll(eventBeans);
                    hotEventAdapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    // Passes whether the list is empty and the page's hasNext flag; the flag
                    // decides whether further load-more is offered.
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
                if (seq != loadSeq) return;
                ToastUtil.toast(NearByEventActivity.this, msg);
                mPtrFrameLayout.refreshComplete();
                loadMoreListViewContainer.loadMoreFinish(true, true);
                isRefresh = false;
                isLoading = false;
                // The error view replaces the list only when nothing is shown; with rows present,
                // the user sees just the toast.
                if (dataList.size() == 0) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
            }
        });
    }

    public void getNearByEvent() {
        final int seq = loadSeq;
        // Prefers DaoUtil's current location and falls back to the last one seen. If DaoUtil
        // returns null on a later page, the earlier coordinates are reused.
        if (myLocationBean == null) {
            myLocationBean = DaoUtil.getInstance().getMyLocation();
        }
        if (DaoUtil.getInstance().getMyLocation() != null) {
            myLocationBean = DaoUtil.getInstance().getMyLocation();
        }
        // With no location at all, no request is sent, so the flags are cleared here directly
        // because no callback will come.
        if (myLocationBean == null) {
            ToastUtil.toast(this, "无法获取到您的位置，请检查网络和权限");
            mPtrFrameLayout.refreshComplete();
            loadMoreListViewContainer.loadMoreFinish(true, true);
            isRefresh = false;
            isLoading = false;
            if (dataList.size() == 0) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        } else {
            // Latitude and longitude go first, followed by the same cursor and pageNum paging the
            // hot tab uses.
            DaoUtil.getInstance().eventDao.getNearByEvent(myLocationBean.getLatitude(), myLocationBean.getLongitude(), cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (seq != loadSeq) return;
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean == null) {
                        ToastUtil.toast(NearByEventActivity.this, R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<EventBean> eventBeans = JSON.parseArray(pageBean.getEntities(), EventBean.class);

                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }
                        dataList.addAll(eventBeans);
                        hotEventAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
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
                    if (seq != loadSeq) return;
                    ToastUtil.toast(NearByEventActivity.this, msg);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isRefresh = false;
                    isLoading = false;
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }
}
