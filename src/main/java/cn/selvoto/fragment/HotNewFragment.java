/*
 * Shows a two-column staggered list of hot moments below a header that holds a four-item
 * recommendation grid, a more link and a refresh button. On first creation the hot list is loaded
 * page by page through momentsDao. Further pages are requested when the adapter asks for the next
 * data and hasMore holds, and pull-to-refresh restarts at page 1 and replaces the list.
 * Separately, a section's children are fetched into mLeftData; only after that succeeds are the
 * recommendation grid and the focus list requested, since both read section ids from mLeftData.
 * Recommendation pages are split into four shown items and a reserve that the refresh button swaps
 * in before it fetches another page.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.HotSearchActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.activity.VideoBoxListActivity;
import cn.selvoto.adapter.RecyclerViewPblAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SectionBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HotNewFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rv_container;
    private View mHeaderV;
    private TextView tv_more;
    private NoScrollGridView gv_box_type;
    private RelativeLayout rl_refresh;
    private RecyclerViewPblAdapter mAdapter;
    /**
     * Backing list for the staggered RecyclerView; the adapter is built on this same instance, so
     * it is changed in place and followed by notifyDataSetChanged instead of being replaced.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Children of the section loaded by initLeftData. Index 0 supplies the section id for
     * recommendations and for the more link, and index 3 the id for the focus list, so an empty or
     * short list makes those steps return early.
     */
    private List<SectionBean> mLeftData = new ArrayList<>();
    /**
     * The moments currently shown in the header grid; mRightAdapter reads this list directly for
     * its count and its cells.
     */
    private ArrayList<MomentsBean> mRightData = new ArrayList<>();
    /**
     * Recommended moments beyond the first four of the last page, held until the refresh button
     * shows them.
     */
    private ArrayList<MomentsBean> mHotData = new ArrayList<>();
    private ArrayList<FocusBean> bannerImages = new ArrayList<>();
    /**
     * Next hot-list page to request; it is incremented only after a non-null page has been parsed.
     */
    private int pageNum = 1;
    /**
     * Set while a hot-list request is in flight, so scroll-triggered loads and pull-to-refresh
     * cannot start a second one.
     */
    private boolean isLoading = false;
    /**
     * Marks that the next successful response should clear the old data before new items are
     * added.
     */
    private boolean isRefresh = false;
    private boolean firstStart = true;
    /**
     * Next recommendation page, kept apart from pageNum so the grid pages independently of the
     * list.
     */
    private int pageNumer = 1;
    /**
     * Grid cell height: 0.5625 times half of getWindowWidth, with integer division done before the
     * float multiply. For a width of 1080, 1080*3/6 is 540, and 0.5625*540 = 303.75 truncates to
     * 303.
     */
    private int mItemH = (int) (0.5625f * (MainApplication.getWindowWidth() * 3 / 6));
    private boolean isHot = true;
    /**
     * Taken from the page's hasNext flag, and set to false when the page body parses to null;
     * while false, reaching the end of the list loads nothing, but pull-to-refresh still calls
     * loadData.
     */
    private boolean hasMore = true;
    private int mRefreshPageNum = 1;
    private int sectionId = 45;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated without a parent, so it is attached only when the adapter places
        // it as the list's header view.
        View v = inflater.inflate(R.layout.fragment_hot_new, container, false);
        mHeaderV = inflater.inflate(R.layout.item_hot_header, null);
        tv_more = (TextView) mHeaderV.findViewById(R.id.more);
        gv_box_type = (NoScrollGridView) mHeaderV.findViewById(R.id.gv_box_type);
        rl_refresh = (RelativeLayout) mHeaderV.findViewById(R.id.refresh);
        tv_more.setOnClickListener(this);
        rl_refresh.setOnClickListener(this);
        // mRightAdapter is a field initializer, so it already exists here; the grid stays empty
        // until a recommendation page fills mRightData.
        gv_box_type.setAdapter(mRightAdapter);
        rv_container = (RecyclerView) v.findViewById(R.id.rv_container);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_hot_swipe_layout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs on every view creation and builds a new adapter over the retained
        // dataList, so items loaded earlier reappear without a new request.
        initView();
        // firstStart lives on the fragment instance, so the hot list is fetched only once even if
        // the view is recreated. The spinner is turned on by hand because setRefreshing does not
        // call onRefresh.
        if (firstStart) {
            firstStart = false;
            swipeRefreshLayout.setRefreshing(true);
            //获取热门视频
            initData();
        }
        //获取左边显示数据
        initLeftData();
    }

    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.black);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Two vertical columns with staggered heights; the spacing of each cell comes from the
        // PblItemDecoration added at the end of this method.
        StaggeredGridLayoutManager managers = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_container.setLayoutManager(managers);
        mAdapter = new RecyclerViewPblAdapter(getActivity(), dataList, false);
        mAdapter.setHeaderView(mHeaderV);
        rv_container.setAdapter(mAdapter);
        mAdapter.setCallBack(new RecyclerViewPblAdapter.CallBack() {
            @Override
            public void onLoadNextData() {
                // hasMore stops paging once the server reports no next page, and the isLoading
                // check inside initData drops repeat calls while a request runs.
                if (hasMore) {
                    loadData();
                }
            }

            @Override
            public void onIndexItemClick(int position) {
                MomentsBean momentsBean = dataList.get(position);
                // These checks are tried in order; the first match starts its screen and the click
                // ends there. The VR player is only started when the first catalog's first content
                // has a file with video info.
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
                // Reached when the moment is not VR or its first content lacks video info; a
                // non-empty info value is passed to RTXActivity as the link extra.
                if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                    startActivity(new Intent(getContext(), RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                    return;
                }
                // Type 1 opens the picture detail and types 2 and 3 the video detail; a tap on any
                // other type starts nothing.
                if (1 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
                } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
                }
            }
        });
        // 3dp is converted to pixels; PblItemDecoration decides how that space is split between
        // the sides of each cell.
        rv_container.addItemDecoration(new PblItemDecoration(UIUtils.dpToPx(3)));
    }

    @Override
    public void onClick(View v) {

        // Dispatches header clicks by view id; the more and refresh views are given this listener
        // in onCreateView.
        switch (v.getId()) {
            case R.id.more:
                // Before the section children arrive there is no id to pass, so the tap is
                // ignored.
                if (mLeftData.size() > 0)
                    startActivity(new Intent(getContext(), VideoBoxListActivity.class).putExtra("sectionId", mLeftData.get(0).getId()).putExtra("name", "教学"));
                break;

            case R.id.refresh:
                change4Moment();
                break;
            case R.id.met_input:
                startActivity(new Intent(getActivity(), HotSearchActivity.class));
                break;
        }
    }

    public void change4Moment() {
        // With at least four reserved items, the first four replace the grid and the whole reserve
        // is dropped, so the next tap fetches a new page. Example: a 12-item page shows 4 and
        // reserves 8; the first tap shows items 5 to 8 and discards 9 to 12; the second tap
        // requests the next page.
        if (mHotData.size() >= 4) {
            mRightData.clear();
            mRightData.addAll(mHotData.subList(0, 4));
            mRightAdapter.notifyDataSetChanged();
            mHotData.clear();
        } else {
            initRecommendData();
        }
    }

    private void initData() {
        // Drops the call while another hot-list request is pending; the success path and the
        // failure path both clear the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;
        DaoUtil.getInstance().momentsDao.getHotMomentsForPage(isHot, pageNum, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                HotNewFragment.this.isLoading = false;
                // A null parse ends paging and stops the spinner without touching the current list
                // or pageNum.
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                    HotNewFragment.this.swipeRefreshLayout.setRefreshing(false);
                    HotNewFragment.this.hasMore = false;
                } else {
                    pageNum++;
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    // On a refresh, the old items are cleared only here, once the new page has
                    // arrived, so a failed refresh keeps the current list on screen.
                    if (isRefresh) {
                        isRefresh = false;
                        dataList.clear();
                    }
                    dataList.addAll(momentsBeans);
                    mAdapter.notifyDataSetChanged();
                    hasMore = pageBean.isHasNext();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failure clears both flags and leaves pageNum unchanged, so the next scroll or
                // pull requests the same page again.
                ToastUtil.toast(getActivity(), msg);
                swipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
                isLoading = false;
            }
        });
    }

    /**
     * Each pull-to-refresh goes back to page 1 and sets both pageNum and pageNumer to it. The
     * list is then replaced with that page. pageNumer only takes effect on the next recommendation
     * request.
     */
    private void refreshData() {
        isRefresh = true;
        pageNum = mRefreshPageNum;
        pageNumer = mRefreshPageNum;
        loadData();
    }

    /**
     * Single entry point for paging and refresh; both go through initData and its isLoading guard.
     */
    private void loadData() {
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

    private void refreshBannerData() {
        // Needs the fourth section child, whose id selects the focus list.
        if (mLeftData.size() < 4) {
            return;
        }
        DaoUtil.getInstance().focusDao.getFocuses(mLeftData.get(3).getId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = JSON.parseObject(content);
                    // The response is read as a JSON object whose entities string is parsed as a
                    // list; a null list leaves the previous images in place.
                    List<FocusBean> focusBeans = JSON.parseArray(jsonObject.getString("entities"), FocusBean.class);
                    if (focusBeans != null) {
                        bannerImages.clear();
                        bannerImages.addAll(focusBeans);
                    }
                }
            }

            // Failures are ignored, and bannerImages keeps whatever it held before.
            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });

    }

    private int mSectionId = 2;

    /**
     * 初始化左边的数据
     */
    private void initLeftData() {

        // mSectionId picks the parent section; its children become mLeftData.
        DaoUtil.getInstance().sectionsDao.getInfo(mSectionId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SectionBean sectionBean = JSON.parseObject(content, SectionBean.class);
                if (sectionBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                } else {
                    // Only a non-empty child list replaces mLeftData and starts the two dependent
                    // requests that read ids from it; otherwise the old children stay.
                    if (sectionBean.getChildren() != null && sectionBean.getChildren().size() > 0) {
                        mLeftData.clear();
                        mLeftData.addAll(sectionBean.getChildren());
                        initRecommendData();
                        refreshBannerData();
                    }

                    if (mLeftData.size() == 0) {
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
            }
        });
    }


    /**
     * Paging token from the last recommendation page, sent back with the next request together
     * with pageNumer.
     */
    private String cursor = "";

    /**
     * 初始化右边的数据
     */
    private void initRecommendData() {
        // Without section children there is no section id to query, so nothing is requested.
        if (mLeftData.size() == 0) {
            return;
        }
        // Asks for 12 moments of the first child section at page pageNumer, with the saved cursor.
        DaoUtil.getInstance().momentsDao.getMomentsForPage(0, mLeftData.get(0).getId(), cursor, 12, pageNumer, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean == null) {
                    ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                } else {
                    pageNumer++;
                    cursor = pageBean.getCursor();
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    // isRefresh is shared with the hot-list request, and whichever success handler
                    // sees it set clears it.
                    if (isRefresh) {
                        isRefresh = false;
                        mHotData.clear();
                        mRightData.clear();
                    }
                    // Four or more items fill the grid and reserve the rest; fewer leaves the grid
                    // and the reserve as they were and only shows a message. Example: 6 items show
                    // 4 and reserve 2, and the next refresh tap fetches again because 2 is below
                    // 4.
                    if (momentsBeans.size() >= 4) {
                        mHotData.clear();
                        mRightData.clear();
                        mRightData.addAll(momentsBeans.subList(0, 4));
                        mHotData.addAll(momentsBeans.subList(4, momentsBeans.size()));
                    } else {
                        ToastUtil.showToast("没有更多教学啦！");
                    }
                    // Both adapters are notified because the grid sits inside the list's header.
                    mRightAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getContext(), msg);
            }
        });
    }

    List<MomentsBean> mMomentsBeans = new ArrayList<>();
    /**
     * Adapter for the header grid, sized by mRightData; each cell shows a cover, a title and a
     * view count, and opens a detail screen on tap.
     */
    BaseAdapter mRightAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRightData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Holder pattern: a new cell is inflated and its children looked up once, then reused
            // on later binds through the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_list, null);
                holder = new Holder();
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.iv_cover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_hot_num = (TextView) convertView.findViewById(R.id.tv_hot_num);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The height is reapplied on every bind, for new and reused cells alike, and
            // requestLayout makes the change take effect.
            holder.rl_item.getLayoutParams().height = mItemH;
            holder.rl_item.requestLayout();
            final MomentsBean momentsBean = mRightData.get(position);
            holder.tv_title.setText(momentsBean.getTitle());
            // Falls back to the description when the title is empty.
            if (TextUtils.isEmpty(momentsBean.getTitle()))
                holder.tv_title.setText(momentsBean.getDescription());

            // The viewing count is shown in the form produced by StringUtil.analyseCount.
            holder.tv_hot_num.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
            if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
                CatalogBean catalogBean = momentsBean.getMomentCatalogs().get(0);
                List<CatalogContentBean> catalogContentBeans = catalogBean.getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                    FileBean fileBean = catalogContentBeans.get(0).getFile();
                    int size = 0;
                    for (CatalogBean catalogBean1 : momentsBean.getMomentCatalogs()) {
                        if (catalogBean1.getMomentContents() != null)
                            size = size + catalogBean1.getMomentContents().size();
                    }
                    // The moment's cover is preferred, and the first content's video thumbnail is
                    // used only when there is no cover; both add the same host prefix and
                    // thumbnail suffix to the path.
                    if (momentsBean.getCover() != null) {
                        Picasso.with(getContext()).load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                    } else if (fileBean != null && fileBean.getVideoInfo() != null) {
                        Picasso.with(getContext()).load("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cover);
                    }

                }
            }
            // A new listener is set on each bind, so it captures the moment now bound to this
            // cell, not one from an earlier bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order of checks as the list click, but no praiseCount extra is sent to
                    // any of the screens.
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
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            }

                        }
                    }
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        startActivity(new Intent(getContext(), RTXActivity.class).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                        return;
                    }

                    if (1 == momentsBean.getType()) {
                        startActivity(new Intent(getContext(), NewsPictureInfoActivity.class).putExtra("momentId", mRightData.get(position).getId()));
                    } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                        startActivity(new Intent(getContext(), NewsVideoInfoActivity.class).putExtra("momentId", mRightData.get(position).getId()));
                    }

                }
            });
            return convertView;
        }

        // Child views of one grid cell, looked up once and stored in the cell's tag.
        class Holder {
            RelativeLayout rl_item;
            RoundedImageView iv_cover;
            TextView tv_title;
            TextView tv_hot_num;
        }
    };

    /**
     * Spacing for the staggered list cells, built from one base size in pixels.
     */
    class PblItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public PblItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Each cell gets the base space on both sides, so adjacent columns end up 2*space
            // apart, the same as the 2*space bottom gap; with 3dp, both gaps are 6dp.
            outRect.bottom = space * 2;
            outRect.right = space;
            outRect.left = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space * 2;
            }
        }
    }
}
