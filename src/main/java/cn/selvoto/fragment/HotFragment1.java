/*
 * Shows a paged list of moments with pull-to-refresh and load-more, inside a multi-state container
 * that switches between loading, content, empty and error views. onCreateView builds the views and
 * starts in the loading state. onActivityCreated then wires the handlers and adapter, requests the
 * first page once and fetches focus entries. Refresh, load-more and the retry taps all reach
 * initData, which asks for the page in pageNum and appends to or replaces dataList, the list the
 * adapter and click handler read. A request counter lets only the newest request's callbacks
 * change that state.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.HotSearchActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.HotGridAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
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

/**
 * 首页最热
 */
public class HotFragment1 extends Fragment implements View.OnClickListener {
    public static String TAG = "HotFragment";

    /**
     * Rows are read here by position in the click handler. The list is cleared only when a refresh
     * response arrives; otherwise responses only append to it.
     */
    private List<MomentsBean> dataList = new ArrayList<>(); // list 中的数据是需要组装的数据
    private int pageNum = 1;    //列表的页数，加载更多时会自增
    private boolean isLoading = false;   //正在加载数据
    private boolean isRefresh = false;  //正在刷新数据
    private boolean firstStart = true;  //第一次启动
    /**
     * Incremented each time initData starts a request. Each callback compares its captured copy
     * with this field and returns early if they differ. Example: request 1 is pending, a refresh
     * starts request 2, and request 1's response then arrives with 1 != 2, so it is dropped.
     */
    private int mRequestSeq = 0;

    private boolean isHot = true;

    /**
     * Value that refreshData copies into pageNum, so a refresh restarts paging from this page.
     */
    private int mRefreshPageNum = 1;

    private View mHeaderV;

    private ListView lv_container;

    //下拉刷新控件
    private PtrClassicFrameLayout mPtrFrameLayout;

    private HotGridAdapter hotGridAdapter;

    //上拉加载更多控件
    private LoadMoreListViewContainer loadMoreListViewContainer;

    private MultiStateView mMultiStateView;

    /**
     * Always returns a fresh fragment with no arguments set.
     */
    public static HotFragment1 newInstance(int next) {
        return new HotFragment1();
    }

