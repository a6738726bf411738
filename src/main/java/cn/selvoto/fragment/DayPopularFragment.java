/*
 * Shows a paged list of popular users for the day type passed in the "datetype" argument, and lets
 * a logged-in user follow or unfollow them. onActivityCreated requests the first page, and the
 * load-more container requests later pages through loadNextData. Every request goes through
 * initPopolarUserData, which appends each page of 30 to dataList, the same list the PopularAdapter
 * draws. pageNum, currentType and isLoading hold the shared paging state, and the MultiStateView
 * switches between loading, content and empty. Follow taps come back from the adapter through
 * operate, which changes the row's UserBean in place and posts a UserEvent on the default
 * EventBus.
 */
package cn.selvoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.PopularAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.SearchUserBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class DayPopularFragment extends Fragment implements PopularAdapter.CallBack {
    private String TAG = this.getClass().getSimpleName();
    private ListView lv_popular;
    private MultiStateView mMultiStateView;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private DialogUtil dialogUtil;
    /**
     * Next page to request, starting at 1. It is advanced only after a non-null response, and no
     * request is sent once it reaches 4.
     */
    private int pageNum = 1;
    private String daytype;

    private PopularAdapter mAdapter;
    /**
     * Handed to mAdapter by reference, so new rows appear by appending here and then calling
     * notifyDataSetChanged.
     */
    private List<UserBean> dataList = new ArrayList<>();
    /**
     * Blocks overlapping requests. It is cleared in onFailure and after every successful response.
     */
    private boolean isLoading = false;
    /**
     * Day type of the last successful response. It starts empty, so it matches no real type until
     * a response arrives, and loadNextData compares it with daytype to decide whether to restart
     * paging.
     */
    private String currentType = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs getView(), which is only set after onCreateView, and it must run before
        // the first request because that request uses mAdapter and the load-more container.
        initView();
        dialogUtil = new DialogUtil(getContext());
        // The arguments must carry a "datetype" string, because it is sent with every request and
        // later compared with equals in loadNextData.
        daytype = getArguments().getString("datetype");
        LogUtil.e(TAG, daytype);
        initPopolarUserData(daytype);
    }

    //初始化控件
    private void initView() {
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getView().findViewById(R.id.load_more_list_view_container);
        lv_popular = (ListView) getView().findViewById(R.id.lv_label);
        mMultiStateView = (MultiStateView) this.getView().findViewById(R.id.multiStateView);
        // The error view and the empty view both act as retry buttons: they return to the loading
        // state and request the current pageNum again, which a failure leaves unchanged.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                initPopolarUserData(daytype);
            }
        });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                initPopolarUserData(daytype);
            }
        });
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        mAdapter = new PopularAdapter(getContext(), dataList);
        mAdapter.setCallBack(this);
        lv_popular.setAdapter(mAdapter);
        mLoadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Reaching the footer asks for the next page, and initPopolarUserData ignores the call
        // while a request is still in flight.
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadNextData();
            }
        });
    }

    //加载下一页数据
    private void loadNextData() {
        // If the last successful load was for another day type, or none has succeeded yet, paging
        // restarts at page 1 with an empty list instead of appending to results of another type.
        if (!daytype.equals(currentType)) {
            pageNum = 1;
            dataList.clear();
        }
        initPopolarUserData(daytype);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initView later looks up the views inside through getView().
        return View.inflate(getContext(), R.layout.fragment_label, null);
    }

    /**
     * 获取热门用户
     *
     * @param daytype 日期类型
     */
    private void initPopolarUserData(final String daytype) {
        // Only one request runs at a time, so a call made while isLoading is true returns at once.
        if (!isLoading) {
            isLoading = true;
        } else {
            return;
        }

        // Pages 1 to 3 are fetched at 30 users each, so at most 90 users are shown. At page 4 the
        // footer is finished as a non-empty result with no more data, and no request is sent.
        if (pageNum == 4) {
            mLoadMoreListViewContainer.loadMoreFinish(false, false);
            return;
        }

        // Arguments are the day type, the page number and a page size of 30.
        DaoUtil.getInstance().usersDao.searchHotUser(daytype, pageNum, 30, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Records which type the accumulated list now belongs to, for the check in
                // loadNextData.
                currentType = daytype;
                SearchUserBean userBean = JSON.parseObject(content, SearchUserBean.class);
                isLoading = false;
                if (userBean != null) {
                    List<UserBean> entities = userBean.getEntities();

                    dataList.addAll(entities);
                    mAdapter.notifyDataSetChanged();
                    // Only a parsed response advances the page. For example, after page 2 arrives
                    // pageNum becomes 3, the last page that will be requested.
                    pageNum++;

                    // The first argument tells the footer whether this page was empty, and the
                    // second whether the response reports more pages.
                    mLoadMoreListViewContainer.loadMoreFinish(entities.isEmpty(), userBean.isHasNext());
                } else {
                    // A null parse result is reported to the footer as empty but with more to
                    // come, and pageNum stays put, so the next load-more asks for the same page.
                    mLoadMoreListViewContainer.loadMoreFinish(true, true);
                }

                // The screen state follows the whole accumulated list rather than this page, so an
                // empty later page still leaves earlier rows visible.
                if (dataList.size() > 0) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                } else {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("statusCode: " + statusCode + " msg :" + msg);
                ToastUtil.showToast(msg);
                // Clearing the flag lets the retry handlers from initView send the request again
                // for the same, unadvanced pageNum.
                isLoading = false;
                mLoadMoreListViewContainer.loadMoreFinish(true, true);
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        });
    }

    /**
     * 根据用户的关注状态分别进行 关注和取消关注操作
     *
     * @param userBean
     */
    @Override
    public void operate(UserBean userBean) {
        // Login is checked here first; the follow helpers repeat the check because they are
        // public.
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getContext(), "请先登录");
        } else if (userBean.getAttended()) {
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
        // Following is only sent when logged in and the target id differs from the current user's.
        // For one's own account nothing happens and no message is shown.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userBean.getId()) {
            DaoUtil.getInstance().usersDao.toAttention(userBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    // Changing the bean in place and notifying the adapter redraws the row without
                    // a reload, and the UserEvent lets other EventBus subscribers react.
                    userBean.setAttended(true);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getContext(), "关注成功");
                    EventBus.getDefault().post(new UserEvent());
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), "关注失败");
                }
            });
        } else {
            if (!MainApplication.getInstance().isLogined()) {
                ToastUtil.toast(getContext(), "请先登录");
            }
        }
    }

    /**
     * 取消关注操作
     *
     * @param userBean
     */
    public void toCancelAttentionUser(final UserBean userBean) {

        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userBean.getId()) {
            // The request is only sent from onOkClick, so cancelling the dialog leaves the follow
            // state unchanged.
            dialogUtil.showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {
                @Override
                public void onOkClick() {
                    DaoUtil.getInstance().usersDao.cancelAttention(userBean.getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            // Mirrors the follow success path with the flag cleared.
                            userBean.setAttended(false);
                            if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() == userBean.getId()) {
                            }
                            mAdapter.notifyDataSetChanged();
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
        } else {
            if (!MainApplication.getInstance().isLogined()) {
                ToastUtil.toast(getContext(), "请先登录");
            }
        }
    }

}
