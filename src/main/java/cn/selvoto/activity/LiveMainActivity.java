/*
 * Fills a RecyclerView with live rooms page by page. loadData runs once at start and again
 * whenever the adapter asks for the next page. The shared fields page, hasNext, isLoading and
 * count decide whether a request is sent, which page it asks for and when the empty view shows.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.LiveAdapterNew;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.yzb.RankLiveResponseBean;

import com.google.gson.Gson;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;

/**
 * 直播列表：分页读取直播房间（YzbDao.getList，回答为 {list:[LiveBean], total, totalPage}），
 * 点击房间由 LiveAdapterNew 打开 VideoPlayActivity
 */
public class LiveMainActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private LiveAdapterNew adapter;
    private TextView tv_empty;
    /**
     * The next page to request, 1-based; it advances only after a page arrives with rooms.
     */
    private int page = 1;
    /**
     * Set to false once the server reports the last page or returns an empty list; after that
     * loadData does nothing.
     */
    private boolean hasNext = true;
    /**
     * Stops the adapter's next-page callback from sending overlapping requests for the same page.
     */
    private boolean isLoading = false;
    /**
     * Total rooms loaded so far; only used to decide whether the empty view shows.
     */
    private int count = 0;

    @Override
    public void setTag() {
        TAG = LiveMainActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_main);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView rv_live = (RecyclerView) findViewById(R.id.rv_live);
        rv_live.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveAdapterNew(this);
        adapter.setCallBack(new LiveAdapterNew.CallBack() {
            @Override
            public void onLoadNextData() {
                // Called by the adapter when it needs more rows; the guards in loadData decide
                // whether a request is actually sent.
                loadData();
            }

            @Override
            public void onIndexItemClick(int index) {
            }
        });
        rv_live.setAdapter(adapter);
        loadData();
    }

    /** The rooms of the anchors the user follows. */
    public void toConcern(View v) {
        startActivity(new Intent(this, MyConcernActivity.class));
    }

    private void loadData() {
        // Both flags are checked before the request so duplicate or past-the-end calls are
        // dropped.
        if (isLoading || !hasNext) {
            return;
        }
        isLoading = true;
        DaoUtil.getInstance().yzbDao.getList(page, PAGE_SIZE, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                isLoading = false;
                RankLiveResponseBean bean = TextUtils.isEmpty(content) ? null
                        : new Gson().fromJson(content, RankLiveResponseBean.class);
                List<LiveBean> list = bean == null ? null : bean.getList();
                if (list == null || list.isEmpty()) {
                    hasNext = false;
                } else {
                    // Checked before page is incremented. For example, with totalPage 3, loading
                    // page 2 leaves hasNext true and page 3 sets it to false.
                    hasNext = page < bean.getTotalPage();
                    page++;
                    count += list.size();
                    adapter.addDatas(list);
                }
                // The empty view shows only while no room has ever been loaded; a later empty page
                // does not hide existing rows.
                tv_empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isLoading = false;
                ToastUtil.toast(LiveMainActivity.this, msg);
                tv_empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
