/*
 * Shows a paged feed of moments in a two-column staggered grid and opens a detail screen for a
 * tapped item. Pages come from the moments DAO and are parsed with fastjson. They are appended to
 * one list that the adapter also reads, so a data-set-changed notice is enough to refresh it. The
 * scrollable container asks for more data through onLoadNextData and drives scrolling through
 * canScrollVertically and onFlingOver.
 */
package cn.selvoto.fragment.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.HotListAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends cn.selvoto.widget.scrollable.BaseFragment implements HotListAdapter.CallBack {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs here rather than in onCreateView because initView needs getView(). The view is
        // set up first so the adapter exists before the first load callback tries to notify it.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Shared with HotListAdapter by reference and only ever appended to, so click positions from
     * the adapter index straight into it.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private HotListAdapter mAdapter;

    /**
     * Requests page pageNum. isLoading makes a call made while a request is still pending return
     * without doing anything. A non-null page advances pageNum, e.g. from 1 to 2, so the next call
     * fetches the following page. A null page shows a toast and keeps the same number.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getNewMomentsForPage(pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        isLoading = false;
                    } else {
                        pageNum++;
                        // A null parse adds nothing, yet the adapter is still notified and the
                        // flag cleared.
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        if (momentsBeans != null) {
                            dataList.addAll(momentsBeans);
                        }
                        mAdapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Only the flag is cleared and pageNum is unchanged, so the next call asks for
                    // the same page again.
                    isLoading = false;
                }
            });
        }
    }

    private int pageNum = 1;
    /**
     * Starts true and nothing in this class sets it false, so onLoadNextData always reaches
     * initData.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;

    private void initView() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        // Two columns laid out top to bottom, with each item placed in whichever column is
        // currently shorter.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new PblItemDecoration(UIUtils.dpToPx(3)));
        mAdapter = new HotListAdapter(getContext(), dataList);
        mAdapter.setCallBack(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), R.layout.fragment_hot_list, null);

        return inflate;
    }

    @Override
    public CharSequence getTitle(Resources r) {
        return "最热";
    }

    @Override
    public String getSelfTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // mRecyclerView is null until onActivityCreated has run, so before then the container
        // treats the page as not scrollable.
        return mRecyclerView != null && mRecyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mRecyclerView != null) {
            // Continues a fling handed over by the container by scrolling y pixels; duration is
            // not used.
            mRecyclerView.smoothScrollBy(0, y);
        }
    }

    public static String TAG = "HotFragment";

    /**
     * Adds space on the left and right of every item, so two neighbouring columns end up 2*space
     * apart, plus 2*space below each item. Only adapter position 0 gets a top margin of 2*space.
     * For example, with space at 9px the first item sits 18px below the top and no other item gets
     * a top margin.
     */
    class PblItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public PblItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space * 2;
            outRect.right = space;
            outRect.left = space;
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = space * 2;
        }

    }

    /**
     * Stores the colour under "arg.Color"; this class does not read it back.
     */
    public static HotFragment newInstance(int color) {
        Bundle args = new Bundle();
        args.putInt("arg.Color", color);
        HotFragment f = new HotFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onLoadNextData() {
        // Called by the scrollable container when more content is wanted; while a load is running,
        // the isLoading guard in initData drops the call.
        if (hasMore) {
            loadData();
        }
    }

    private void loadData() {
        initData();
    }

    @Override
    public void onIndexItemClick(int position) {
        // position is an index into dataList, the list the adapter displays.
        MomentsBean momentsBean = dataList.get(position);

        // A VR moment opens the VR player only when the first catalog's first content has a file
        // with video info. The origin URL, id and praise count are passed to it. If any link in
        // that chain is null or empty, the click falls through to the checks below.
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
                            Intent intent = new Intent(this.getContext(), VRVideoPlayActivity.class);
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

        // These checks are tried in order after the VR branch. The first match starts its
        // activity and the click ends there.
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(getContext(), RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
            return;
        }
        // Type 1 opens the picture detail and types 2 and 3 open the video detail; any other type
        // does nothing.
        if (1 == dataList.get(position).getType()) {
            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
        } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
        }
    }
}
