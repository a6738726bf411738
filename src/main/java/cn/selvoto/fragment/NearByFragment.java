/*
 * Shows a pull-to-refresh, load-more list of nearby users filtered by a gender code, and fetches
 * banner focus data for a fixed section. onCreateView builds the views and shows the loading
 * state. onActivityCreated then wires the adapter and handlers and starts the banner and first
 * list requests. refreshData resets paging and bumps a sequence number, initData fetches pageNum
 * with 30 users per page, and responses append to dataList, which the adapter shares. The
 * isLoading, isRefresh and loadSeq fields together keep one live request and discard responses
 * from requests a refresh has replaced.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.HotSearchActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.NearByEventActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.adapter.NearbyAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.AttentionTagBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.NearByUserPickerDialog;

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
 * Description:附近页面Fragment
 */
public class NearByFragment extends Fragment implements View.OnClickListener {
    private TextView tv_hot_event;
    private NearbyAdapter nearbyAdapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView lv_nearby;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    private List<AttentionTagBean> tagBeanList = new ArrayList<>();
    private List<UserBean> dataList = new ArrayList<>();

    private View nearbyHeader;
    private ViewPager mVpPagers; //广告栏
    private View mView0, mView1, mView2;
    private View[] mViewArr;//存放导航点的集合
    private List<FocusBean> bannerImages = new ArrayList<>();
    private TextView mTvTagMore;
    private MultiStateView mMultiStateView;//数据加载状态容器
    /**
     * Next page to request; reset to 1 by refreshData and advanced by each response whose page
     * parses.
     */
    private int pageNum = 1;
    /**
     * Gender code sent with each request: -1, 0 or 1, set by the three items of the filter picker.
     */
    private int gender = -1;
    /**
     * Section id passed to the banner request.
     */
    private int sectionId = 4;
    private TextView tv_training_institutions;
    private TextView tv_filter;

    private boolean isLoading = false;
    /**
     * Set by refreshData so the next successful response clears dataList before appending; old
     * rows stay on screen until that response arrives.
     */
    private boolean isRefresh = false;
    /**
     * Incremented by every refresh; each request captures it, and a response whose captured value
     * no longer matches is ignored.
     */
    private int loadSeq = 0;
    private List<String> danceTypeList = new ArrayList<>();

    public NearByFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before the requests, because both response paths notify nearbyAdapter,
        // which initView creates.
        initView();
        refreshBannerData();
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nearby, container, false);
        mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        lv_nearby = (ListView) v.findViewById(R.id.lv_nearby);
        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.load_more_grid_view_ptr_frame);
        // Higher resistance makes the header move less than the finger, and horizontal drags are
        // not treated as a pull.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        loadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        initStateView();
        return v;
    }

    /**
     * 初始化加载状态容器
     */
    private void initStateView() {
        // The error and empty views restart from page 1 through refreshData.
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

        // Loading stays shown until a response switches to content or, when nothing is listed, to
        // error.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    private void initView() {
        // The refresh header stays up for at least 1000 ms even if the response arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks lv_nearby rather than the content argument, so a pull starts only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_nearby, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true); // 设置最后的更新时间有关系

        // 默认底部
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so

        nearbyAdapter = new NearbyAdapter(dataList, getActivity());
        lv_nearby.setAdapter(nearbyAdapter);
        // Load-more goes through the isLoading check, so it is dropped while a request is pending.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });

        initBannerView();
        lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into dataList, and that user's id is
                // passed as the userId extra.
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", dataList.get(position).getId()));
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

    /**
     * 刷新广告栏数据
     */
    public void refreshBannerData() {
        // Failures are ignored, and an empty body or entities that parse to null leave
        // bannerImages as they were.
        DaoUtil.getInstance().focusDao.getFocuses(sectionId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = JSON.parseObject(content);
                    String entities = jsonObject.getString("entities");
                    List<FocusBean> focusBeans = JSON.parseArray(entities, FocusBean.class);
                    if (focusBeans != null) {
                        // The banner list is replaced rather than appended, so repeated refreshes
                        // do not duplicate entries.
                        bannerImages.clear();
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

    /**
     * 刷新广告栏显示
     */
    public void initBannerView() {
        // Only notifies the list adapter; initView also calls this, so the adapter must already
        // exist.
        nearbyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nearby_tag_more://更多标签，跳转到更多标签页面
                startActivity(new Intent(getContext(), HotSearchActivity.class));
                break;
            case R.id.tv_hot_event:
                Intent intent = new Intent(getActivity(), NearByEventActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_filter:
                ((MainActivity) getActivity()).dialogUtil.showNearByUserPickerDialog(new NearByUserPickerDialog.NearByUserPickerCallBack() {
                    @Override
                    public void onItem3Click() {
                        gender = 1;
                        refreshData();
                    }

                    @Override
                    public void onItem2Click() {
                        gender = 0;
                        refreshData();
                    }

                    @Override
                    public void onItem1Click() {
                        gender = -1;
                        refreshData();
                    }
                });
                break;
        }
    }

    private void refreshData() {
        // Clearing isLoading lets the new request start even if one is pending, and bumping
        // loadSeq makes the pending one's response be ignored. Example: a request captured seq 3,
        // a pull sets loadSeq to 4 and sends page 1, and the old response then returns at its seq
        // check without touching the list or flags.
        isRefresh = true;
        pageNum = 1;
        isLoading = false;
        loadSeq++;
        loadData();
    }

    private void loadData() {
        initData();
    }


    /**
     * 加载附近用户数据
     */
    private void initData() {
        // Allows only one request at a time. Load-more triggers that arrive while one is pending
        // are dropped; a refresh replaces the pending request and its response is ignored.
        if (!isLoading) {
            isLoading = true;
        } else {
            return;
        }
        // Captured when the request is sent, for the staleness check in both callbacks.
        final int seq = loadSeq;
        // Requests 30 users per page for the current page and gender.
        DaoUtil.getInstance().usersDao.getNearByUsers(pageNum, gender, 30, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // A stale response returns before clearing isLoading, because that flag now
                // belongs to the newer request.
                if (seq != loadSeq) return;
                isLoading = false;
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                // On a null page, pageNum and isRefresh are left unchanged, so a later success
                // still clears the list and fetches the same page.
                if (pageBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                } else {
                    // Example: a refresh sends page 1, this success sets pageNum to 2, and the
                    // next load-more asks for page 2.
                    pageNum++;
                    List<UserBean> userBeans = JSON.parseArray(pageBean.getEntities(), UserBean.class);
                    if (isRefresh) {
                        isRefresh = false;
                        dataList.clear();
                    }
                    if (userBeans != null) {
                        dataList.addAll(userBeans);
                    }
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    nearbyAdapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    // Tells the container whether the list is empty and whether the server reports
                    // another page, which decides whether more loads can trigger.
                    loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (seq != loadSeq) return;
                // Rows already listed stay visible; the error state appears only when nothing has
                // loaded.
                if (dataList.isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
                // Status 500 ends the indicators without a toast, while any other failure shows
                // the server message first; both paths clear isRefresh and isLoading so later
                // loads can run.
                if (statusCode == 500) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isRefresh = false;
                    isLoading = false;
                } else {
                    ToastUtil.toast(getActivity(), msg);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isRefresh = false;
                    isLoading = false;
                }
            }
        });
    }

}
