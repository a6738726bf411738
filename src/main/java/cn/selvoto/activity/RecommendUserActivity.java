/*
 * Shows a shuffled list of recommended users with load-more paging, a dance-type filter and a
 * follow or unfollow action per row. onCreate requests dance types into dances, builds the list
 * and state views, then issues the first request; later requests come from the load-more footer,
 * the error and empty retry views, and a returned filter choice. Every request goes through
 * initData, where isLoading allows one at a time and requestId lets replies from before a filter
 * reset be ignored. Rows call back into operate through the adapter, which routes to follow or
 * unfollow and redraws the list on success.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.RecommendUserAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.RecommendUserBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendUserActivity extends BaseActivity implements RecommendUserAdapter.CallBack{
    /**
     * Backing list shared with the adapter; it is only appended to or cleared, never reassigned,
     * so the adapter always holds the same instance.
     */
    private List<RecommendUserBean.EntitiesBean> mData = new ArrayList<>();
    /**
     * Filled asynchronously by initDanceData and passed to the picker, so it may still be empty if
     * the picker opens before that reply arrives.
     */
    private List<DanceBean> dances = new ArrayList<>();
    private ListView lv_user;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private TextView tv_dance_type;
    private MultiStateView mMultiStateView;
    private RecommendUserAdapter mAdapter;
    private LinearLayout btn_dance_pick;
    private Context mContext;
    /**
     * Entities from the latest reply only; used after merging to tell the load-more footer whether
     * that page was empty.
     */
    private List<RecommendUserBean.EntitiesBean> userBeanEntity;
    /**
     * Keeps scroll, retry and filter triggers from starting overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Generation counter bumped on a filter change; callbacks that captured an older value return
     * without touching the list.
     */
    private int requestId = 0;
    /**
     * Incremented after each successful load and reset to 1 on a filter change.
     */
    private int page = 1;

    /**
     * 设置TAG
     */
    @Override
    public void setTag() {
        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_recommend_user);
        mContext = this;

        initDanceData();
        initView();
        initData();
    }

    /**
     * Sends the "recomUser" request and captures requestId so the callbacks can tell whether a
     * reset happened meanwhile. While a request is in flight, further calls are skipped.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;
            final int currentId = requestId;
            DaoUtil.getInstance().usersDao.getByUserSelect("recomUser", new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (currentId != requestId) return;
                    RecommendUserBean userBean = JSON.parseObject(content, RecommendUserBean.class);
                    userBeanEntity = userBean.getEntities();
                    // A null entity list becomes an empty one so the isEmpty call at the end has a
                    // list to check.
                    if (userBeanEntity == null) userBeanEntity = new ArrayList<>();
                    if (userBeanEntity != null && userBeanEntity.size() > 0) {
                        // Each page is shuffled before merging, so new users are appended in
                        // random order while rows already shown keep their positions.
                        Collections.shuffle(userBeanEntity);
                        removeSame(userBeanEntity);
                    }
                    // The state follows the whole list, not this page: an empty page after earlier
                    // pages still shows content.
                    if (mData.size() > 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    } else {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    mAdapter.notifyDataSetChanged();
                    page += 1;
                    isLoading = false;
                    // First argument says whether this page was empty, second whether the server
                    // reports more; for example a non-empty page with hasNext false ends paging.
                    mLoadMoreListViewContainer.loadMoreFinish(userBeanEntity.isEmpty(), userBean.isHasNext());
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    if (currentId != requestId) return;
                    LogUtil.e(msg);
                    // With nothing loaded yet, the error view with retry is shown.
                    if (mData.isEmpty()) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                    isLoading = false;
                    // Reports an empty result with more still available, which leaves load-more
                    // enabled for another attempt.
                    mLoadMoreListViewContainer.loadMoreFinish(true, true);
                }
            });
        }
    }

    /**
     * Appends only entries not already in mData, judged by EntitiesBean equality; duplicates
     * inside the same page are dropped too, since each add is seen by the later contains checks.
     */
    private void removeSame(List<RecommendUserBean.EntitiesBean> userBeanEntity) {
        for (RecommendUserBean.EntitiesBean entitiesBean : userBeanEntity) {
            if (!mData.contains(entitiesBean)) {
                mData.add(entitiesBean);
            }
        }

    }

    private void initView() {
        btn_dance_pick = (LinearLayout) findViewById(R.id.ll_dance_pick);
        tv_dance_type = (TextView) findViewById(R.id.tv_dance_type);
        // Restores the last chosen dance-type label; with none saved, the layout's own text stays.
        String danceTypeInfo = PreferenceUtil.getInstance(this).getString("danceTypeInfo");
        if (!TextUtils.isEmpty(danceTypeInfo))tv_dance_type.setText(danceTypeInfo);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_user = (ListView) findViewById(R.id.lv_user);
        mAdapter = new RecommendUserAdapter(mData, mContext);
        // Row actions reach this activity through operate.
        mAdapter.setCallBack(this);
        lv_user.setAdapter(mAdapter);
        initStateView();
        mLoadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Reaching the list end calls loadNextData, which passes through the same isLoading guard.
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadNextData();
            }
        });

        btn_dance_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a filter requires login; without it the login screen opens instead.
                if (!MainApplication.getInstance().isLogined()) {
                    RecommendUserActivity.this.startActivity(new Intent(RecommendUserActivity.this, LoginActivity.class));
                } else {
                    Bundle bundle = new Bundle();
                    // Hands the loaded dance types and current label to the picker; request code
                    // 10000 is matched in onActivityResult.
                    bundle.putSerializable("dances", (Serializable) dances);
                    bundle.putSerializable("text", tv_dance_type.getText().toString());
                    MobclickAgent.onEvent(RecommendUserActivity.this, "dancePick", "dancePick");
                    RecommendUserActivity.this.startActivityForResult(new Intent(RecommendUserActivity.this, DanceTypePickActivity.class).putExtras(bundle), 10000);
                    overridePendingTransition(R.anim.anim_enter_from_bottom, 0);
                }
            }
        });


    }

    private void loadNextData() {
        initData();
    }


    /**
     * Both the error and empty views retry through refreshData after switching to loading. The
     * loading state is set last, so the screen starts in it until the first reply arrives.
     */
    private void initStateView() {
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    private void refreshData() {
        initData();
    }
    //----回调
    @Override
    public void operate(final UserBean userBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(mContext, "请先登录");
        } else {
            if (userBean.getAttended()) {
                toCancelAttentionUser(userBean);
            } else {
                toAttentionUser(userBean);
            }
        }
    }
    /**
     * 关注用户
     */
    public void toAttentionUser(final UserBean userBean) {
        // Acting on one's own id does nothing, and without login only a toast is shown. On success
        // the bean is changed in place so the row redraws without a refetch, and a UserEvent is
        // posted for other EventBus subscribers.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userBean.getId()) {
            DaoUtil.getInstance().usersDao.toAttention(userBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    userBean.setAttended(true);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.toast(mContext, "关注成功");
                    EventBus.getDefault().post(new UserEvent());
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(mContext, "关注失败");
                }
            });
        } else if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(mContext, "请先登录");
        }
    }
    /**
     * 取消关注用户
     */
    public void toCancelAttentionUser(final UserBean userBean) {
        // Same checks as following, but the request is sent only after the user confirms in the
        // dialog; cancelling leaves everything unchanged.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userBean.getId()) {
            dialogUtil.showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {
                @Override
                public void onOkClick() {
                    DaoUtil.getInstance().usersDao.cancelAttention(userBean.getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            userBean.setAttended(false);
                            if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() == userBean.getId()) {
                            }
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.toast(mContext, "关注取消成功");
                            EventBus.getDefault().post(new UserEvent());
                        }
                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(mContext, "关注取消失败");
                        }
                    });
                }

                @Override
                public void onCancelClick() {
                }
            });
        } else if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(mContext, "请先登录");
        }
    }



    /**
     * Adds the fetched types to dances; empty content or an empty list leaves it unchanged, and a
     * failure is only logged.
     */
    private void initDanceData() {
        DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    SelectDanceBean selectDanceBean = JSON.parseObject(content, SelectDanceBean.class);
                    if (selectDanceBean != null) {
                        List<DanceBean> danceBeen = selectDanceBean.getEntities();
                        if (danceBeen != null && danceBeen.size() > 0)
                            dances.addAll(danceBeen);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg", msg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == 10001) {
            String danceType = data.getStringExtra("danceType");
            String danceSelect = data.getStringExtra("danceSelect");
            tv_dance_type.setText(danceType);
            LogUtil.e("danceType: " + danceType);
            LogUtil.e("danceSelect: " + danceSelect);
            // A selection of "0" is stored as an empty string, both in preferences and on
            // MainApplication.
            if (danceSelect.equals("0")) danceSelect = "";
            PreferenceUtil.getInstance(this).setString("danceSelect", danceSelect);
            MainApplication.getInstance().setDanceType(danceSelect);
            // Lets other EventBus subscribers react to the new filter.
            EventBus.getDefault().post(new UpdataDanceType());
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            // Resets paging and clears the list before reloading. A request still running is
            // dropped, so its result does not refill the cleared list.
            page = 1;
            mData.clear();
            requestId++;
            isLoading = false;
            initData();
        }
    }
}
