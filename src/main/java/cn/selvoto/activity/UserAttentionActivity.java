/*
 * Lists either the followers or the followed users of the user whose id is passed in. The boolean
 * "flag" extra chooses which list, and the title also depends on whether that user is the one
 * logged in. Pages are fetched through usersDao with a cursor and a page number that each
 * successful response advances. Each response is parsed into UserBeans and appended to dataList,
 * which the adapter shows. The load-more container, the error view and the empty view all trigger
 * loads through loadData, and isLoading keeps only one request running at a time. Follow and
 * unfollow actions on a row change that row's attended flag and post a UserEvent on the default
 * EventBus.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.UserAttentionUserAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class UserAttentionActivity extends BaseActivity {
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lv_container;
    private MultiStateView mMultiStateView;
    private TextView tv_title;
    private UserAttentionUserAdapter attentionUserAdapter;
    private List<UserBean> dataList = new ArrayList<>();
    private boolean lookFans;
    private int userId = 0;
    /**
     * Replaced by each page's cursor and sent with the next request, together with pageNum.
     */
    private String cursor = "";
    private int pageNum = 1;
    private boolean isLoading = false;

    @Override
    public void setTag() {
        TAG = UserAttentionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attention);
        // The caller must pass extras; getIntent().getExtras() is dereferenced directly, and a
        // missing "userId" gives 0.
        userId = getIntent().getExtras().getInt("userId");
        lookFans = getIntent().getExtras().getBoolean("flag", false);
        tv_title = (TextView) findViewById(R.id.tv_title);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(
                R.id.load_more_list_view_container);

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_container=(ListView) mMultiStateView.findViewById(R.id.lv_container);
        // Getting view 1 and its v_load_error child makes state 1 the error view; tapping it shows
        // state 3 and requests again with the unchanged cursor and page.
        mMultiStateView.getView(1).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(3);
                loadData();
            }
        });

        // State 2 holds the v_load_empty view, and tapping it retries the same way.
        mMultiStateView.getView(2).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(3);
                loadData();
            }
        });
        // State 3 is shown before the first request and stays until analyzeData or requestFailure
        // sets another state.
        mMultiStateView.setViewState(3);

        initView();
        loadData();
    }

    private void initView() {
        // Generic title when no one is logged in; the logged-in branch below overrides it with a
        // "my" or "his" title.
        if (lookFans)
            tv_title.setText("用户粉丝");
        else
            tv_title.setText("用户关注");
        if (MainApplication.getInstance().isLogined()) {
            // 当前登录用户的关注、粉丝
            if (MainApplication.getInstance().getUsId() == userId) {
                if (lookFans)
                    tv_title.setText("我的粉丝");
                else
                    tv_title.setText("我的关注");
                // 其他用户的关注、粉丝
            } else {
                if (lookFans)
                    tv_title.setText("他的粉丝");
                else
                    tv_title.setText("他的关注");
            }
        }

        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // The adapter shows dataList, which analyzeData appends to and toCancelAttentionUser may
        // remove rows from.
        attentionUserAdapter = new UserAttentionUserAdapter(dataList, this);
        lv_container.setAdapter(attentionUserAdapter);
        // Scrolling to the end requests the next page; initData's isLoading check drops calls made
        // while a request is running.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });
        attentionUserAdapter.setCallBack(new UserAttentionUserAdapter.CallBack() {
            @Override
            public void onOperateClick(int position) {
                if (!MainApplication.getInstance().isLogined()) {
                    ToastUtil.toast(UserAttentionActivity.this, "请先登录");
                } else {
                    // The row's attended flag chooses the action: an attended user gets the
                    // unfollow confirmation, any other user gets followed.
                    if (dataList.get(position).getAttended()) {
                        toCancelAttentionUser(position);
                    } else {
                        toAttentionUser(position);
                    }
                }
            }

            @Override
            public void onAvatarClick(int position) {
                startActivity(new Intent(UserAttentionActivity.this, NewUserInfoActivity.class).putExtra("userId", dataList.get(position).getId()));
            }
        });

    }

    public void toAttentionUser(final int position) {
        // Returns without a request when no one is logged in, or when the row is the logged-in
        // user; only the first case shows a toast.
        if (!MainApplication.getInstance().isLogined() ||
                MainApplication.getInstance().getUsId() == dataList.get(position).getId()) {
            if (!MainApplication.getInstance().isLogined()) {
                ToastUtil.toast(this, "请先登录");
            }
            return;
        }
        DaoUtil.getInstance().usersDao.toAttention(dataList.get(position).getId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Only the clicked row's flag changes, and the UserEvent lets EventBus subscribers
                // react to the new follow.
                dataList.get(position).setAttended(true);
                attentionUserAdapter.notifyDataSetChanged();
                ToastUtil.toast(UserAttentionActivity.this, "关注成功");
                EventBus.getDefault().post(new UserEvent());
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(UserAttentionActivity.this, "关注失败");
            }
        });
    }

    public void toCancelAttentionUser(final int position) {
        if (!MainApplication.getInstance().isLogined() ||
                MainApplication.getInstance().getUsId() == dataList.get(position).getId()) {
            if (!MainApplication.getInstance().isLogined()) {
                ToastUtil.toast(this, "请先登录");
            }
            return;
        }
        // Unfollowing waits for the user to confirm in a dialog; cancelling it sends nothing.
        dialogUtil.showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                DaoUtil.getInstance().usersDao.cancelAttention(dataList.get(position).getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        dataList.get(position).setAttended(false);
                        // The row is removed only on the viewer's own followee list, e.g.
                        // unfollowing row 3 of "我的关注" drops it; on any fan list or another user's
                        // list the row stays with attended false.
                        if (MainApplication.getInstance().isLogined() &&
                                MainApplication.getInstance().getUsId() == userId && !lookFans) {
                            dataList.remove(position);
                        }
                        attentionUserAdapter.notifyDataSetChanged();
                        ToastUtil.toast(UserAttentionActivity.this, "关注取消成功");
                        EventBus.getDefault().post(new UserEvent());
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(UserAttentionActivity.this, "关注取消失败");
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void loadData() {
        initData();
    }

    private void initData() {
        if (isLoading)
            return;
        isLoading = true;
        // Followers and followees use different requests but share the same paging values and
        // handlers.
        if (lookFans)
            DaoUtil.getInstance().usersDao.getFans(userId, cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    analyzeData(content);
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    requestFailure(statusCode, msg);
                }
            });
        else
            DaoUtil.getInstance().usersDao.getAttentions(userId, cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    analyzeData(content);
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    requestFailure(statusCode, msg);
                }
            });
    }

    public void analyzeData(String content) {
        // Cleared first so the next scroll or retry can request again.
        isLoading = false;
        PageBean pageBean = JSON.parseObject(content, PageBean.class);
        if (pageBean == null) {
            ToastUtil.toast(this, R.string.load_more_loaded_empty);
            // A null page passes false as the second argument, so the container reports no further
            // pages, unlike the isHasNext value passed for a real page.
            loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), false);
            if (dataList.isEmpty())
                mMultiStateView.setViewState(2);
        } else {
            pageNum++;
            cursor = pageBean.getCursor();
            JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
            // Each entry holds the "attended" and "fans" flags next to a nested user, under "user"
            // on the fan list and "attention" on the followee list. Both flags are copied onto the
            // UserBean. getBooleanValue yields false for a missing key.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                boolean isAttention = jsonObject.getBooleanValue("attended");
                boolean isFans = jsonObject.getBooleanValue("fans");
                UserBean userBean;
                if (lookFans) {
                    userBean = jsonObject.getObject("user", UserBean.class);
                    userBean.setAttended(isAttention);
                    userBean.setFans(isFans);
                } else {
                    userBean = jsonObject.getObject("attention", UserBean.class);
                    userBean.setAttended(isAttention);
                    userBean.setFans(isFans);
                }
                dataList.add(userBean);
            }
            attentionUserAdapter.notifyDataSetChanged();

            // The server's hasNext decides whether scrolling further triggers another load.
            loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
            if (dataList.size()==0)
                mMultiStateView.setViewState(2);
            else
                mMultiStateView.setViewState(0);
        }
    }

    public void requestFailure(int statusCode, String msg) {
        ToastUtil.toast(this, msg);
        // The cursor and pageNum are left unchanged and true is passed as the second argument, so
        // the next load-more or retry asks for the same page again.
        loadMoreListViewContainer.loadMoreFinish(true, true);
        isLoading = false;
        if (dataList.size() == 0)
            mMultiStateView.setViewState(1);
    }
}
