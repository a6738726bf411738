/*
 * Shows a list whose first row holds the saved search words from SearchActivity under a "推荐精选"
 * heading, and whose other rows show moments. The moments start as one shuffled page of
 * recommended items, then become tag-search results that page in as the user scrolls. A search
 * starts from an EventBus SearchMsg, a tap on a history word, or the load-more container. All of
 * these go through doSearchMoment, which either appends the next page of the current tag or clears
 * the list for a new tag. Tapping a moment row opens a VR player, a link page, or a picture or
 * video detail screen, depending on the moment's fields.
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
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StringUtil;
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
 * 教学--TabFragment
 */

public class TeachingTabFragment extends MyFragment {

    /**
     * Set in the constructor to the class's simple name and used as a log tag.
     */
    private String TAG;
    /**
     * Inflated once in onCreateView and returned again on later calls, so the widgets that
     * initView looks up stay tied to the same view.
     */
    private View view;
    private DialogUtil dialogUtil;
    /**
     * Set only when the fragment becomes visible inside a SearchActivity, and null until then.
     * doRemoveHistory and doSearchMoment skip their activity calls while it is null.
     */
    private SearchActivity searchActivity;
    private SearchHistoryAdapter historyAdapter;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    public TeachingTabFragment() {
        TAG = getClass().getSimpleName();
    }

    /**
     * The activity's history words, shown in row 0. They are refreshed each time the fragment
     * becomes visible and cleared after any successful tag search.
     */
    private List<Search> search_list = new ArrayList<>();

