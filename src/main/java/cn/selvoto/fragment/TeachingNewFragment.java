/*
 * Shows a two-pane course screen: a left list of sections, built from the children of root section
 * mSectionId, and a right list of moments for the selected section, topped by a grid of that
 * section's subsections. refreshData drives the loading: on first use it fetches the left
 * sections, and when they arrive it calls itself again so that initRightData loads page one and
 * initRightHeaderData loads the grid. Refresh and load-more share the paging state (cursor,
 * pageNum, isRefresh, isLoading). Each request captures a sequence number, so replies from
 * requests that were replaced are dropped. MultiStateView shows loading, empty, error or content,
 * and tapping its empty or error view retries through refreshData.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.activity.VideoBoxListActivity;
import cn.selvoto.adapter.VideoBoxTypeGridAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SectionBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程界面
 */
public class TeachingNewFragment extends Fragment {
    private ListView mLvLeftView;
    private ListView mLvRightView;
    private LoadMoreListViewContainer mRightLoadMoreListViewContainer;
    private MultiStateView mMultiStateView;

    /**
     * Sections on the left. initLeftData fills this list once and nothing here clears it, so a
     * non-empty list means the sections have already been loaded.
     */
    private List<SectionBean> mLeftData = new ArrayList<>();
    /**
     * Moments on the right. The list is cleared only when the first page of a refresh arrives, so
     * the old items stay visible while that page loads.
     */
    private List<MomentsBean> mRightData = new ArrayList<>();
    /**
     * Subsections for the header grid. initRightHeaderData clears and refills this list in place,
     * then calls notifyDataSetChanged on mRightHeaderAdapter.
     */
    private List<SectionBean> mRightHeaderData = new ArrayList<>();

    private BaseAdapter mLeftViewAdapter;//动态创建的左边控件适配器
    private BaseAdapter mRightAdapter;//右边控件适配器

    private NoScrollGridView mRightHeaderView; //右边控件头view
    private VideoBoxTypeGridAdapter mRightHeaderAdapter; //右边控件头view适配器
    /**
     * Screen y of the header grid, recorded after a section's subsections have been bound.
     */
    private int mRightHeaderTop;

    /**
     * This is 9/16 of three quarters of the window width. For a width of 1080: 1080*3/4 = 810, and
     * 810*0.5625 = 455.625, which the cast truncates to 455.
     */
    private int mItemH = (int) (MainApplication.getWindowWidth() * 3 / 4 * 0.5625f);//视频item的高度

    /**
     * Root section whose children fill the left list. The synthetic first left entry also uses
     * this id, and both adapters check for it.
     */
    private int mSectionId = 2;//课程ID

    /**
     * -1 means no entry is selected yet, and initRightData and initRightHeaderData return early
     * while it is negative. refreshData sets it to 0 the first time it fetches the left list.
     */
    private int mLeftSelectIndex = -1; // 左边控件选中item的索引位置

