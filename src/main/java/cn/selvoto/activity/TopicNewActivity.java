/*
 * Shows a feed of moments in a StaggeredGridView, with a horizontal strip of labels as its header,
 * and lets the user switch between a one-column list and a two-column waterfall. Both feed
 * adapters wrap the same mDataList. Switching the view only swaps which adapter the grid uses and
 * changes its column count. onCreate builds the views first, then requests the header labels and
 * the first page of moments. Those requests fill the lists the adapters already hold and then
 * notify them. Paging uses mPage plus the creation time of the last loaded item, isLoading blocks
 * overlapping requests, and dataListExistMap drops items whose id was already shown.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.selvoto.R;
import cn.selvoto.adapter.AttentionMessageAdapter;
import cn.selvoto.adapter.NewTopicHeaderAdapter;
import cn.selvoto.adapter.TopicNewWaterAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SearchLabelBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.etsy.android.grid.StaggeredGridView;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicNewActivity extends BaseActivity implements AttentionMessageAdapter.OnItemClick,View.OnClickListener,TopicNewWaterAdapter.CallBack {
    private static final int TYPE_LIST = 0;
    private static final int TYPE_WATERFULL= 1;
    private Context mContext;
    private boolean isLoading=false;
    private boolean isRefresh=false;
    /**
     * Next page number to request; it advances only when a non-null page arrives.
     */
    private int mPage=1;
    private StaggeredGridView mStaggeredGridView;
    private MultiStateView mMultiStateView;
    private ImageButton mSearch;
    private ImageView mIv_showType;
    private ImageView mIv_publish;
    private View mHeaderView;
    private RecyclerView mHeaderRecyclerView;
    private NewTopicHeaderAdapter mHeaderAdapter;
    private TopicNewWaterAdapter mWaterAdapter;
    private AttentionMessageAdapter mListAdapter;
    private List<MomentsBean> mDataList=new ArrayList<>();
    /**
     * Ids already added to mDataList, so an item that shows up again on a later page is not listed
     * twice.
     */
    private Map<Integer,Boolean> dataListExistMap=new HashMap<>();
    private List<LabelBean> mLabelList=new ArrayList<>();
    /**
     * Starts as TYPE_LIST to match the list adapter set on the grid in initView.
     */
    private int currentShowState=TYPE_LIST;

    @Override
    public void setTag() {
        TAG = this.getClass().getSimpleName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_new);
        mContext=this;
        // initView must run before the two requests, because their callbacks use mHeaderAdapter,
        // mListAdapter, mWaterAdapter and mMultiStateView.
        initView();
        initHeaderData();
        initData();
    }

    private void initView() {
        initHeaderView();
        mSearch = (ImageButton) findViewById(R.id.ib_tag_search);
        mIv_showType= (ImageView) findViewById(R.id.iv_tag_new_changetype);
        mIv_publish = (ImageView) findViewById(R.id.iv_tag_new_add);
        mStaggeredGridView= (StaggeredGridView) findViewById(R.id.grid_view);
        mMultiStateView= (MultiStateView) findViewById(R.id.multiStateView);
        // Both adapters get the same mDataList, so loaded items appear in whichever view is active
        // and both are notified after each page.
        mWaterAdapter=new TopicNewWaterAdapter(mContext,mDataList);
        mListAdapter=new AttentionMessageAdapter(mDataList,mContext);
        mListAdapter.setOnItemClick(this);
        mWaterAdapter.setCallBack(this);
        mStaggeredGridView.addHeaderView(mHeaderView);
        mStaggeredGridView.setAdapter(mListAdapter);
        mSearch.setOnClickListener(this);
        mIv_showType.setOnClickListener(this);
        mIv_publish.setOnClickListener(this);
    }
    /**
     * Each branch flips currentShowState, so repeated taps alternate: TYPE_LIST goes to two
     * columns, then back to one.
     */
    private void changeLayoutManager(){
        switch (currentShowState){
            case TYPE_LIST:
                change2List();
                break;
            case TYPE_WATERFULL:
                change2Waterfull();
                break;
        }
    }
    //切换为两列瀑布流视图
    private void change2List(){
        // Records the waterfall state so the next toggle runs change2Waterfull, and swaps the
        // toggle icon.
        currentShowState=TYPE_WATERFULL;
        mIv_showType.setImageResource(R.drawable.pbl_11);
        if(mStaggeredGridView!=null){
            mStaggeredGridView.setColumnCount(2);
            mStaggeredGridView.setAdapter(mWaterAdapter);
        }
    }
    //转化成线性视图
    private void change2Waterfull(){
        // Records the list state so the next toggle returns to two columns.
        currentShowState=TYPE_LIST;
        mIv_showType.setImageResource(R.drawable.bq_19);
        if(mStaggeredGridView!=null){
            mStaggeredGridView.setColumnCount(1);
            mStaggeredGridView.setAdapter(mListAdapter);
        }
    }
    private void initHeaderView() {
        mHeaderView=View.inflate(mContext, R.layout.header_new_topic,null);
        mHeaderRecyclerView= (RecyclerView) mHeaderView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeaderRecyclerView.setLayoutManager(mLayoutManager);
        mHeaderAdapter = new NewTopicHeaderAdapter(mContext);
        // The header adapter receives mLabelList here, and initHeaderData later appends to that
        // same list and notifies the adapter.
        mHeaderAdapter.setData(mLabelList);
        mHeaderRecyclerView.setAdapter(mHeaderAdapter);
    }
    private void initHeaderData() {
        DaoUtil.getInstance().momentsDao.getRecomMoment("1", 1, 30, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Empty responses, unparsable pages and empty entity lists all leave the header
                // unchanged; a failure is ignored too.
                if (TextUtils.isEmpty(content))
                    return;
                SearchLabelBean labelBean = JSON.parseObject(content, SearchLabelBean.class);
                if (labelBean == null)
                    return;
                List<LabelBean> labelBeanList = labelBean.getEntities();
                if (labelBeanList != null && labelBeanList.size() > 0) {
                    mLabelList.addAll(labelBeanList);
                    mHeaderAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }
    private void initData() {

        // Ignores calls while a request is in flight; the flag is cleared in both callbacks.
        if(isLoading)
            return;

        isLoading=true;
        // -1 is sent when refreshing or when nothing is loaded yet; otherwise the last item's
        // createTime is sent, e.g. 20 items loaded means item 19's time.
        long updateTime=-1L;
        if (!isRefresh){
            if(mDataList!=null&&mDataList.size()>0)
                updateTime=mDataList.get(mDataList.size()-1).getCreateTime();
        }

        DaoUtil.getInstance().momentsDao.getHotMomentsForPages(false, mPage,updateTime, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if(mDataList==null)
                    mDataList=new ArrayList<>();
                // Cleared before parsing so a later call can start a new request whatever this
                // response holds.
                isLoading=false;
                PageBean pagerBean = JSON.parseObject(content, PageBean.class);
                // A null page shows a toast and view state 2, the empty view, and leaves mPage
                // unchanged.
                if (pagerBean==null){
                    ToastUtil.toast(mContext,R.string.load_more_loaded_empty);
                    mMultiStateView.setViewState(2);
                }else{
                    mPage++;
                    List<MomentsBean> momentsBeans = JSON.parseArray(pagerBean.getEntities(),MomentsBean.class);
                    // On refresh the old items are cleared only once the new page has arrived, so
                    // a failed refresh keeps the current items on screen.
                    if(isRefresh){
                        isRefresh=false;
                        mDataList.clear();
                        dataListExistMap.clear();
                    }
                    if(momentsBeans!=null&&momentsBeans.size()>0){
                        for(int i=0;i<momentsBeans.size();i++){
                            MomentsBean momentsBean=momentsBeans.get(i);
                            if(momentsBean==null)
                                continue;
                            // Example: if id 57 came on page 1 and comes again on page 2, the map
                            // already holds 57, so the second copy is skipped.
                            if(dataListExistMap.get(momentsBean.getId())==null){
                                mDataList.add(momentsBean);
                                dataListExistMap.put(momentsBean.getId(),true);
                            }

                        }
                    }
                    mListAdapter.notifyDataSetChanged();
                    mWaterAdapter.notifyDataSetChanged();
                    // State 2 shows the empty view and state 0 shows the loaded content.
                    if (mDataList.size()==0)
                        mMultiStateView.setViewState(2);
                    else
                        mMultiStateView.setViewState(0);
                }
            }
            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(mContext, msg);
                // Resets both flags so the next call can start a request; the error view (state 1)
                // replaces the screen only when no items are loaded.
                isRefresh = false;
                isLoading=false;
                if (mDataList.size() == 0)
                    mMultiStateView.setViewState(1);
            }

        });
    }

    @Override
    public void onAvatarClick(int position) {

    }

    @Override
    public void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position) {

    }

    @Override
    public void onMsgBodyClick(int position) {

    }

    @Override
    public void onOperateClick(int position) {

    }

    @Override
    public void onGoodClick(int position) {

    }

    @Override
    public void onCommentClick(int position) {

    }

    @Override
    public void onShareClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_tag_new_changetype:
                changeLayoutManager();
                break;
            case R.id.iv_tag_new_add:
                // Publishing requires a login: it clears the application's shared selection list
                // before opening AlbumActivity, otherwise it opens LoginActivity.
                if (MainApplication.getInstance().isLogined()) {
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(this, AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
                } else
                    startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.ib_tag_search:
                startActivity(new Intent(mContext,SearchActivity.class));
                break;
        }
    }

    @Override
    public void onLoadNextData() {

    }

    @Override
    public void onIndexItemClick(int position) {

    }
}
