/*
 * Shows a paged list of moments from momentsDao.getSelectHotForPage, with the "hot" argument
 * choosing the list. It supports pull-to-refresh, load-more paging and loading, empty and error
 * states. Every load goes through initData: isLoading blocks overlapping requests, pageNum names
 * the next page to ask for, and isRefresh decides whether the next successful response replaces
 * the list or is appended to it. Tapping an item opens the VR player, a link page or the video
 * detail screen, in that order of preference.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.HomeSelectHeaderAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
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

/***
 * 选舞
 */
public class DanceSelectNewFragment extends Fragment implements HomeSelectHeaderAdapter.CallBack {

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private int mSectionId;
    /**
     * Shared with the adapter by reference, so changing this list and calling notifyDataSetChanged
     * is enough to update the rows.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private String cursor = "";
    /**
     * Next page to request. It starts at 1, moves up by one after each parsed response and is set
     * back to 1 by refreshData.
     */
    private int pageNum = 1;
    /**
     * True while a request is in flight; initData drops any call made while it is set.
     */
    private boolean isLoading;
    /**
     * Set by refreshData and cleared when a response or failure arrives; while it is true, a
     * successful response clears dataList before adding the new page.
     */
    private boolean isRefresh;
    private ListView lv_container;
    private HomeSelectHeaderAdapter mAdapter;
    private boolean isHot;//是否是最热
    private MultiStateView mStateView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_dance_select_new, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments to be set; missing keys read as 0 and false.
        mSectionId = getArguments().getInt("sectionId");
        isHot = getArguments().getBoolean("hot");
        // Views and the adapter must exist before loadData, because the response callbacks use
        // them.
        initView();
        loadData();
    }

    private void initView() {
        View inflateView = getView();
        mStateView = (MultiStateView) inflateView.findViewById(R.id.multiStateView);
        mPtrFrameLayout = (PtrClassicFrameLayout) inflateView.findViewById(R.id.load_more_grid_view_ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) inflateView.findViewById(R.id.load_more_list_view_container);
        lv_container = (ListView) inflateView.findViewById(R.id.lv_container);
        // The retry taps on the error and empty views both switch to the loading state and reload
        // from page 1.
        mStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });
        mStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });
        // The loading state stays until the first response or failure replaces it.
        mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        setRefreshView();
    }

    private void setRefreshView() {
        // The refresh indicator stays visible for at least 1000 ms, even when the response is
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
                refreshData();
            }
        });

        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        mAdapter = new HomeSelectHeaderAdapter(dataList, false, getContext());
        // The adapter can ask for the next page through loadMore below.
        mAdapter.setCallBack(this);
        lv_container.setAdapter(mAdapter);
        // Load-more reuses initData with the current pageNum, so it appends the next page.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });

        lv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MomentsBean momentsBean = dataList.get(position);
                // The VR route needs the whole chain: first catalog, then first content, then its
                // file, then the video info. If any of these is null or empty, the item falls
                // through to the link check below.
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
                                    Intent intent = new Intent(DanceSelectNewFragment.this.getContext(),
                                            VRVideoPlayActivity.class);
                                    intent.putExtra("VR_URL", origin);
                                    intent.putExtra("momentId", momentsBean.getId());
                                    startActivity(intent);
                                    return;
                                }
                            }
                        }
                    }
                }
                // A non-empty info string opens it as a link page, passing the moment id along.
                if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                    startActivity(new Intent(DanceSelectNewFragment.this.getContext(), RTXActivity.class)
                            .putExtra("link", momentsBean.getInfo())
                            .putExtra("momentId", momentsBean.getId()));
                    return;
                }
                // This runs for every item that opened neither the VR player nor a link page.
                startActivity(new Intent(getContext(), NewsVideoInfoActivity.class)
                        .putExtra("momentId", dataList.get(position).getId()));
            }
        });
    }

    private void loadData() {
        // Does not reset pageNum or isRefresh, so it requests the current pageNum and appends the
        // results.
        initData();
    }


    private void initData() {
        // A call made while a request is pending returns without doing anything.
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getSelectHotForPage(isHot, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    // An empty body stops both refresh and load-more, with hasMore false, and
                    // shows the empty view. pageNum is not advanced, so the next attempt asks for
                    // the same page.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                        isRefresh = false;
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), false);
                        mStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        PageBean pageBean = JSON.parseObject(content, PageBean.class);
                        // pageNum moves only after a parsed response; for example, page 1 arriving
                        // sets it to 2 for the next load-more.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // Clearing waits for the response, so the old items stay on screen during
                        // a refresh; if the refresh fails, they remain.
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }
                        isLoading = false;
                        dataList.addAll(momentsBeans);
                        mAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        // The page's hasNext decides whether load-more keeps offering further
                        // pages.
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                        // Example: a refresh that returns an empty entity list leaves dataList
                        // empty and shows the empty view.
                        if (dataList.size() == 0) {
                            mStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), msg);
                    mPtrFrameLayout.refreshComplete();
                    // Failure always reports an empty result with more pages available, so
                    // load-more can be retried.
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isRefresh = false;
                    isLoading = false;
                    // With items already shown, a failure only shows a toast; the error view
                    // appears only when nothing has loaded.
                    if (dataList.size() == 0) {
                        mStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }

    private void refreshData() {
        // A pull during a pending load just closes the indicator; that load's response is not
        // changed into a refresh.
        if (isLoading) {
            mPtrFrameLayout.refreshComplete();
            return;
        }
        // Going back to page 1 and setting isRefresh makes the next successful response replace
        // the whole list.
        pageNum = 1;
        isRefresh = true;
        initData();
    }

    @Override
    public void loadMore() {
        // Called back by the adapter; like loadData it fetches pageNum and appends the results.
        initData();
    }
}
