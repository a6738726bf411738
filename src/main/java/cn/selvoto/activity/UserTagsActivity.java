/*
 * Lists a user's tags page by page. onCreate reads the user id, shows the loading state, builds
 * the adapter, load-more handler and item clicks in initView, and starts the first request. Every
 * request passes through initData, which the isLoading flag guards and which sends the current
 * cursor and pageNum to the users DAO. A parsed page appends its tags to dataList, advances
 * pageNum, stores the returned cursor and then updates the load-more footer and the state view.
 * Both the error view and the empty view retry by going back to loading and requesting again.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.UserTagsAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class UserTagsActivity extends BaseActivity {

    @Override
    public void setTag() {
        TAG = UserTagsActivity.class.getSimpleName();
    }

    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lv_container;

    private TextView tv_title;

    private Context mContext;

    private UserTagsAdapter userTagsAdapter;
    /**
     * The adapter holds this list, and pages are appended to it in place before the adapter is
     * notified, so the list object must stay the same one.
     */
    private List<TagBean> dataList = new ArrayList<>();

    /**
     * Set before a request and cleared in both callbacks, so a scroll or retry that arrives while
     * a request is in flight is dropped.
     */
    private boolean isLoading = false;

    private MultiStateView mMultiStateView;

    private int userId = 0;
    /**
     * Cursor and page number for the next request; they start as empty and 1 and move forward only
     * after a page parses.
     */
    private String cursor = "";
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tags);
        mContext = this;
        this.userId = getIntent().getExtras().getInt("userId");
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        tv_title = (TextView) findViewById(R.id.tv_title);

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_container = (ListView) mMultiStateView.findViewById(R.id.lv_container);

        // view states: 0 content, 1 error, 2 empty, 3 loading
        mMultiStateView.getView(1).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view: show loading, then request the same page again.
                mMultiStateView.setViewState(3);
                loadData();
            }
        });
        mMultiStateView.getView(2).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same retry for the empty view.
                mMultiStateView.setViewState(3);
                loadData();
            }
        });
        // Loading is shown before the first request so the list stays hidden until a result picks
        // content, empty or error.
        mMultiStateView.setViewState(3);
        initView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-notifies on every return to the screen so the rows redraw from the current dataList.
        if (userTagsAdapter != null) {
            userTagsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        // The title is set only for a logged-in viewer: one title when the viewer's own id equals
        // userId, the other otherwise. When logged out the layout's title stays.
        if (MainApplication.getInstance().isLogined()) {
            if (MainApplication.getInstance().getUsId() == userId) {
                tv_title.setText("我的标签");
            } else {
                tv_title.setText("他的标签");
            }
        }

        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        //设置数据
        userTagsAdapter = new UserTagsAdapter(dataList, this);
        lv_container.setAdapter(userTagsAdapter);
        //加载更多
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });


        lv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes dataList, the same list the adapter renders.
                TagBean tagBean = dataList.get(position);
                if (tagBean != null) {
                    String type = tagBean.getType();
                    // Type "1" opens AttentionActivity, "2" opens CompetitionsActivity, and any
                    // other type, null included, opens TagActivity; each receives the tag name as
                    // "tagName".
                    if ("1".equals(type)) {
                        startActivity(new Intent(mContext, AttentionActivity.class)
                                .putExtra("tagName", tagBean.getName()));
                    } else if ("2".equals(type)) {
                        //赛事活动
                        startActivity(new Intent(mContext, CompetitionsActivity.class)
                                .putExtra("tagName", tagBean.getName()));
                    } else {
                        startActivity(new Intent(UserTagsActivity.this, TagActivity.class)
                                .putExtra("tagName", dataList.get(position).getName()));
                    }
                }
            }
        });

    }

    private void loadData() {
        // Only delegates, so the retry, scroll and initial paths all share the isLoading guard.
        initData();
    }

    private void initData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance()
                    .usersDao
                    .getTags(userId, cursor, pageNum, new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            isLoading = false;
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            // An unparsable or empty body ends paging and switches to the empty
                            // view only when nothing has loaded.
                            if (pageBean == null) {
                                // Paging is finished with both footer flags true.
                                ToastUtil.toast(UserTagsActivity.this, R.string.load_more_loaded_empty);
                                loadMoreListViewContainer.loadMoreFinish(true, true);
                                if (dataList.isEmpty()) {
                                    mMultiStateView.setViewState(2);
                                }
                                return;
                            }
                            // Advanced only after a page parses, so a failure or an empty body
                            // leaves the next request on the same page and cursor.
                            pageNum++;
                            cursor = pageBean.getCursor();
                            //遍历结果集，存入数据源
                            JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TagBean tagBean = jsonObject.getObject("tag", TagBean.class);
                                dataList.add(tagBean);
                            }
                            //刷新数据适配器
                            userTagsAdapter.notifyDataSetChanged();
                            // The first flag tells the footer whether the list is still empty, and
                            // the second passes on the page's hasNext value.
                            loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());

                            // An empty list after a successful page shows the empty view;
                            // otherwise the content view.
                            if (dataList.size() == 0) {
                                mMultiStateView.setViewState(2);
                            } else {
                                mMultiStateView.setViewState(0);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            // Rows already loaded stay visible, and the error view replaces the
                            // list only when nothing has loaded yet. Clearing isLoading lets a
                            // retry or scroll request again.
                            ToastUtil.toast(UserTagsActivity.this, msg);
                            loadMoreListViewContainer.loadMoreFinish(true, true);
                            isLoading = false;
                            if (dataList.size() == 0) {
                                mMultiStateView.setViewState(1);
                            }
                        }
                    });
        }
    }
}
