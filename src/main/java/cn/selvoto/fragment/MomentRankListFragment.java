/*
 * Shows a paged list of moments for one type, fetched from the moments DAO with the fixed selector
 * "mainRecommendWeekList". The view is inflated once and kept. The first page is requested when
 * the view is first built, and later pages are requested when the adapter's loadMore callback
 * fires. Each successful page is appended to dataList, which the adapter shares, and pageNum
 * advances. The onloading flag lets only one request run at a time, and a MultiStateView switches
 * between loading, content, empty and error, with its error and empty views retrying the request.
 */
package cn.selvoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.MomentRankListAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态榜单
 */
public class MomentRankListFragment extends Fragment {
    /**
     * Inflated root kept across onCreateView calls, so later calls return the same view with its
     * list and adapter instead of inflating again.
     */
    private View view;
    private MultiStateView mMultiStateView;//数据加载状态容器
    private TextView textView;
    private ListView lvContainer;
    /**
     * Shared with the adapter by reference; rows are only appended here, never cleared.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private MomentRankListAdapter mAdapter;
    /**
     * Makes onCreateView call initData only the first time a view is built.
     */
    private boolean firstStart = true;
    /**
     * Next page to request, starting at 1 and advanced only when a page parses, so a failed
     * request is asked again with the same number.
     */
    private int pageNum = 1;
    /**
     * True while a request is pending; set in initData and cleared in both callbacks, so calls
     * made in between are dropped.
     */
    private boolean onloading = false;
    private String type;

    public static MomentRankListFragment newInstance(String type) {
        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString, which works because the value
        // is a String.
        args.putSerializable("type", type);
        MomentRankListFragment fragment = new MomentRankListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_momentranklist, container, false);
            findViewById();
            initView();
            // The type must be read before initData runs, because the request sends it; reading it
            // afterwards would send null on the first load.
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getString("type");
            }
            if (firstStart) {
                firstStart = false;
                initData();
            }
        }
        return view;
    }

    /**
     * 加载数据，首次加载或者加载更多
     */
    private void initData() {
        if (onloading) {
            return;
        }
        onloading = true;

        // Sends the current pageNum; for example, the first call asks for page 1, and after it
        // succeeds pageNum is 2 for the next loadMore.
        DaoUtil.getInstance().momentsDao.getByUserSelect("mainRecommendWeekList", type, pageNum, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                onloading = false;
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                // A null page shows the empty state even when earlier pages are already listed.
                if (pageBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    // Advanced before the entities are checked, so a page that parses with no
                    // entities still moves on and leaves the view state unchanged.
                    pageNum++;
                    if (momentsBeans != null && momentsBeans.size() > 0) {
                        dataList.addAll(momentsBeans);
                        mAdapter.notifyDataSetChanged();
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Rows already listed stay visible after a failure; the error state appears only
                // when nothing has loaded yet.
                if (dataList.size() == 0) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
                onloading = false;
            }
        });
    }

    /**
     * 初始化加载状态容器
     */
    private void initView() {
        // Both the error and empty views switch to loading and call initData, which asks again for
        // the current pageNum rather than restarting at page 1.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                initData();
            }
        });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                initData();
            }
        });

        mAdapter = new MomentRankListAdapter(getContext(), dataList);
        mAdapter.setCallBack(new MomentRankListAdapter.CallBack() {
            @Override
            public void loadMore() {
                // Goes through the onloading check, so a loadMore that arrives while a request is
                // pending is ignored.
                initData();
            }
        });
        lvContainer.setAdapter(mAdapter);
    }

    private void findViewById() {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        lvContainer = (ListView) view.findViewById(R.id.frag_momentranklist_lvContainer);
    }

}
