/*
 * Lists the moments of one section, paged by a cursor and a page number. The title extra chooses
 * both the heading and the section id. initData is the only loader; it handles the first load,
 * retries from the error and empty views, and the adapter's request for the next page. isLoading
 * stops requests from overlapping, and onr makes the first successful page replace whatever the
 * list held.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.HotAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class OfficialActivity extends BaseActivity implements HotAdapter.CallBack{
    private Context mConetxt;
    private List<MomentsBean> data = new ArrayList<>();
    private HotAdapter mAdapter;
    private MultiStateView multiStateView;
    /**
     * The cursor starts empty and the page number starts at 1; both move forward only when a
     * non-null page arrives.
     */
    private String cursor = "";
    private int pageNum = 1;
    private ListView lv_official;
    private boolean isLoading = false;
    private  TextView tvtitle;
    private  int sectionid;
    /**
     * Set in onCreate and cleared by the first successful page after it has cleared data.
     */
    private  boolean onr=false;


    @Override
    public void setTag() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official);
        mConetxt = this;
        onr=true;
        initView();
        initData();
    }
    private void initData() {
        if (!isLoading) {
            isLoading = true;
                // sectionid must already be set, which is why onCreate calls initView before
                // initData; the first argument is always 0.
                DaoUtil.getInstance().momentsDao.getMomentsForPage(0, sectionid,cursor, pageNum, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        PageBean pageBean = JSON.parseObject(content, PageBean.class);
                        // A null page leaves cursor and pageNum unchanged, so the next call
                        // repeats the same request; the empty view is shown only if nothing has
                        // loaded yet.
                        if(pageBean == null){
                            isLoading = false;
                            ToastUtil.toast(mConetxt, R.string.load_more_loaded_empty);
                            if(data.size() == 0){
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }
                        }else{
                            if(onr){
                                data.clear();
                                onr=false;
                            }
                            // For example, after the first page pageNum goes from 1 to 2 and
                            // cursor takes the value returned by the server for the next call.
                            pageNum++;
                            cursor = pageBean.getCursor();
                            List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(),MomentsBean.class);
                            if(momentsBeans != null && momentsBeans.size() > 0){
                                data.addAll(momentsBeans);
                            }
                            // The view switches to content first, then to empty if the list is
                            // still empty after merging.
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                            if(data.size()==0)
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            mAdapter.notifyDataSetChanged();
                            isLoading = false;
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // On failure, entries already loaded stay on screen; the error view
                        // replaces them only when the list is empty.
                        isLoading = false;
                        ToastUtil.toast(mConetxt, msg);
                        if(data.size() == 0){
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        }
                    }
            });
        }
    }
    private void initView() {
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_official= (ListView) multiStateView.findViewById(R.id.lv_container);
        tvtitle=(TextView) findViewById(R.id.title);

        // The error and empty views both retry the same way, by showing the loading state and
        // calling initData again.
        multiStateView.getView(1).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                initData();
            }
        });
        multiStateView.getView(2).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                initData();
            }
        });
        Intent onintent=getIntent();
        String str=onintent.getStringExtra("title");
        // The title "huati" selects section 113 and its heading; any other value, or no extra at
        // all, selects section 82 with the other heading.
        if (str!=null){
            tvtitle.setText(str.equals("huati")?"话题":"活动");
            sectionid=str.equals("huati")?113:82;
        }else{
            tvtitle.setText("活动");
            sectionid=82;
        }
        mAdapter = new HotAdapter(data,mConetxt);
        lv_official.setAdapter(mAdapter);
        // Registering this activity lets the adapter call onLoadNextData, which leads back into
        // initData.
        mAdapter.setCallBack(this);
    }

    @Override
    public void onLoadNextData() {
        initData();
    }
}