    //当前搜索的标签词
    private String tagNow ="";
    //热门标签
    private List<MomentsBean> hotLabeles = new ArrayList<>();
    /**
     * The next page to request for the tag search. It is reset to 1 for a new tag and incremented
     * after each non-null response. Example: searching "x" requests page 1, success sets it to 2,
     * and the next load-more requests page 2.
     */
    private int pageNum = 1;
    /**
     * Cleared after the first successful search. The adapter reads it only when there is no
     * history, to hide the heading.
     */
    private boolean hasTitle = true;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Replaces the list's contents rather than the reference, so the adapter keeps reading the
        // same list object.
        if(isVisibleToUser){
            Activity activity = getActivity();
            if(activity instanceof SearchActivity){
                searchActivity = (SearchActivity) activity;
                search_list.clear();
                search_list.addAll(searchActivity.getSearchList());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. While registered, onEventMainThread receives
        // SearchMsg events.
        EventBus.getDefault().register(this);
        dialogUtil = new DialogUtil(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the initData callback calls
        // historyAdapter.notifyDataSetChanged.
        initView();
        initData();
    }
    /**
     * Page number for the recommended request. Only initData reads it.
     */
    private int page = 1;

    private void initData() {
        DaoUtil.getInstance().
                momentsDao.getRecomMoment("4", page, 10, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchContent searchContent = JSON.parseObject(content, SearchContent.class);
                List<MomentsBean> momentsBeanList = searchContent.getEntities();
                // A null or empty result leaves the list unchanged. Otherwise the page is shuffled
                // in place before it is appended after any moments already shown.
                if(momentsBeanList!=null&&momentsBeanList.size()>0) {
                    Collections.shuffle(momentsBeanList);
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

    private ListView lv_label;

    private void initView() {
        lv_label = (ListView) view.findViewById(R.id.lv_label);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        historyAdapter = new SearchHistoryAdapter();
        lv_label.setAdapter(historyAdapter);
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Scrolling to the end goes through doSearchMoment with tagNow, so it always takes the
        // same-tag path. Before any search succeeds, tagNow is "", so load-more requests page
        // pageNum for the empty word.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                doSearchMoment(tagNow);
            }
        });
    }

    //删除该搜索历史
    private void doRemoveHistory(Search search) {
        if(searchActivity!=null) {
            // Builds a condition matching the "word" column to this entry's word, and hands it to
            // the activity together with the entry.
            WhereBuilder whereBuilder = WhereBuilder.b("word", "=", search.getWord());
            searchActivity.removeHistory(search, whereBuilder);
            LogUtil.e(TAG, "删除搜索历史");
            // Removes the entry from the local copy by equals, then notifies the adapter so row 0
            // is rebuilt without it.
            search_list.remove(search);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Exact, case-sensitive comparison with the last tag that returned results. A null word gives
     * false.
     */
    public boolean isSameTag(String word){
         return tagNow.equals(word);
    }
    //处理标签值
    private void doSearchMoment(String word) {
        LogUtil.e(TAG, "搜索标签");
        // For a new tag, the list is cleared and the adapter notified before the request, so old
        // results disappear at once. tagNow changes only on success, so after a failed new search
        // a later load-more still pages the old tag.
        if(isSameTag(word)){
            //相同的标签加载更多
            searchMoment(tagNow);
        }else{
            //不同的标签搜索
            pageNum = 1;
            hotLabeles.clear();
            historyAdapter.notifyDataSetChanged();
            searchMoment(word);
        }
        // The activity's input box is set to the word on both paths.
        if(searchActivity!=null) {
            searchActivity.setInputEditContent(word);
        }
    }

    private void searchMoment(final String word) {
        DaoUtil.getInstance().
                momentsDao.searchMoment(word,pageNum,10, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchMoments searchMoments = JSON.parseObject(content, SearchMoments.class);
                // A response that parses to null is treated as the end of the results: a toast,
                // then the container is marked empty with no more pages.
                if(searchMoments == null){
                    ToastUtil.toast(getContext(),R.string.load_more_loaded_empty);
                    //到底了
                    loadMoreListViewContainer.loadMoreFinish(true,false);
                }else {
                    // Each successful response advances the page, drops the history row's words,
                    // hides the heading, records the tag, and appends the entities.
                    pageNum++;
                    //清除搜索历史的数据
                    search_list.clear();
                    //不显示 -->推荐精选文字
                    hasTitle = false;
                    tagNow = word;
                    hotLabeles.addAll(searchMoments.getEntities());
                    // The first argument reports whether this page was empty, and the second
                    // passes on the server's hasNext flag to say whether more pages may be loaded.
                    loadMoreListViewContainer.loadMoreFinish(searchMoments.getEntities().isEmpty(),searchMoments.isHasNext());
                    historyAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(int statusCode, String msg) {
                //请求失败加载完毕
                loadMoreListViewContainer.loadMoreFinish(true,true);
                LogUtil.e("statusCode: " + statusCode +" msg :"+ msg);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached view instead of inflating a new one.
        if(view == null) {
            view = View.inflate(getContext(), R.layout.fragment_teaching_label, null);
        }
        return view;
    }

    /**
     * EventBus calls this on the main thread because of the method name. An empty word is ignored,
     * so no search runs and the list stays as it is.
     */
    public void onEventMainThread(SearchMsg event) {
        String word = event.getSearchHistory().getWord();
        if (!TextUtils.isEmpty(word)) {
            LogUtil.e("教学：-->>" + TAG, word);
            doSearchMoment(word);
        }
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Position 0 is the header row, and position p ≥ 1 maps to hotLabeles index p − 1. Example:
     * with 3 moments, getCount returns 4 and getItem(2) returns hotLabeles.get(1).
     */
    class SearchHistoryAdapter extends BaseAdapter{
        /**
         * Holds at most one container, the one most recently added to row 0. It is cleared before
         * each rebuild.
         */
        private List<LinearLayout> mHisList = new ArrayList<>();
        private LinearLayout hisList = null;

        @Override
        public int getCount() {
            return hotLabeles.size() + 1;
        }

        @Override
        public MomentsBean getItem(int position) {
            return position == 0 ? null : hotLabeles.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Both row kinds can arrive as convertView, and each kind stores its holder under its
            // own tag key. A recycled view of the other kind therefore yields a null holder, and a
            // fresh view of the right layout is inflated.
            Holder holder = null;
            if(convertView!=null){
                if(position == 0){
                    holder = (Holder) convertView.getTag(R.id.tag_label_history_list);
                }else{
                    holder = (Holder) convertView.getTag(R.id.tag_label_recommend_list);
                }
            }
            if(convertView==null||holder==null){
                convertView = createView(position);
                holder = new Holder();
                if(position==0){
                    holder.ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
                    holder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
                    holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                    convertView.setTag(R.id.tag_label_history_list,holder);
                }else{
                    holder.iv_cover= (RoundedImageView) convertView.findViewById(R.id.iv_cover);
                    holder.tv_note= (TextView) convertView.findViewById(R.id.tv_note);
                    holder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_praiseCount= (TextView) convertView.findViewById(R.id.tv_praiseCount);
                    convertView.setTag(R.id.tag_label_recommend_list,holder);
                }
            }
            // Row 0 is rebuilt on every bind: old children are removed, and a new container gets
            // one inflated item per history word.
            if(position == 0){
                if(search_list.size()>0){
                    holder.tv_history.setVisibility(View.VISIBLE);
                    holder.ll_history.setVisibility(View.VISIBLE);
                    holder.tv_label.setText("推荐精选");
                    holder.ll_history.removeAllViews();
                    if (mHisList.size() > 0) {
                        mHisList.clear();
                    }
                    hisList = getContanier();

                    for (int i = 0; i < search_list.size(); i++) {
                        final Search search = search_list.get(i);
                        View item = getHisItem(search);
                        //添加历史词
                        hisList.addView(item);
                    }
                    holder.ll_history.addView(hisList);
                    mHisList.add(hisList);
                }else{
                    holder.tv_label.setText("推荐精选");
                    holder.tv_history.setVisibility(View.GONE);
                    holder.ll_history.setVisibility(View.GONE);
                    // hasTitle is consulted only on this no-history branch; with history present
                    // the heading is not hidden by this code.
                    if(hasTitle) {
                        holder.tv_label.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_label.setVisibility(View.GONE);
                    }
                }
            }else{
                if(hotLabeles.size()>0 ){
                    MomentsBean momentsBean = hotLabeles.get(position - 1);
                    if (momentsBean != null) {
                        // An empty title falls back to the description.
                        if(TextUtils.isEmpty(momentsBean.getTitle())) {
                            holder.tv_title.setText(momentsBean.getDescription());
                        } else {
                            holder.tv_title.setText(momentsBean.getTitle());
                        }
                        holder.tv_praiseCount.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));
                        // Image and viewing count are set only when the first catalog has
                        // contents. The cover is chosen in order: the moment's own cover path,
                        // else the video thumbnail of the first content's file, else the image is
                        // cleared.
                        if(momentsBean.getMomentCatalogs()!=null&&momentsBean.getMomentCatalogs().size()>0){
                            List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
                            if(catalogContentBeans!=null&&catalogContentBeans.size()>0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                //动态真实的分类文件总个数：
                                int count = 0 ;
                                for (CatalogBean catalogBean : momentsBean.getMomentCatalogs()) {
                                    if (catalogBean.getMomentContents() != null) {
                                        if (catalogBean.getMomentContents() != null) {
                                        count += catalogBean.getMomentContents().size();
                                    }
                                    }
                                }
                                holder.tv_note.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
                                if(momentsBean.getCover()!= null) {
                                    Picasso.with(getContext())
                                            .load("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common")
                                            .into(holder.iv_cover);
                                }else if(fileBean != null&&fileBean.getVideoInfo()!=null){
                                    Picasso.with(getContext())
                                            .load("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                            .into(holder.iv_cover);
                                }else {
                                    // Cancelling first stops an earlier load for this recycled
                                    // image view from arriving after it has been cleared.
                                    Picasso.with(getContext()).cancelRequest(holder.iv_cover);
                                    holder.iv_cover.setImageDrawable(null);
                                }
                            }
                        }

                        // A new listener is attached on each bind, so it captures this row's
                        // current position.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            // These checks are tried in order: the first match starts its
                            // activity and the tap ends there.
                            if(hotLabeles!=null) {
                                MomentsBean momentsBean = hotLabeles.get(position - 1);
                                // The VR path needs vr == 1 and a non-null video info on the first
                                // content of the first catalog. If any link in that chain is
                                // missing, control falls through to the checks below.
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
                                // A non-empty info string opens RTXActivity with that string as
                                // the link.
                                if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                                    startActivity(new Intent(getContext(), RTXActivity.class)
                                            .putExtra("praiseCount", momentsBean.getPraiseCount())
                                            .putExtra("link", momentsBean.getInfo())
                                            .putExtra("momentId", momentsBean.getId()));
                                    return;
                                }

                                // Type 1 opens the picture screen, and types 2 and 3 open the
                                // video screen. Any other type does nothing on tap.
                                if (1 == momentsBean.getType()) {
                                    startActivity(new Intent(getContext(), NewsPictureInfoActivity.class)
                                                    .putExtra("praiseCount", momentsBean.getPraiseCount())
                                                    .putExtra("momentId", hotLabeles.get(position - 1).getId())
                                    );
                                } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                                    startActivity(new Intent(getContext(), NewsVideoInfoActivity.class)
                                            .putExtra("praiseCount", momentsBean.getPraiseCount())
                                            .putExtra("momentId", hotLabeles.get(position - 1).getId())
                                    );
                                }
                            }

                            }
                        });
                    }
                }
            }
            return convertView;
        }

        /**
         * Inflates one history chip. Its remove button deletes the entry, and tapping the word
         * runs a search for it.
         */
        private View getHisItem(final Search search) {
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
                    doSearchMoment(search.getWord());
                }
            });

            return inflate;
        }

        /**
         * Inflates a new container without a parent on each call, so row 0 never reuses an old
         * one.
         */
        public LinearLayout getContanier() {
            return (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_video_section_list, null);
        }
        /**
         * Position 0 gets the history layout, and every other position gets the moment layout.
         */
        private View createView(int position) {
            return position == 0
                    ? View.inflate(getContext(), R.layout.item_search_history, null)
                    : View.inflate(getContext(),R.layout.item_recommend_teaching, null);
        }
        /**
         * Which fields are filled depends on the row kind: row 0 uses the first three, and moment
         * rows use the last four.
         */
        class Holder{
            LinearLayout ll_history;
            TextView tv_history;
            TextView tv_label;
            RoundedImageView iv_cover;
            TextView tv_note;
            TextView tv_title;
            TextView tv_praiseCount;
        }

    }

}
