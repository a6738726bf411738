/*
 * Shows the search screen's label tab as one list. Row 0 holds the user's search-history words as
 * removable chips and a title. Each later row shows one label. On creation a shuffled first page
 * of recommended labels fills hotLabeles. A SearchMsg event, a tapped history chip or a load-more
 * scroll calls doSearchLabel, which fetches a page of matching labels and then replaces or extends
 * the list. History words come from the hosting SearchActivity each time the tab becomes visible,
 * and removing one also goes through that activity.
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
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.bean.Search;
import cn.selvoto.bean.SearchLabelBean;
import cn.selvoto.event.SearchMsg;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：标签搜索模块
 */

public class LabelTabFragment extends MyFragment {

    private String TAG = getClass().getSimpleName();
    private View view;
    private DialogUtil dialogUtil;
    private SearchActivity searchActivity;
    /**
     * History words copied from SearchActivity. As a HashSet, re-adding the activity's list on
     * every visibility change keeps entries that are equal under Search.equals only once, and row
     * 0 shows them in no fixed order.
     */
    private Set<Search> search_list = new HashSet<Search>();
    private ListView lv_label;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Backs rows 1..n: the recommended labels at first, and the search results once a search
     * succeeds.
     */
    private List<LabelBean> hotLabeles = new ArrayList<LabelBean>();
    /**
     * Decides whether row 0 shows its title when there is no history; it becomes false after any
     * search that returns a non-null list.
     */
    private boolean hasTitle = true;
    /**
     * Last word whose search succeeded. Load-more asks for its next page.
     */
    private String tagNow = "";
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Page sent with the next request. A new search word resets it to 1, and each non-null search
     * response raises it by one. Example: searching "cat" sends page 1, replaces the list and sets
     * page to 2; load-more then sends page 2 for "cat", appends, and sets page to 3.
     */
    private int page = 1;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // searchActivity is set only here. Until the tab is first shown inside a SearchActivity,
        // history removal does nothing and searches leave the input box untouched.
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity instanceof SearchActivity){
                searchActivity = (SearchActivity)activity;
                search_list.addAll(searchActivity.getSearchList());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive SearchMsg posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        dialogUtil = new DialogUtil(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initData's callback notifies historyAdapter, which
        // initView creates. getView() is usable here because onCreateView has already returned.
        initView();
        initData();
    }

    private void initData() {
        // Asks for page `page` (still 1 here) of 10 recommended labels, passing type argument "1".
        DaoUtil.getInstance().momentsDao.getRecomMoment("1", page, 10, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchLabelBean searchLabelBean = JSON.parseObject(content, SearchLabelBean.class);
                List<LabelBean> labelBeen = searchLabelBean.getEntities();
                // A null or empty list leaves only row 0 in the list.
                if (labelBeen != null && labelBeen.size() > 0) {
                    // 对list进行随机排序
                    Collections.shuffle(labelBeen);
                    hotLabeles.addAll(labelBeen);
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
        loadMoreListViewContainer = (LoadMoreListViewContainer) getView().findViewById(R.id.load_more_list_view_container);
        lv_label = (ListView) getView().findViewById(R.id.lv_label);
        historyAdapter = new SearchHistoryAdapter();
        lv_label.setAdapter(historyAdapter);
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Scrolling to the end repeats the last word that got results, with the current page.
        // Before any such search tagNow is empty, so the request carries an empty word.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                doSearchLabel(tagNow);
            }
        });
    }

    /**
     * Has two row kinds. Position 0 is the history and title header, and positions 1..n map to
     * hotLabeles[position - 1]. getCount is therefore size + 1, and is 1 when there are no labels.
     */
    class SearchHistoryAdapter extends BaseAdapter {

        private Set<LinearLayout> mHisList = new HashSet<LinearLayout>();
        private LinearLayout hisList = null;
        @Override
        public int getCount() {
            return hotLabeles.size() + 1;
        }

        @Override
        public LabelBean getItem(int position) {
            return position == 0 ? null : hotLabeles.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each row kind stores its Holder under its own tag key. A recycled view of the other
            // kind gives null here, so a fresh view of the right layout is inflated.
            Holder holder = null;
            if (convertView != null){
                if (position == 0){
                    holder = (Holder) convertView.getTag(R.id.tag_label_history_list);
                }else {
                    holder = (Holder) convertView.getTag(R.id.tag_label_recommend_list);
                }
            }

            if (convertView == null || holder == null){
                convertView = createView(position);
                holder = new Holder();
                if (position == 0){
                    holder.ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
                    holder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
                    holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                    convertView.setTag(R.id.tag_label_history_list,holder);
                }else {
                    holder.tv_label_name = (TextView) convertView.findViewById(R.id.tv_label_name);
                    convertView.setTag(R.id.tag_label_recommend_list,holder);
                }
            }


            if (position == 0){
                if (search_list.size() > 0) {
                    holder.tv_history.setVisibility(View.VISIBLE);
                    holder.ll_history.setVisibility(View.VISIBLE);
                    // Removes the chips from the last bind so that rebinding row 0 does not stack
                    // containers.
                    holder.ll_history.removeAllViews();
                    holder.tv_label.setText("推荐标签");
                    if (mHisList.size()> 0 ){
                        mHisList.clear();
                    }
                    // Each bind of row 0 inflates a new container and adds one chip per history
                    // word.
                    hisList = getContanier();
                    for (final Search s:search_list){
                        View item = getHisItem(s);
                        hisList.addView(item);
                    }
                    holder.ll_history.addView(hisList);
                    mHisList.add(hisList);
                }else {
                    holder.tv_label.setText("推荐标签");
                    holder.tv_history.setVisibility(View.GONE);
                    holder.ll_history.setVisibility(View.GONE);
                    // Once a search has returned results, an empty history also hides the title.
                    if (hasTitle){
                        holder.tv_label.setVisibility(View.VISIBLE);
                    }else {
                        holder.tv_label.setVisibility(View.GONE);
                    }
                }

            }else {
                if (hotLabeles.size() > 0) {
                    final LabelBean hotLabel = hotLabeles.get(position - 1);
                    holder.tv_label_name.setText("# " + hotLabel.getName());
                    holder.tv_label_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the label when the row is clicked. Type "1" opens
                            // AttentionActivity, type "2" opens CompetitionsActivity, and any
                            // other type, null included, opens TagActivity. Each gets the label
                            // name as "tagName".
                            LabelBean labelBean = hotLabeles.get(position - 1);
                            String type = labelBean.getType();
                            if ("1".equals(type)){
                                startActivity(new Intent(getContext(), AttentionActivity.class).putExtra("tagName",labelBean.getName()));
                            }else if ("2".equals(type)){
                                startActivity(new Intent(getContext(),CompetitionsActivity.class).putExtra("tagName",labelBean.getName()));
                            }else {
                                startActivity(new Intent(getContext(),TagActivity.class).putExtra("tagName",labelBean.getName()));
                            }
                        }
                    });
                }
            }

            return convertView;
        }

        private View getHisItem(final Search search) {

            View inflate = View.inflate(getContext(),R.layout.item_search_history_box, null);
            TextView tv_hist_name = (TextView) inflate.findViewById(R.id.tv_his_name);
            ImageButton ib_remove_his = (ImageButton) inflate.findViewById(R.id.ib_remove_his);
            tv_hist_name.setText(search.getWord());
            ib_remove_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the word from storage and from the local set, then redraws row 0.
                    doRemoveHistory(search);
                }
            });

            tv_hist_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip tap starts a fresh search from page 1, so its results replace the
                    // list.
                    page = 1;
                    doSearchLabel(search.getWord());
                }
            });

            return inflate;
        }

        public LinearLayout getContanier(){
            return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_video_section_list,null);
        }

        private View createView(int position) {
            return (position == 0) ? View.inflate(getContext(),R.layout.item_search_history,null) : View.inflate(getContext(),R.layout.item_recommend_label,null);
        }

        class Holder {
            TextView tv_word;
            LinearLayout ll_history;
            LinearLayout ll_label;
            ImageButton btnCloseTip;
            TextView tv_history;
            TextView tv_label_name;
            TextView tv_label;


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view across onCreateView calls, so every later call returns the same
        // view.
        if (view == null)
            view = View.inflate(getContext(), R.layout.fragment_label, null);
        return view;
    }
    public void onEventMainThread(SearchMsg event) {
        // Empty words are ignored. Any other word resets page to 1, so its results replace the
        // list.
        String word = event.getSearchHistory().getWord();
        if (!TextUtils.isEmpty(word)) {
            LogUtil.e(TAG, word);
            page = 1;
            doSearchLabel(word);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 移除某个搜索记录
     *
     * @param s 需要移除的search
     */
    private void doRemoveHistory(Search s) {
        // With no SearchActivity host nothing is removed, not even from search_list.
        if (searchActivity != null) {
            // Matches stored history rows whose word column equals this word.
            WhereBuilder whereBuilder = WhereBuilder.b("word", "=", s.getWord());
            searchActivity.removeHistory(s,whereBuilder);
            LogUtil.e(TAG,"删除搜索历史");
            search_list.remove(s);
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void doSearchLabel(final String s) {
        if (searchActivity != null) {
            // Puts the searched word into the activity's input box, whether the search came from a
            // chip, an event or load-more.
            searchActivity.setInputEditContent(s);
        }
        // Page and page size go as strings, 10 labels per page.
        DaoUtil.getInstance().momentsDao.getSearchTag(String.valueOf(page), "10", s, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchLabelBean searchLabelBean = JSON.parseObject(content, SearchLabelBean.class);
                List<LabelBean> labelBeanList = searchLabelBean.getEntities();
                // Only a null entity list counts as no result. An empty list takes the else
                // branch, which still raises page and, on page 1, clears the list.
                if (labelBeanList == null){
                    ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                } else {
                    hasTitle = false;
                    tagNow = s;
                    // A first page replaces the recommended labels and clears the history, and
                    // a later page is appended. Row 0 then shows neither chips nor the title.
                    if (page == 1) {
                        hotLabeles.clear();
                        search_list.clear();
                    }
                    page++;
                    hasTitle = false;
                    hotLabeles.addAll(labelBeanList);
                    // Passes whether this page was empty and the response's own has-next flag to
                    // the footer.
                    loadMoreListViewContainer.loadMoreFinish(labelBeanList.isEmpty(), searchLabelBean.isHasNext());
                    historyAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.d("statusCode: " + statusCode + " msg: " +msg);
                // Finishes the footer with the same flags as a null result, leaving page and the
                // list unchanged.
                loadMoreListViewContainer.loadMoreFinish(true, true);
            }
        });

    }
}
