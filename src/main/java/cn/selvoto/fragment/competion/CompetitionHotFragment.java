/*
 * Shows moments for one tag in a GridView backed by a TopicNewAdapter. It loads pages through the
 * moments DAO and opens a detail activity when an item is tapped. onActivityCreated reads the tag,
 * binds the adapter over dataList and requests page 1, and the adapter's next-page callback calls
 * initData again. Both DAO callbacks clear isLoading before doing anything else, so any result
 * lets the next request run.
 */
package cn.selvoto.fragment.competion;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.adapter.TopicNewAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.HeaderViewPagerFragment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CompetitionHotFragment extends HeaderViewPagerFragment implements TopicNewAdapter.CallBack {
    private String mTagName;

    private String cursor = "";
    /**
     * Page for the next request. It starts at 1 and goes up after each non-null page, whether or
     * not that page has entities.
     */
    private int page = 1;
    private List<MomentsBean> dataList = new ArrayList<>();
    private GridView gridView;
    private boolean isLoading;
    private TopicNewAdapter mAdapter;

    public static CompetitionHotFragment newInstance() {
        return new CompetitionHotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_hot, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must set arguments that hold "tagName" before this runs, because newInstance
        // supplies no Bundle.
        mTagName = getArguments().getString("tagName");
        initView();
        initData();
    }

    private void initView() {
        gridView = (GridView) getView().findViewById(R.id.gridView);
        mAdapter = new TopicNewAdapter(dataList, getContext());
        mAdapter.setCallBack(this);
        gridView.setAdapter(mAdapter);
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
                            // Cleared before parsing, so an empty or unparsable body still allows
                            // later requests.
                            isLoading = false;
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            if (pageBean == null) {
                                // A null page shows the empty toast and leaves page unchanged, so
                                // the next call asks for the same page again.
                                ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                            } else {
                                page++;
                                List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                                if (momentsBeans != null && momentsBeans.size() > 0) {
                                    dataList.addAll(momentsBeans);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            isLoading = false;
                            // On failure the loaded items and page stay as they are, so the next
                            // call retries the same page.
                            ToastUtil.toast(getContext(), msg);
                        }
                    });
        }
    }

    @Override
    public View getScrollableView() {
        // Returns null until initView has run in onActivityCreated.
        return gridView;
    }

    @Override
    public void onLoadNextData() {
        // Reuses initData, so a next-page request made while one is pending is dropped.
        initData();
    }

    //点击跳转详情
    @Override
    public void onIndexItemClick(int position) {
        //跳转详情
        if (1 == dataList.get(position).getType()) {
            // Type 1 opens the picture detail and types 2 or 3 open the video detail; any other
            // type does nothing. Only momentId is passed, with no praiseCount extra.
            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                    .putExtra("momentId", dataList.get(position).getId()));
        } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                    .putExtra("momentId", dataList.get(position).getId()));
        }

    }
}
