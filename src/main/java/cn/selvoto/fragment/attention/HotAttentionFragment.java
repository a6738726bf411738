/*
 * Shows a paged list of moments for one tag in a ListView that sits inside a MultiStateView, and
 * loads the pages through the moments DAO. onActivityCreated reads the tag, binds a HotAdapter
 * over dataList and requests the first page. After that, the adapter's next-page callback calls
 * initData again. The request and its callbacks share the isLoading flag, the page counter and
 * dataList. As a result only one request runs at a time, and each accepted page is added to the
 * list the adapter reads. The result decides whether the view shows content, empty or error.
 */
package cn.selvoto.fragment.attention;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.adapter.HotAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.HeaderViewPagerFragment;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class HotAttentionFragment extends HeaderViewPagerFragment implements HotAdapter.CallBack {
    private String mTagName;
    private HotAdapter mhotAdapter;
    private ListView listView;
    private MultiStateView mMultiStateView;

    private String cursor = "";
    /**
     * Page number sent with the next request. It starts at 1 and goes up by one after every
     * non-null page, even a page with no entities, so the second request asks for page 2.
     */
    private int page = 1;

    /**
     * Guards initData: it is set when a request starts, and calls that arrive while a request is
     * pending are dropped, not queued.
     */
    private boolean isLoading = false;
    private List<MomentsBean> dataList = new ArrayList<>();
    private AttentionActivity attentionActivity;

    public static HotAttentionFragment newInstance() {
        return new HotAttentionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_attention, container, false);
    }

    @Override
    public View getScrollableView() {
        // Returns null until initView has run in onActivityCreated.
        return listView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must set arguments that hold "tagName" before this runs, because newInstance
        // supplies no Bundle.
        mTagName = getArguments().getString("tagName");
        Activity activity = getActivity();
        if (activity instanceof AttentionActivity) {
            attentionActivity = (AttentionActivity) activity;
        }
        // initView must run before initData, because the request callbacks use mMultiStateView and
        // mhotAdapter.
        initView();
        initData();
    }

    private void initView() {
        mMultiStateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        listView = (ListView) mMultiStateView.findViewById(R.id.listView);
        mhotAdapter = new HotAdapter(dataList, getContext());
        mhotAdapter.setCallBack(this);
        listView.setAdapter(mhotAdapter);
    }

    private void initData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsByTagForPage(
                    true,
                    mTagName,
                    cursor,
                    page,
                    new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            if (pageBean == null) {
                                ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            } else {
                                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                page++;

                                // Entities come as a JSON string inside the page object. A null or
                                // empty result leaves the list unchanged, but page has already
                                // gone up.
                                List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                                if (momentsBeans != null && momentsBeans.size() > 0) {
                                    dataList.addAll(momentsBeans);
                                    mhotAdapter.notifyDataSetChanged();
                                }
                                // The flag is reset on this path and on failure; a null page
                                // leaves it set.
                                isLoading = false;

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            isLoading = false;
                            ToastUtil.toast(getContext(), msg);
                            // If items have loaded, a failure only shows the toast and leaves
                            // the view state unchanged.
                            if (dataList.size() == 0) {
                                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                            }
                        }
                    });
        }
    }

    @Override
    public void onLoadNextData() {
        // Next-page requests from the adapter reuse initData, so they are ignored while isLoading
        // is set.
        initData();
    }
}
