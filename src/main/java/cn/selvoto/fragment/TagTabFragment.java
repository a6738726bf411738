/*
 * Shows one tag's moments in a staggered grid and loads them from the moments DAO one page at a
 * time as the user scrolls. newInstance stores the tag and the news flag as arguments.
 * onActivityCreated reads them back and starts the first load through refreshData. Later pages are
 * requested from onScroll once the grid reaches its end, with isLoading, isInited and hasMore
 * deciding whether a request may go out. Each successful page is appended to dataList, which the
 * adapter reads directly, and a tap opens a VR player, a link page, or a picture or video detail
 * screen depending on the tapped moment.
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
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.TagGridAdapter;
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
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class TagTabFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private StaggeredGridView mGridView;
    /**
     * The same list object is handed to TagGridAdapter, so the grid shows its contents after
     * notifyDataSetChanged. Only refreshData clears it, and it grows only when a page loads.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private TagGridAdapter tagGridAdapter;
    private String tagName;

    /**
     * Set while a request is in flight so that scroll callbacks, which arrive many times per
     * gesture, cannot start overlapping loads of the same page.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * Stays false until the first page has loaded, so onScroll does not request pages before any
     * data exists.
     */
    private boolean isInited = false;
    /**
     * Page to request next: it starts at 1 and goes up by one after each successful page.
     */
    private int pageNum = 1;
    /**
     * Sent with every request; in this class it is only ever reset to an empty string.
     */
    private String cursor = "";

    private boolean getNews = false;

    /**
     * Android needs a public no-argument constructor to recreate the fragment; the tag and flag
     * come from the arguments bundle, not from here.
     */
    public TagTabFragment() {

    }

    /**
     * Values put in the arguments bundle survive when the system recreates the fragment, which
     * values passed to a constructor would not.
     */
    public static TagTabFragment newInstance(String tagName, boolean toGetNews) {
        TagTabFragment tabFragment = new TagTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        bundle.putBoolean("getNews", toGetNews);

        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tag_tab, container, false);
        mGridView = (StaggeredGridView) v.findViewById(R.id.sgv_container);
        tagGridAdapter = new TagGridAdapter(dataList, getActivity());
        mGridView.setAdapter(tagGridAdapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the fragment having been made through newInstance; without arguments,
        // getArguments() returns null and this line throws.
        tagName = getArguments().getString("tagName");
        getNews = getArguments().getBoolean("getNews");

        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //VR_URL
        MomentsBean momentsBean = dataList.get(position);
        // The VR player opens only when every link in the chain is present: first catalog, first
        // content, file, videoInfo. If any link is null or empty, this step is skipped silently.
        // Starting the VR player ends the tap; otherwise the checks below are tried in order and
        // the first match starts its activity.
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
        // Reached when the moment is not VR or its VR chain is incomplete; a non-empty info string
        // is opened as a link in RTXActivity.
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(getContext(), RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link",momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
            return;
        }
        //type===1(图片新闻)跳图片咨讯详情
        if (1 == dataList.get(position).getType()) {
            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
            //type===2或者3(视频新闻)跳视频咨讯详情
        } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible cell; for example, first 10 and 6 visible gives 16,
        // which equals a total of 16 and counts as reaching the end.
        int lastInScreen = firstVisibleItem + visibleItemCount;


        if (lastInScreen >= totalItemCount && isInited && hasMore) {
            if (!isLoading) {
                    loadData();

            }
        }
    }

    /**
     * Sends the tag, the news flag, the cursor and pageNum to the DAO and applies the result in
     * the callback; if a request is already running, the call does nothing.
     */
    private void initData () {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsByTagForPage(
                    getNews,
                    tagName,
                    cursor,
                    pageNum,
                    new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            isLoading = false;
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            // A page that does not parse leaves pageNum and the list unchanged and
                            // keeps hasMore true, so the next scroll to the end asks for the same
                            // page again.
                            if (pageBean == null) {
                                ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                                hasMore = true;
                            } else {
                                // Moves to the next page before appending, so after page 1 arrives
                                // the next scroll requests page 2.
                                pageNum += 1;
                                isInited = true;
                                List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);

                                dataList.addAll(momentsBeans);

                                tagGridAdapter.notifyDataSetChanged();
                                // Once the server reports no next page, onScroll stops loading
                                // until refreshData runs.
                                hasMore = pageBean.isHasNext();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // pageNum is not advanced, so a retry asks for the same page; isInited
                            // is unchanged, so a failed first load is not retried by scrolling.
                            ToastUtil.toast(getActivity(), strMsg);
                            tagGridAdapter.notifyDataSetChanged();
                            hasMore = true;
                            isLoading = false;
                        }
                    });
        }
    }

    private void refreshData() {
        // Resets paging to page 1. If a load is still running, initData skips the new request
        // because isLoading is still set.
        dataList.clear();

        pageNum = 1;
        cursor = "";

        loadData();
    }

    private void loadData() {
        initData();
    }
}
