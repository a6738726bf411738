/*
 * Shows recommended users together with the saved search history, then switches the same ListView
 * to paged user search results once a word is searched. A word can come from the history adapter's
 * callback or from a SearchMsg event on the EventBus, and both routes go through doSearchUser.
 * That method restarts paging only when the word differs from the one whose results are already
 * loaded. The results list, the page counter and the current word are shared between the search
 * callback and the load-more handler, so scrolling down fetches the next page of the same word.
 * Follow and unfollow requests change the UserBean in place, refresh both adapters and post a
 * UserEvent.
 */
package cn.selvoto.fragment.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.adapter.SearchHistoryAdapter;
import cn.selvoto.adapter.SearchUserAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.RecommendUserBean;
import cn.selvoto.bean.Search;
import cn.selvoto.bean.SearchUserBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.SearchMsg;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserTabFragment extends MyFragment implements SearchHistoryAdapter.CallBack, SearchUserAdapter.CallBack {

    private String TAG = getClass().getSimpleName();
    /**
     * Copy of the activity's history, refilled each time the tab becomes visible. historyAdapter
     * holds this same instance, so it is cleared and refilled rather than reassigned.
     */
    private List<Search> search_list = new ArrayList<>();
    /**
     * Recommended users from initData. The same instance is handed to historyAdapter, so it is
     * only cleared and refilled.
     */
    private List<RecommendUserBean.EntitiesBean> userBeanList = new ArrayList<>();
    /**
     * Search results collected across pages. It is cleared only when a word different from tagNow
     * is searched.
     */
    private List<UserBean> searchUserBeanList = new ArrayList<>();
    private SearchActivity searchActivity;
    private View view;
    private ListView lv_label;
    private SearchHistoryAdapter historyAdapter;
    private SearchUserAdapter searchUserAdapter;
    private DialogUtil dialogUtil;
    /**
     * Set only in the search success callback, so it names the word whose results are in
     * searchUserBeanList. It is an empty string until the first successful search.
     */
    private String tagNow = ""; // 当前的搜索字
    /**
     * Word of the latest request, set before the request returns. Load-more compares it with
     * tagNow, so a pending first page of a new word is not paged past.
     */
    private String tagSearching = "";
    private boolean hasTitle = true;
    /**
     * Next page to request for the current word. It starts at 1, grows after each successful page
     * and is reset to 1 for a new word.
     */
    private int pageNum = 1;
    /**
     * Page index passed to the recommendation request in initData; nothing here changes it.
     */
    private int page = 1;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        // Each time the tab is shown, this records the hosting SearchActivity, which
        // doRemoveHistory needs, and reloads its history list.
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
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
        // Registered here and unregistered in onDestroy, so SearchMsg events reach
        // onEventMainThread while the fragment exists.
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

    private void initData() {
        // Asks for 10 recommended entries of page `page`; the response is then read as a
        // RecommendUserBean.
        DaoUtil.getInstance().momentsDao.getRecomMoment("2", page, 10, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean != null) {
                    String entities = pageBean.getEntities();
                    JSON.parseArray(entities, MomentsBean.class);
                }

                RecommendUserBean userBean = JSON.parseObject(content, RecommendUserBean.class);
                if (userBean != null) {
                    List<RecommendUserBean.EntitiesBean> userBeanEntity = userBean.getEntities();
                    // The list is replaced only when the response has users, so an empty response
                    // keeps the previous recommendations. Shuffling changes their order on every
                    // load.
                    if (userBeanEntity != null && userBeanEntity.size() > 0) {
                        Collections.shuffle(userBeanEntity);
                        userBeanList.clear();
                        userBeanList.addAll(userBeanEntity);
                    }
                }

                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure the error is only logged and the recommendation list stays as it was.
                LogUtil.e(msg);
            }
        });
    }

    private void initView() {
        lv_label = (ListView) getView().findViewById(R.id.lv_label);

        loadMoreListViewContainer = (LoadMoreListViewContainer) getView().findViewById(R.id.load_more_list_view_container);

        // Both adapters are built here, but searchUserAdapter is attached to the ListView only
        // when doSearchUser runs.
        historyAdapter = new SearchHistoryAdapter(userBeanList, search_list, getContext());
        historyAdapter.setCallBack(this);
        searchUserAdapter = new SearchUserAdapter(getContext(), searchUserBeanList);
        searchUserAdapter.setCallBack(this);
        lv_label.setAdapter(historyAdapter);

        //-------------------load_more 加载更多--------------------
        // 1:使用默认的加载更多样式
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // 2: 处理加载更多的事件
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Paging continues only after the latest requested word has loaded results.
                // Example: "a" page 1 loaded, so pageNum is 2; scrolling calls doSearchUser("a"),
                // takes the same-word branch and requests page 2.
                if (isSameTag(tagSearching)) {
                    doSearchUser(tagNow);
                }
            }
        });
    }


    @Override
    public void doRemoveHistory(Search search) {
        // Does nothing until the tab has been visible once and searchActivity is set. It removes
        // rows whose word column equals this word, then drops the entry from the local list.
        if (searchActivity != null) {
            WhereBuilder whereBuilder = WhereBuilder.b("word", "=", search.getWord());
            searchActivity.removeHistory(search, whereBuilder);
            LogUtil.e(TAG, "删除搜索历史");
            search_list.remove(search);
            historyAdapter.notifyDataSetChanged();
        }
    }

    public boolean isSameTag(String word) {
        // Because tagNow starts empty, an empty word counts as the same tag before any search
        // succeeds.
        return tagNow.equals(word);
    }

    @Override
    public void doSearchUser(String word) {
        // Example: tagNow "dance" with pageNum 3; searching "dance" again appends page 3, while
        // "jazz" resets pageNum to 1 and clears the list first. The call also shows the results
        // adapter and echoes the word into the activity's input box.
        LogUtil.e(TAG, "搜索标签");
        tagSearching = word;
        if (isSameTag(word)) {
            searchUser(tagNow);
        } else {
            pageNum = 1;
            searchUserBeanList.clear();
            searchUser(word);
        }
        lv_label.setAdapter(searchUserAdapter);
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).setInputEditContent(word);
        }
    }

    /**
     * 关注用户的操作
     *
     * @param userBean
     */
    @Override
    public void operate(UserBean userBean) {
        // A follow action needs a logged-in user; otherwise the user gets a toast and nothing else
        // happens. The current attended flag decides between follow and unfollow.
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getContext(), "请先登录");
            return;
        }

        if (userBean.getAttended()) {
            toCancelAttentionUser(userBean);
        } else {
            toAttentionUser(userBean);
        }
    }

    /**
     * 关注用户
     *
     * @param userBean
     */
    public void toAttentionUser(final UserBean userBean) {
        // No request is sent for the user's own entry, and in that case no toast appears either.
        // The bean is marked as followed only after the server succeeds.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userBean.getId()) {
            DaoUtil.getInstance().usersDao.toAttention(userBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    userBean.setAttended(true);
                    // Both adapters are refreshed, since either one may be on the ListView.
                    historyAdapter.notifyDataSetChanged();
                    searchUserAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getContext(), "关注成功");
                    // Posted so other EventBus subscribers can react to the follow change.
                    EventBus.getDefault().post(new UserEvent());
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), "关注失败");
                }
            });
        } else if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getContext(), "请先登录");
        }

    }

    /**
     * 取消关注用户
     *
     * @param userBean
     */
    public void toCancelAttentionUser(final UserBean userBean) {
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userBean.getId()) {
            // The unfollow request is sent only after the user confirms the dialog; cancelling
            // leaves everything unchanged.
            dialogUtil.showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {
                @Override
                public void onOkClick() {
                    DaoUtil.getInstance().usersDao.cancelAttention(userBean.getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            userBean.setAttended(false);
                            if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() == userBean.getId()) {
                                // 当自己取消关注自己
                            }
                            historyAdapter.notifyDataSetChanged();
                            searchUserAdapter.notifyDataSetChanged();
                            ToastUtil.toast(getContext(), "关注取消成功");
                            EventBus.getDefault().post(new UserEvent());
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(getContext(), "关注取消失败");
                        }
                    });
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getContext(), "请先登录");
        }
    }


    private void searchUser(final String tag) {
        // Requests 20 users per page at the current pageNum. On success it advances pageNum,
        // appends the users, records tagNow, and passes whether the page was empty and whether
        // more exist to the load-more footer.
        DaoUtil.getInstance().usersDao.searchUser(tag, pageNum, 20, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchUserBean userBeen = JSON.parseObject(content, SearchUserBean.class);
                // If the response does not parse, a toast is shown and the footer is finished,
                // while pageNum and tagNow stay unchanged.
                if (userBeen == null) {
                    ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                } else {
                    pageNum++;
                    searchUserBeanList.addAll(userBeen.getEntities());
                    tagNow = tag;
                    loadMoreListViewContainer.loadMoreFinish(userBeen.getEntities().isEmpty(), userBeen.isHasNext());
                    searchUserAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure pageNum is not advanced, so the next load-more asks for the same page
                // again.
                searchUserAdapter.notifyDataSetChanged();
                loadMoreListViewContainer.loadMoreFinish(true, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is cached, so a recreated view returns the same hierarchy that
        // initView looked up through getView.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.fragment_label, null);
        }
        return view;
    }

    /**
     * With EventBus this method name means delivery on the main thread. Events whose word is empty
     * are ignored.
     */
    public void onEventMainThread(SearchMsg event) {
        String word = event.getSearchHistory().getWord();
        if (!TextUtils.isEmpty(word)) {
            LogUtil.e(TAG, word);
            doSearchUser(word);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
