/*
 * Shows moments for one tag in a GridView, loads them page by page through the moments DAO, and
 * opens a detail screen when an item is tapped. onActivityCreated reads the tag, initView binds a
 * TopicNewAdapter over dataList, and initData requests page 1. Later pages come through
 * onLoadNextData. The isLoading flag allows one request at a time, and page goes up after each
 * non-null page. Taps come back through the adapter callback as a position in dataList, and
 * onIndexItemClick picks a target activity from that moment's fields.
 */
package cn.selvoto.fragment.attention;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.TopicNewAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.HeaderViewPagerFragment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class NewAttentionFragment extends HeaderViewPagerFragment implements TopicNewAdapter.CallBack {
    private TopicNewAdapter mAdapter;
    private String mTagName;

    private String cursor = "";
    /**
     * Page sent with the next request. It starts at 1 and goes up by one for each non-null page,
     * even when that page has no entities.
     */
    private int page = 1;
    private List<MomentsBean> dataList = new ArrayList<>();
    private GridView gridView;
    private boolean isLoading;

    public static NewAttentionFragment newInstance() {
        return new NewAttentionFragment();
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
        if (!isLoading){
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsByTagForPage(
                    false,
                    mTagName,
                    cursor,
                    page,
                    new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            // A null page shows only a toast; this fragment has no empty or error
                            // view state.
                            if (pageBean == null) {
                                ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                            } else {
                                page++;
                                List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                                if (momentsBeans != null && momentsBeans.size() > 0) {
                                    dataList.addAll(momentsBeans);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // This path and a failure clear the flag. A null page keeps
                                // it set, and later load calls are then ignored.
                                isLoading = false;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            // Items that are already loaded stay on screen; a failure only shows
                            // its message.
                            ToastUtil.toast(getContext(), msg);
                            isLoading = false;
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

    /**
     * 点击跳转详情
     */
    @Override
    public void onIndexItemClick(final int position) {
        //跳转详情
        MomentsBean momentsBean = dataList.get(position);
        // The three checks below are tried in order, and the first match ends the click. For
        // example, a VR moment that also has an info link and type 1 opens only the VR screen.
        if(momentsBean.getVr() == 1) {
            // The VR branch needs every link in the chain: a catalog, its first content, that
            // content's file and the file's video info. If any of them is null or empty, the click
            // skips the VR screen and moves on to the info and type checks.
            List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
            if (momentCatalogs != null && momentCatalogs.size() > 0) {
                // Only the first catalog and its first content are read.
                CatalogBean catalogBean = momentCatalogs.get(0);
                List<CatalogContentBean> momentContents = catalogBean.getMomentContents();

                if (momentContents != null && momentContents.size() > 0) {
                    CatalogContentBean catalogContentBean = momentContents.get(0);
                    FileBean file = catalogContentBean.getFile();
                    if (file != null) {
                        VideoInfo videoInfo = file.getVideoInfo();
                        if (videoInfo != null) {
                            String origin = videoInfo.getOrigin();

                            // VR_URL carries the origin value as it is; the origin itself is not
                            // checked for null or empty.
                            Intent intent = new Intent(getContext(), VRVideoPlayActivity.class);
                            intent.putExtra("VR_URL", origin);
                            intent.putExtra("momentId", momentsBean.getId());
                            intent.putExtra("praiseCount",momentsBean.getPraiseCount());
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
         }

        // A non-empty info value goes to RTXActivity as the "link" extra, before any type check.
        if(!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(getContext(), RTXActivity.class).
                    putExtra("praiseCount",momentsBean.getPraiseCount()).
                    putExtra("link", momentsBean.getInfo()).
                    putExtra("momentId",momentsBean.getId()));
            return;
        }

        // Type 1 opens the picture detail, and types 2 and 3 open the video detail. For example, a
        // type 4 moment with no VR video and empty info starts no activity.
        if (1 == dataList.get(position).getType()){

            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                    .putExtra("praiseCount",momentsBean.getPraiseCount())
                    .putExtra("momentId",dataList.get(position).getId()));
        } else if (2==dataList.get(position).getType()||3==dataList.get(position).getType()){
            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                    .putExtra("praiseCount",momentsBean.getPraiseCount())
                    .putExtra("momentId",dataList.get(position).getId()));
        }
    }

}