    /**
     * Paging position for the right list. cursor is copied from each page reply and pageNum counts
     * up from 1. refreshData resets both.
     */
    private String cursor = "";
    private int pageNum = 1;
    /**
     * isLoading blocks overlapping page requests. isRefresh tells the next successful page to
     * replace the list instead of appending to it.
     */
    private boolean isLoading = false;
    private boolean isRefresh = false;
    /**
     * Incremented for each moments request and each header request. A reply is applied only if its
     * captured number still matches.
     */
    private int mRequestSeq = 0;
    private int mHeaderSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teaching_new, container, false);
        mRightLoadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        mLvLeftView = (ListView) v.findViewById(R.id.lv_left_list);
        mLvRightView = (ListView) v.findViewById(R.id.lv_right_list);
        mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        // Tapping the error or empty placeholder retries the whole load. refreshData also
        // refetches the left list if it is still empty.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });

        // Starts in the loading state. onActivityCreated switches to content if data is already
        // present, and otherwise the request callbacks pick the final state.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRightLoadMoreListViewContainer.useDefaultHeader();//设置加载没有更多的内容界面 (cube-sdk 1.0.44 names its default footer so)
        // Scrolling to the end of the right list requests the next page, using the current cursor
        // and pageNum.
        mRightLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadNextData();
            }
        });
        initLeftView();
        initRightView();
        // The data fields outlive the view. When the view is rebuilt and the sections are already
        // loaded, the lists are shown again without a new request.
        if (mLeftData.size() == 0) {
            refreshData();
        } else {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * 初始化左边控件
     */
    private void initLeftView() {

        mLeftViewAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mLeftData.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(final int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so both text views are reset below for the selected and the
                // unselected state.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.item_teaching_left_view, null);
                }

                RadioButton tv_1 = (RadioButton) convertView.findViewById(R.id.rb_teaching_left_item_1);
                TextView tv_2 = (TextView) convertView.findViewById(R.id.tv_teaching_left_item_2);

                tv_1.setText(mLeftData.get(position).getName());
                tv_2.setText(mLeftData.get(position).getNameEn());

                // Only the selected row shows its English name and a checked radio button.
                if (mLeftSelectIndex == position) {
                    tv_2.setVisibility(View.VISIBLE);
                    tv_1.setChecked(true);
                } else {
                    tv_2.setVisibility(View.GONE);
                    tv_1.setChecked(false);
                }

                // Selecting a section reloads both the moment list and the header. setSelection(0)
                // scrolls the right list back to its header before the new page arrives.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLeftSelectIndex = position;
                        mLeftViewAdapter.notifyDataSetChanged();
                        mLvRightView.setSelection(0);
                        refreshData();
                    }
                });
                return convertView;
            }
        };
        mLvLeftView.setAdapter(mLeftViewAdapter);

        mLvLeftView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mLeftData.size() == 0) //数据是请求接口获取的，有可能初始化适配器时没有数据
                    return;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mLeftData.size() == 0) //数据是请求接口获取的，有可能初始化适配器时没有数据
                    return;

                if (firstVisibleItem == 0) {//列表第一个条目是否可见

                } else {

                }
            }
        });
    }

    /**
     * 初始化右边控件
     */
    private void initRightView() {
        // The header grid is inflated once and shares mRightHeaderData with its adapter. Header
        // requests later refill that list.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_video_box_type, null);
        mRightHeaderView = (NoScrollGridView) header.findViewById(R.id.gv_box_type);
        mRightHeaderAdapter = new VideoBoxTypeGridAdapter(mRightHeaderData, getContext());
        mRightHeaderView.setAdapter(mRightHeaderAdapter);
        mRightHeaderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the list for the tapped subsection, passing its id and name.
                startActivity(new Intent(getContext(), VideoBoxListActivity.class)
                        .putExtra("sectionId", mRightHeaderData.get(position).getId())
                        .putExtra("name", mRightHeaderData.get(position).getName()));
            }
        });
        // The header is added before setAdapter, so the grid sits above the moments and scrolls
        // with them. setSelection(0) therefore lands on the grid.
        mLvRightView.addHeaderView(header);

        mRightAdapter = new BaseAdapter() {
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

            // Caches the row's child views in the row's tag, so recycled rows skip the
            // findViewById lookups.
            class Holder {
                RelativeLayout rl_item;
                NoScrollGridView gv_box_type;
                RoundedImageView iv_cover;
                TextView tv_title, tv_note, tv_praiseCount,tv_lable;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Holder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_box_list, null);

                    holder = new Holder();
                    holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    holder.iv_cover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
                    holder.tv_praiseCount = (TextView) convertView.findViewById(R.id.tv_praiseCount);
                    holder.tv_lable = (TextView) convertView.findViewById(R.id.tv_teaching_right_lable);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // Every row gets the fixed height mItemH, whatever its content.
                holder.rl_item.getLayoutParams().height = mItemH;
                holder.rl_item.requestLayout();

                MomentsBean momentsBean = mRightData.get(position);
                // On the entry whose id equals mSectionId, each row shows its moment's own section
                // name. On every other entry the label is hidden.
                if (mLeftData.get(mLeftSelectIndex).getId() == mSectionId) {
                    holder.tv_lable.setVisibility(View.VISIBLE);
                    holder.tv_lable.setText(momentsBean.getSection().getName());
                } else {
                    holder.tv_lable.setVisibility(View.GONE);
                }

                holder.tv_title.setText(momentsBean.getTitle());
                // When the title is empty, the description is shown in its place.
                if (TextUtils.isEmpty(momentsBean.getTitle())) {
                    holder.tv_title.setText(momentsBean.getDescription());
                }
                holder.tv_praiseCount.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));
                // A recycled row may still hold the previous moment's note or a pending image
                // load. Both are cleared here, so the row stays blank unless the checks below find
                // an image.
                holder.tv_note.setText("");
                Picasso.with(getContext()).cancelRequest(holder.iv_cover);
                holder.iv_cover.setImageDrawable(null);

                // The viewing count and the image are bound only when the first catalog has at
                // least one content. An explicit cover path takes priority over the first file's
                // video thumbnail, and both get the same host prefix and thumbnail suffix.
                if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        FileBean fileBean = catalogContentBeans.get(0).getFile();
                        int count = 0;
                        for (CatalogBean catalogBean : momentsBean.getMomentCatalogs()) {
                            if (catalogBean.getMomentContents() != null)
                                count += catalogBean.getMomentContents().size();
                        }
                        holder.tv_note.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));

                        if (momentsBean.getCover() != null) {
                            Picasso.with(getContext())
                                    .load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common")
                                    .into(holder.iv_cover);
                        } else {
                            if (fileBean != null && fileBean.getVideoInfo() != null) {
                                Picasso.with(getContext())
                                        .load("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                        .into(holder.iv_cover);
                            }
                        }
                    }
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转VR界面
                        MomentsBean momentsBean = mRightData.get(position);
                        // The checks below are tried in this order: VR player, link page, then the
                        // picture or video page. The first match starts its activity and the tap
                        // ends there.
                        if (momentsBean.getVr() == 1) {
                            // Every link from the first catalog to the video info must be present.
                            // If any link is missing, even a VR moment falls through to the link
                            // and type checks below.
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



                        //跳转RTXActivity
                        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                            // A non-empty info string is opened as a link in RTXActivity, along
                            // with the moment id and praise count.
                            startActivity(new Intent(getContext(), RTXActivity.class)
                                    .putExtra("praiseCount", momentsBean.getPraiseCount())
                                    .putExtra("link", momentsBean.getInfo())
                                    .putExtra("momentId", momentsBean.getId()));
                            return;
                        }
                        //跳转NewsPictureInfoActivity
                        if (1 == momentsBean.getType()) {
                            // Type 1 opens the picture page, and types 2 and 3 open the video
                            // page. Any other type does nothing on tap.
                            startActivity(new Intent(getContext(), NewsPictureInfoActivity.class)
                                    .putExtra("praiseCount", momentsBean.getPraiseCount())
                                    .putExtra("momentId", mRightData.get(position).getId()));
                        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                            startActivity(new Intent(getContext(), NewsVideoInfoActivity.class)
                                    .putExtra("praiseCount", momentsBean.getPraiseCount())
                                    .putExtra("momentId", mRightData.get(position).getId()));
                        }
                    }
                });
                return convertView;
            }
        };
        mLvRightView.setAdapter(mRightAdapter);

        mRightLoadMoreListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() { // 视频上滑监听
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mRightData.size() == 0)//请求接口获取的，有可能初始化适配器时没有数据
                    return;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mRightData.size() == 0) //请求接口获取的，有可能初始化适配器时没有数据
                    return;

                //> 单独处理头view
                final int[] location = new int[2];
                mRightHeaderView.getLocationOnScreen(location);
            }
        });
    }

    /**
     * Fetches the root section and builds the left list from its children. On success it triggers
     * the first moments load through refreshData.
     */
    private void initLeftData() {
        DaoUtil.getInstance().sectionsDao.getInfo(mSectionId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // A reply that parses to null shows the empty page with a toast.
                SectionBean sectionBean = JSON.parseObject(content, SectionBean.class);
                if (sectionBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    if (sectionBean.getChildren() != null && !sectionBean.getChildren().isEmpty()) {
                        mLeftData.addAll(sectionBean.getChildren());

                        // Example with children [A,B,C,D]: inserting the synthetic entry gives
                        // [New,A,B,C,D]. Removing index 1 gives [New,B,C,D], and removing the last
                        // entry gives [New,B,C]. A single child [A] ends as an empty list.
                        SectionBean info = new SectionBean();
                        info.setId(2);
                        info.setName("最新");
                        info.setNameEn("New");
                        mLeftData.add(0, info);

                        mLeftData.remove(1);//去掉原列表的第一项
                        mLeftData.remove(mLeftData.size() - 1);//去掉最后一项

                        // mLeftData is non-empty now, so this second pass loads the moments and
                        // the header for index 0.
                        refreshData();
                    }
                    //如果没有数据就当为空页展示
                    if (mLeftData.size() == 0) {
                        // Children that are absent, empty, or trimmed down to nothing all lead to
                        // the empty page.
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
                // The error page is shown only when there is nothing to show. After a later
                // failure the existing sections stay visible.
                if (mLeftData.size() == 0) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
            }
        });
    }

    private void initRightData() {
        // mLeftSelectIndex stays -1 until the first refreshData, so no page is requested before a
        // left entry exists. isLoading keeps load-more from sending overlapping requests; a
        // refresh supersedes a pending request.
        if (mLeftSelectIndex < 0 || mLeftData.size() == 0 || isLoading)
            return;

        isLoading = true;
        // The number captured here is checked on reply. Once a refresh has incremented
        // mRequestSeq, an older reply returns at once and leaves the list and the paging state
        // untouched.
        final int requestSeq = ++mRequestSeq;
        DaoUtil.getInstance().momentsDao.getMomentsForPage(0, mLeftData.get(mLeftSelectIndex).getId(), cursor, pageNum,
                new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        if (requestSeq != mRequestSeq) return;

                        LogUtil.e("sectionId: ", mLeftData.get(mLeftSelectIndex).getId() + "");
                        isLoading = false;
                        PageBean pageBean = JSON.parseObject(content, PageBean.class);
                        if (pageBean == null) {
                            ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                            mRightLoadMoreListViewContainer.loadMoreFinish(true, true);
                        } else {
                            // pageNum and cursor advance only when a page parses. A null page
                            // leaves them unchanged, so the same page is requested again.
                            pageNum++;
                            cursor = pageBean.getCursor();

                            List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                            // The first page after a refresh replaces the list, and later pages
                            // append to it.
                            if (isRefresh) {
                                isRefresh = false;
                                mRightData.clear();
                            }
                            if (momentsBeans != null)
                                mRightData.addAll(momentsBeans);
                            mRightAdapter.notifyDataSetChanged();

                            // Passes whether the list is now empty and the server's has-next flag,
                            // which decides whether load-more keeps offering further pages.
                            mRightLoadMoreListViewContainer.loadMoreFinish(mRightData.isEmpty(), pageBean.isHasNext());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        if (requestSeq != mRequestSeq) return;
                        ToastUtil.toast(getContext(), msg);
                        // isRefresh stays set while the first page has not arrived, so the next
                        // successful page replaces the old items.
                        mRightLoadMoreListViewContainer.loadMoreFinish(true, true);
                        isRefresh = pageNum == 1;
                        isLoading = false;
                    }
                });
    }

    /**
     * Reloads the subsection grid for the selected left entry.
     */
    private void initRightHeaderData() {
        if (mLeftSelectIndex < 0 || mLeftData.size() == 0) {
            return;
        }

        // The list is cleared up front, so the previous section's subsections vanish even while
        // the new request is pending.
        mRightHeaderData.clear();
        final int headerSeq = ++mHeaderSeq;

        // The entry with id mSectionId shows an empty grid. Only other entries request their
        // children.
        if (mLeftData.get(mLeftSelectIndex).getId() == mSectionId) {
            mRightHeaderAdapter.notifyDataSetChanged();
        } else {
            DaoUtil.getInstance().sectionsDao.getInfo(mLeftData.get(mLeftSelectIndex).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    // Only the success path checks the sequence, so a reply for a section the user
                    // has already left is discarded.
                    if (headerSeq != mHeaderSeq) return;
                    SectionBean sectionBean = JSON.parseObject(content, SectionBean.class);
                    if (sectionBean != null) {
                        if (sectionBean.getChildren() != null) {
                            mRightHeaderData.addAll(sectionBean.getChildren());
                            mRightHeaderAdapter.notifyDataSetChanged();

                            // The header's screen position is read once its data has been bound.
                            int[] location = new int[2];
                            mRightHeaderView.getLocationOnScreen(location);
                            mRightHeaderTop = location[1];
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), msg);
                }
            });
        }
    }

    /**
     * Resets paging and reloads the right side. If the left list is empty, it fetches that list
     * first.
     */
    private void refreshData() {
        isRefresh = true;
        pageNum = 1;
        cursor = "";
        // isLoading is cleared so a pending page load cannot block the refresh. The reply to that
        // load is then dropped by its sequence number.
        isLoading = false;
        // The left fetch is asynchronous, so the two calls below return at once on their size
        // check, and its reply calls refreshData again. Index 0 is preset so that the second pass
        // selects the first entry.
        if (mLeftData.size() == 0) {
            initLeftData();
            mLeftSelectIndex = 0;
        }
        initRightData();
        initRightHeaderData();
    }

    /**
     * Load-more reuses initRightData as is. Its isLoading guard ignores repeated end-of-list
     * triggers while a page is in flight.
     */
    private void loadNextData() {
        initRightData();
    }
}
