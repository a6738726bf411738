/*
 * Lists the current user's events page by page, appending each page to dataList, which the adapter
 * reads directly. refreshData resets paging to the first page and calls loadData, which asks
 * eventDao.getMyEvent for the page given by cursor and pageNum. The load-more footer calls
 * loadData again for the next page. isLoading lets only one request run at a time. The error and
 * empty views both retry through refreshData, and tapping a row opens EventInfoActivity.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.HotEventAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class MineEventActivity extends BaseActivity {

    private HotEventAdapter hotEventAdapter;
    private ListView lv_event;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private List<EventBean> dataList = new ArrayList<EventBean>();
    private MultiStateView mMultiStateView;
    /**
     * Paging token from the last page; "" asks for the start, and a null cursor from the server is
     * also stored as "".
     */
    private String cursor = "";
    /**
     * Number of the next page to request; it starts at 1 and goes up by one after each page that
     * parses.
     */
    private int pageNum = 1;
    private boolean isLoading = false;  //控制防止数据未加载完成多次加载

    @Override
    public void setTag() {
        TAG = MineEventActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_event);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_event = (ListView) mMultiStateView.findViewById(R.id.lv_event);
        // Tapping the error view shows loading and starts over from page 1.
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
        initView();
        refreshData();
    }

    public void publishEvent(View v){
        // Empties the application-wide selection list before PublishEventActivity opens.
        MainApplication.getInstance().getSelectList().clear();
        startActivity(new Intent(this, PublishEventActivity.class));
    }

    private void initView() {
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        hotEventAdapter = new HotEventAdapter(dataList, this);
        lv_event.setAdapter(hotEventAdapter);
        // Each load-more uses the cursor and page left by the previous success, so it continues
        // where the list ended.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });
        lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Passes both the event id and the whole row as a JSON string.
                startActivity(new Intent(MineEventActivity.this, EventInfoActivity.class).putExtra("eventId", dataList.get(position).getId()).putExtra("data", JSON.toJSONString(dataList.get(position))));
            }
        });
    }

    /**
     * Called from onCreate and from the error and empty retry taps; it resets only the paging, not
     * dataList.
     */
    private void refreshData() {
        pageNum = 1;
        cursor = "";
        loadData();
    }

    private void loadData() {
        // A call made while a request is pending is dropped, so a load-more during a refresh does
        // nothing.
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().eventDao.getMyEvent(cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    // Cleared first so the next load is allowed whatever this page contains.
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A page that does not parse counts as no data: the footer is finished and the
                    // empty view is shown even if rows were loaded before.
                    if (pageBean == null) {
                        ToastUtil.toast(MineEventActivity.this, R.string.load_more_loaded_empty);
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // Page 1 becomes 2 here, and the next load sends the new cursor.
                        pageNum = pageNum + 1;
                        cursor = pageBean.getCursor() == null ? "" : pageBean.getCursor();
                        List<EventBean> eventBeans = JSON.parseArray(pageBean.getEntities(), EventBean.class);
                        dataList.addAll(eventBeans);
                        hotEventAdapter.notifyDataSetChanged();
                        // Tells the footer whether the list is empty and whether the server
                        // reports a further page.
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(MineEventActivity.this, msg);
                    // hasNext is passed as true so the footer still allows another attempt after a
                    // failure.
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isLoading = false;
                    // The error view appears only when nothing is listed; with rows on screen the
                    // toast alone reports the failure.
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }
}
