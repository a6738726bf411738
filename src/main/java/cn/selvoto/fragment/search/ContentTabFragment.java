/*
 * Shows a search page with one header row of past search words followed by a list of moments that
 * loads more pages as the user scrolls. At start it fills the list with shuffled recommended
 * moments. A keyword from an EventBus message, a tapped history word or the load-more handler goes
 * through doSearchLabel and then searchContent, which appends each returned page to hotLabeles and
 * redraws. The fragment and its inner adapter share search_list, hotLabeles, tagNow, pageNum and
 * hasTitle, and searchActivity must be set by a visibility change before a history word can be
 * removed or the search box filled.
 */
package cn.selvoto.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.Search;
import cn.selvoto.bean.SearchContent;
import cn.selvoto.bean.SearchMoments;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.SearchMsg;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * - 主要展示搜索内容列表（上拉加载）
 */
public class ContentTabFragment extends MyFragment {

    private String TAG = this.getClass().getSimpleName();
    private ListView lv_label;
    private SearchHistoryAdapter historyAdapter;

    private LoadMoreListViewContainer loadMoreListViewContainer;
    private SearchActivity searchActivity;
    /**
     * Local copy of the host activity's search history, drawn as the header row; refilled each
     * time the fragment becomes visible and emptied once a search succeeds.
     */
    private List<Search> search_list = new ArrayList<>();
    /**
     * Moments shown below the header: first the recommended ones, then the pages returned for the
     * current keyword, all in the order they arrived.
     */
    private List<MomentsBean> hotLabeles = new ArrayList<>();
    /**
     * Next page to request for tagNow; it starts again at 1 for a new keyword and moves forward
     * only after a successful response, so a failed request asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Becomes false after the first successful search; from then on the header hides its label
     * whenever there is no history to show.
     */
    private boolean hasTitle = true;
    /**
     * Keyword of the last successful search; load-more and repeated taps compare against it to
     * decide between paging on and starting over.
     */
    private String tagNow = "";
    private View view;
    private int page = 1;
    private DialogUtil dialogUtil;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // The history is copied again on each visibility change rather than once, so words added
        // or removed in the activity while this tab was hidden appear when it is shown.
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity instanceof SearchActivity) {
                searchActivity = (SearchActivity) activity;
                search_list.clear();
                search_list.addAll(searchActivity.getSearchList());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives SearchMsg
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this);     //注册事件

        //progress dialog
        dialogUtil = new DialogUtil(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the callback started by initData calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        // Requests the first ten recommended moments; on success they are shuffled and appended
        // after the header row, and a failure is only logged, leaving just the header.
        DaoUtil.getInstance().momentsDao.getRecomMoment("3", page, 10, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchContent searchContent = JSON.parseObject(content, SearchContent.class);
                List<MomentsBean> momentsBeanList = searchContent.getEntities();
                if (momentsBeanList != null && momentsBeanList.size() > 0) {
                    Collections.shuffle(momentsBeanList);    //随机化
                    hotLabeles.addAll(momentsBeanList);
                    historyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    private void initView() {
        // getView() is the layout cached by onCreateView, which has already run when
        // onActivityCreated is called.
        lv_label = (ListView) getView().findViewById(R.id.lv_label);
        loadMoreListViewContainer = (LoadMoreListViewContainer) getView().findViewById(R.id.load_more_list_view_container);
        historyAdapter = new SearchHistoryAdapter();
        lv_label.setAdapter(historyAdapter);
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Scrolling to the end searches tagNow again, and since it equals the current tag,
        // doSearchLabel keeps pageNum and fetches the next page.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                doSearchLabel(tagNow);
            }
        });
    }

    /**
     * --删除某个搜索历史记录
     *
     * @param search
     */
    private void doRemoveHistory(Search search) {
        // Does nothing until the fragment has been shown once and has stored its host activity.
        if (searchActivity != null) {
            // Rows are matched by the search word alone, so any stored entries with the same word
            // go together.
            WhereBuilder whereBuilder = WhereBuilder.b("word", "=", search.getWord());
            searchActivity.removeHistory(search, whereBuilder);

            LogUtil.e(TAG, "删除搜索历史");

            // The local list drops the entry as well, so the header row is rebuilt without it on
            // the next redraw.
            search_list.remove(search);
            historyAdapter.notifyDataSetChanged();
        }
    }

    public boolean isSameTag(String tagKeyword) {

        // Plain string equality: a keyword that differs only in case or spacing counts as a new
        // tag and resets paging.
        return tagNow.equals(tagKeyword);
    }

    /**
     * 搜索对应的标签
     *
     * @param word
     */
    private void doSearchLabel(String word) {
        LogUtil.e(TAG, "搜索标签" + word);

        // For the current tag, the next page is appended to what is already shown. For a new word,
        // paging starts over at page 1 and the old list is cleared. The clear runs after the
        // request is issued, so results for the new word only remain on screen if they come back
        // later through onSuccess.
        if (isSameTag(word)) {
            searchContent(tagNow);

        } else {
            pageNum = 1;
            searchContent(word);
            hotLabeles.clear();
            historyAdapter.notifyDataSetChanged();
        }
        // Mirrors the searched word into the activity's input box, whether it came from the
        // history, an event or load-more.
        searchActivity.setInputEditContent(word);
    }

    private void searchContent(final String word) {
        // Only a non-null response moves pageNum forward and records word as tagNow. A null
        // response or a failure leaves the page number unchanged.
        DaoUtil.getInstance().momentsDao.searchContent(word, pageNum, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchMoments searchMoments = JSON.parseObject(content, SearchMoments.class);

                // Null parse result: the user gets the empty-load message and the container is
                // told the page was empty, while still allowing more loads.
                if (searchMoments == null) {
                    ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);

                    //刷新组件，加载更多
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                } else {
                    pageNum++;
                    // A successful search replaces the header's history with nothing, so the
                    // header row collapses to its optional label.
                    search_list.clear();
                    hasTitle = false;
                    tagNow = word;
                    // Results are appended, not replaced: after pages 1 and 2 of a keyword with
                    // ten entries each, the list holds twenty moments.
                    hotLabeles.addAll(searchMoments.getEntities());

                    /**
                     * boolean empty:加载更多是否有数据
                     * boolean hasMore:是否还有更多（和hasNext()功能一样）
                     */
                    loadMoreListViewContainer.loadMoreFinish(searchMoments.getEntities().isEmpty(), searchMoments.isHasNext());
                    historyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure the container is released with the same empty, has-more values, so
                // the next scroll can try the same page again.
                loadMoreListViewContainer.loadMoreFinish(true, true); //刷新组件，加载更多
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in a field and returned again if the view is recreated, so
        // the list and its adapter state survive.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.fragment_label, null);
        }

        return view;
    }

    /**
     * 接收搜索历史消息
     *
     * @param event
     */
    public void onEventMainThread(SearchMsg event) {
        // The word is read from the event's history entry. Empty or null words are ignored, so
        // they never trigger a search or reset the list.
        String word = event.getSearchHistory().getWord();  //搜索的标签
        if (!TextUtils.isEmpty(word)) {
            LogUtil.e(TAG, word);

            //搜索对应的标签
            doSearchLabel(event.getSearchHistory().getWord());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the superclass call matches the registration in onCreate, so no
        // events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);//解注册
        super.onDestroy();
    }

    /**
     * 搜索历史的ListView与适配器
     */
    class SearchHistoryAdapter extends BaseAdapter {
        /**
         * Holds the container built on the last redraw of the header; it is cleared before each
         * rebuild, so it has at most one entry.
         */
        private List<LinearLayout> mHisList = new ArrayList<>();  //热门和历史记录列表
        private LinearLayout hisList = null;

        @Override
        public int getCount() {
            // One extra row for the header: with three moments the list has four rows, and rows 1
            // to 3 map to moments 0 to 2.
            return hotLabeles.size() + 1;   //第一项为搜索历史
        }

        @Override
        public MomentsBean getItem(int position) {
            // The header row has no moment behind it, so position 0 returns null and other
            // positions are shifted down by one.
            return position == 0 ? null : hotLabeles.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;

            // The two kinds of rows keep their holders under different tag IDs. A recycled view of
            // the other kind yields no holder, and a fresh view of the right layout is inflated
            // instead.
            if (null != convertView) {
                if (position == 0) {
                    holder = (Holder) convertView.getTag(R.id.tag_label_history_list);
                } else {
                    holder = (Holder) convertView.getTag(R.id.tag_label_recommend_list);
                }
            }

            if (convertView == null || holder == null) {
                convertView = createView(position);

                holder = new Holder();
                if (position == 0) {
                    holder.ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
                    holder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
                    holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                    convertView.setTag(R.id.tag_label_history_list, holder);
                } else {
                    holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
                    holder.iv_cell = (ImageView) convertView.findViewById(R.id.iv_cell);
                    holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                    holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
                    holder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body);
                    convertView.setTag(R.id.tag_label_recommend_content, holder);
                }
            }

            // The header's history box is emptied and rebuilt from search_list on every bind, one
            // inflated chip per word in list order.
            if (position == 0) {
                if (search_list.size() > 0) {
                    holder.tv_history.setVisibility(View.VISIBLE);
                    holder.ll_history.setVisibility(View.VISIBLE);
                    holder.ll_history.removeAllViews();
                    holder.tv_label.setText("推荐内容");

                    //保存搜索列表
                    if (mHisList.size() > 0) {
                        mHisList.clear();
                    }

                    hisList = getContanier();
                    for (int i = 0; i < search_list.size(); i++) {

                        Search search = search_list.get(i);
                        View item = getHisItem(search);
                        hisList.addView(item);
                    }

                    holder.ll_history.addView(hisList);
                    mHisList.add(hisList);
                } else {
                    holder.tv_label.setText("推荐内容");
                    holder.tv_history.setVisibility(View.GONE);
                    holder.ll_history.setVisibility(View.GONE);
                    if (hasTitle) {
                        holder.tv_label.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_label.setVisibility(View.GONE);
                    }
                }
            } else {
                // The moment is read by position minus one. Avatar and cover images load from the
                // CDN path of each file, or fall back to built-in drawables.
                if (hotLabeles.size() > 0) {
                    MomentsBean momentsBean = hotLabeles.get(position - 1);
                    if (momentsBean != null) {
                        if (momentsBean.getUser() != null) {
                            holder.tv_name.setText(momentsBean.getUser().getNick());
                            if (momentsBean.getUser().getAvatar() != null) {
                                Picasso.with(getContext()).load("http://cdn-space.example" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                            } else {
                                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                            }
                        }

                        holder.tv_content.setText(momentsBean.getDescription());
                        holder.tv_date.setText(DateUtil.timeToStringAgo(momentsBean.getLastUpdate()));
                        holder.tv_like.setText("" + momentsBean.getPraiseCount());

                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        // Type 1 (picture) prefers the cover, then the first file of the first
                        // catalog, labelled with that catalog's item count. Types 2 and 3 (video)
                        // show the play icon and the first video's duration, and use its thumbnail
                        // only when there is no cover.
                        if (1 == momentsBean.getType()) {//1:表示图片
                            holder.iv_video.setVisibility(View.GONE);
                            if (momentsBean.getCover() != null) {
                                Picasso.with(getContext()).load("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cell);
                            } else if (catalogBeans != null && catalogBeans.size() > 0) {
                                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                                if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                                    holder.tv_note.setText(catalogContentBeans.size() + "图");
                                    Picasso.with(getContext()).load("http://cdn-space.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").into(holder.iv_cell);
                                } else {
                                    holder.iv_cell.setImageResource(R.drawable.default_image);
                                }
                            } else {
                                holder.tv_note.setText("");
                                holder.iv_cell.setImageResource(R.drawable.default_image);
                            }
                        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) { //2、3:表示视频
                            holder.iv_video.setVisibility(View.VISIBLE);
                            if (momentsBean.getCover() != null) {
                                Picasso.with(getContext()).load("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cell);
                            }
                            if (catalogBeans != null && catalogBeans.size() > 0) {
                                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                    if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                                        holder.tv_note.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                                        if (momentsBean.getCover() == null) {
                                            Picasso.with(getContext()).load("http://cdn-space.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cell);
                                        }
                                    }
                                } else {
                                    holder.tv_note.setText("");
                                    holder.iv_cell.setImageResource(R.drawable.default_image);
                                }
                            }
                        }
                    }

                    //item body 点击监听
                    holder.ll_body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MomentsBean momentsBean = hotLabeles.get(position - 1);
                            // The VR check, the link check and the type check are tried in order,
                            // and the first match ends the click. For example, a VR moment of type
                            // 2 opens only the VR player.
                            if (momentsBean.getVr() == 1) {
                                List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                                if (null != momentCatalogs && momentCatalogs.size() > 0) {
                                    CatalogBean catalogBean = momentCatalogs.get(0);
                                    List<CatalogContentBean> momentContents = catalogBean.getMomentContents();

                                    if (null != momentContents && momentContents.size() > 0) {
                                        CatalogContentBean catalogContentBean = momentContents.get(0);
                                        FileBean file = catalogContentBean.getFile();
                                        if (null != file) {
                                            VideoInfo videoInfo = file.getVideoInfo();
                                            if (null != videoInfo) {
                                                String origin = videoInfo.getOrigin();

                                                //传递 VR 数据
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

                            //网页
                            if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                                startActivity(new Intent(getContext(), RTXActivity.class).
                                        putExtra("praiseCount", momentsBean.getPraiseCount()).
                                        putExtra("link", momentsBean.getInfo()).
                                        putExtra("momentId", momentsBean.getId()));
                                return;
                            }

                            if (1 == hotLabeles.get(position - 1).getType()) {//图片类型
                                startActivity(new Intent(getContext(), NewsPictureInfoActivity.class).
                                        putExtra("praiseCount", momentsBean.getPraiseCount()).
                                        putExtra("momentId", hotLabeles.get(position - 1).getId()));
                            } else if (2 == hotLabeles.get(position - 1).getType() || 3 == hotLabeles.get(position - 1).getType()) {//视频类型
                                startActivity(new Intent(getContext(), NewsVideoInfoActivity.class).
                                        putExtra("praiseCount", momentsBean.getPraiseCount()).
                                        putExtra("momentId", hotLabeles.get(position - 1).getId()));
                            }
                        }
                    });
                }
            }

            return convertView;
        }

        private View getHisItem(final Search search) {

            // Each chip opens its word's search when its text is tapped, and removes that word
            // from history through its button.
            View inflate = View.inflate(getContext(), R.layout.item_search_history_box, null);
            TextView tv_hist_name = (TextView) inflate.findViewById(R.id.tv_his_name);
            ImageButton ib_remove_his = (ImageButton) inflate.findViewById(R.id.ib_remove_his);
            tv_hist_name.setText(search.getWord());

            ib_remove_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRemoveHistory(search);
                }
            });

            tv_hist_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSearchLabel(search.getWord());
                }
            });

            return inflate;
        }

        /**
         * seach history
         *
         * @return
         */
        public LinearLayout getContanier() {
            // A new container is inflated on each call, so each header rebuild gets an empty one
            // to fill.
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_video_section_list, null);
        }

        private View createView(int position) {

            // Row 0 uses the history layout and every other row uses the moment layout, matching
            // the tag IDs used for their holders.
            return position == 0 ? View.inflate(getContext(), R.layout.item_search_history, null) : View.inflate(getContext(), R.layout.item_hot_search, null);
        }

        /**
         * Caches the child views found in a row so rebinding does not look them up again; which
         * fields are set depends on whether the row is the header or a moment.
         */
        class Holder {

            TextView tv_word, tv_label_name, tv_history, tv_note, tv_name, tv_content, tv_like, tv_date, tv_label;
            LinearLayout ll_label, ll_history, ll_body;
            ImageView iv_cell, iv_video;
            RoundedImageView riv_avatar;
            ImageButton btnCloseTip;
        }
    }

}