    /**
     * Passed unchanged to getFocuses when the focus entries are requested.
     */
    private int sectionId = 4;
    /**
     * Refilled by refreshBannerData only when a response parses to a non-null list.
     */
    private List<FocusBean> bannerImages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hot, container, false);
        // Inflated without a parent; initView adds it to the list as a header.
        mHeaderV = inflater.inflate(R.layout.item_teaching_header, null);

        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.load_more_grid_view_ptr_frame);
        mPtrFrameLayout.setResistance(2.2f);
        // Keeps horizontal swipes from starting a pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        loadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);

        mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        lv_container = (ListView) mMultiStateView.findViewById(R.id.lv_container);
        // 视图状态：0 内容，1 错误，2 空，3 加载中
        View errorView = mMultiStateView.getView(1);
        View v_load_error = errorView.findViewById(R.id.v_load_error);
        // Retry from the error view: show loading again and request the refresh page.
        v_load_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(3);
                refreshData();
            }
        });
        View emptyView = mMultiStateView.getView(2);
        View v_load_empty = emptyView.findViewById(R.id.v_load_empty);
        v_load_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(3);
                refreshData();
            }
        });
        // Stays in the loading state until the first response or failure arrives.
        mMultiStateView.setViewState(3);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the request callbacks use the adapter and load-more
        // container that it creates.
        initView();
        // Runs the page request only on the first call. Focus entries are fetched on every call.
        if (firstStart) {
            firstStart = false;
            initData();
        }
        refreshBannerData();
    }

    private void initView() {

        // The refresh indicator stays visible for at least 1000 ms, even if the response is
        // faster.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_container, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 执行刷新操作
                refreshData();
            }

        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);
        // Added before setAdapter; ListView needs headers added before the adapter is set.
        lv_container.addHeaderView(mHeaderV);

        // important: setting loadMoreView before setAdapter, which can make sure loadMoreView can be added to listview footer
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        hotGridAdapter = new HotGridAdapter(dataList, getActivity());
        lv_container.setAdapter(hotGridAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });

        hotGridAdapter.setOnItemClick(new HotGridAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // These checks are tried in order. The first match starts its activity and the
                // tap ends there.
                MomentsBean momentsBean = dataList.get(position);
                // A VR moment opens the player only if the first catalog, its first content, the
                // file and the video info are all present. A missing step falls through to the
                // later checks.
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
                                    Intent intent = new Intent(getContext(), VRVideoPlayActivity.class);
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
                String info = momentsBean.getInfo();
                // A non-empty info string is passed on as the "link" extra.
                if (!TextUtils.isEmpty(info)) {
                    Intent intent = new Intent(getContext(), RTXActivity.class);
                    startActivity(intent.putExtra("praiseCount", momentsBean.getPraiseCount())
                            .putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                    return;
                }
                // Type 1 opens the picture view and types 2 and 3 open the video view. Any other
                // type opens nothing.
                if (1 == dataList.get(position).getType()) { //图文混排
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                            .putExtra("praiseCount",momentsBean.getPraiseCount())
                            .putExtra("momentId", dataList.get(position).getId()));
                } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) { //视频
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                            .putExtra("praiseCount", momentsBean.getPraiseCount())
                            .putExtra("momentId", dataList.get(position).getId()));
                }
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.met_input: //搜索
                startActivity(new Intent(getActivity(), HotSearchActivity.class));
                break;
        }
    }

    private void initData() {
        // A load-more call while a request is in flight is dropped. A refresh starts a new
        // request, and the response of any earlier request still pending is ignored.
        if (!isLoading) {
            isLoading = true;
            // The sequence value is captured before the call, so each callback knows which request
            // it belongs to.
            final int requestSeq = ++mRequestSeq;
            DaoUtil.getInstance().momentsDao.getHotMomentsForPage(isHot, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String ret) {
                    // A stale response leaves isLoading alone; the newer request owns that flag.
                    if (requestSeq != mRequestSeq) { return; }
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(ret, PageBean.class);
                    // A null page shows the empty view and ends both indicators. pageNum is not
                    // advanced, so the next attempt asks for the same page. isRefresh also stays
                    // set.
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                        mMultiStateView.setViewState(2);
                        return;
                    }
                    // Advances only after a page parses. Example: once page 1 loads, pageNum is 2
                    // for the next load-more.
                    pageNum++;

                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    // Old rows are cleared only when the refresh response arrives, so they stay
                    // visible while the refresh is pending.
                    if (isRefresh) {
                        isRefresh = false;
                        dataList.clear();
                    }
                    dataList.addAll(momentsBeans);
                    //刷新适配器
                    hotGridAdapter.notifyDataSetChanged();

                    mPtrFrameLayout.refreshComplete();
                    // The first argument reports whether the list is empty, the second whether the
                    // server says another page exists.
                    loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(2);
                    } else {
                        mMultiStateView.setViewState(0);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    if (requestSeq != mRequestSeq) { return; }
                    ToastUtil.toast(getActivity(), strMsg);
                    mPtrFrameLayout.refreshComplete();
                    // After a failure the footer is reported as empty with more to load, so
                    // load-more can be tried again.
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isRefresh = false;
                    isLoading = false;
                    // The error view replaces the list only when no rows are shown; otherwise the
                    // rows stay and only the toast appears.
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(1);
                    }
                }
            });
        }
    }

    private void refreshData() {
        // Clearing isLoading lets the refresh pass initData's in-flight guard. The mRequestSeq
        // check then drops the earlier request's callbacks.
        isRefresh = true;
        // Each refresh asks for page 1 again and replaces the whole list with it.
        pageNum = mRefreshPageNum;
        isLoading = false;
        loadData();
    }

    private void loadData() {
        // Load-more continues from the current pageNum with isRefresh unchanged, so new rows are
        // appended.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 刷新轮播数据
     */
    private void refreshBannerData() {
        // Failures are ignored, so bannerImages keeps its previous contents.
        DaoUtil.getInstance().focusDao.getFocuses(sectionId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String ret) {
                // An empty body, or an entities field that parses to null, leaves the previous
                // entries in place. Otherwise the list is replaced as a whole.
                if (!TextUtils.isEmpty(ret)) {
                    JSONObject jsonObject = JSON.parseObject(ret);
                    String entities = jsonObject.getString("entities");
                    List<FocusBean> focusBeans = JSON.parseArray(entities, FocusBean.class);
                    if (focusBeans != null) {
                        bannerImages.clear();
                        bannerImages.addAll(focusBeans);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
            }
        });
    }
}
