/*
 * Runs the teaching screen: a pull-to-refresh ListView whose header grid shows up to three hot
 * moments and whose body lists "select" sections loaded one page at a time. refreshData resets
 * paging and fires two requests, one for the body list and one for the header moments. A
 * MultiStateView switches between loading, content, empty and error, and its error and empty views
 * reload when tapped. The adapter's loadMore callback pulls later body pages, guarded by
 * isLoading. A touch listener and a scroll listener share the two animator sets that slide
 * MainActivity's floating action bar off screen and back.
 */
package cn.selvoto.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.activity.DanceBoxActivity;
import cn.selvoto.activity.DanceSelectActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.HomeSelectAdapter;
import cn.selvoto.adapter.TeachingSelectAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CoverBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.RefreshEvent;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TeachingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, HomeSelectAdapter.CallBack, View.OnTouchListener{

    private String TAG = this.getClass().getSimpleName();

    private ListView lv_container;
    private View headerView;
    private View footerView;
    private NoScrollGridView ng_new_box;
    private RelativeLayout rl_more_select;
    private MultiStateView mMultiStateView;
    /**
     * Stays at 2 here, and only the log line in onClick reads it; the intent there passes the
     * literal 2.
     */
    private int sectionId = 2;

    /**
     * Backs the header grid through TeachingSelectAdapter; it holds at most three moments, or
     * whatever it held before when a response has fewer.
     */
    private List<MomentsBean> mNewsData = new ArrayList<>();

    private TeachingSelectAdapter mHeaderAdapter;
    private HomeSelectAdapter mAdapter;
    /**
     * Backs HomeSelectAdapter. It is cleared only when the first non-empty page arrives after a
     * refresh; other pages are appended.
     */
    private List<BodyBean> dataBody = new ArrayList<>();
    /**
     * Guards body-page requests only. It stays set after an empty response or a last page, which
     * blocks loadMore until refreshData clears it.
     */
    private boolean isLoading = false;
    private PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Tells the next non-empty body page to replace dataBody instead of appending. An empty page
     * leaves it set, so the old rows stay until real data comes.
     */
    private boolean isRefresh = false;
    private boolean includeDance = false;
    private LoadMoreListViewContainer load_more_container;
    private boolean Loading = false;
    private float lastY = 0;
    private float currentY = 0;
    private int lastDirection = 0;//用于判断上一次滑动值
    private int currentDirection = 0;//当前滑动值
    /**
     * Null unless the host is MainActivity; both animations return at once when it is null.
     */
    private View floatActionBar;
    private String cursor = "";
    private int pageNum = 1;


    public TeachingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_teaching, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The bar belongs to the activity, so with any other host the show and hide animations do
        // nothing.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            floatActionBar = mainActivity.getFloatActionBar();
        }
        // initView needs getView(), which exists by now because onCreateView has already returned
        // the layout.
        initView();
        refreshData();
    }

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.load_more_grid_view_ptr_frame);
        // Library settings: pulling needs extra finger travel for the header to move, and sideways
        // drags do not start a refresh.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        lv_container = (ListView) getView().findViewById(R.id.lv_container);

        mMultiStateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        headerView = View.inflate(getContext(), R.layout.home_select_header, null);
        footerView = View.inflate(getContext(), R.layout.home_select_footer, null);
        ng_new_box = (NoScrollGridView) headerView.findViewById(R.id.ng_new_box);
        rl_more_select = (RelativeLayout) headerView.findViewById(R.id.rl_more_select);
        rl_more_select.setOnClickListener(this);

        mMultiStateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        // Error and empty views both switch back to loading and run the same full reload.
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

        mHeaderAdapter = new TeachingSelectAdapter(mNewsData, getContext());
        ng_new_box.setOnItemClickListener(this);
        ng_new_box.setAdapter(mHeaderAdapter);

        // Header and footer must be added before setAdapter on older Android versions; the
        // ListView wraps the adapter so that position 0 is the header.
        lv_container.addHeaderView(headerView);
        lv_container.addFooterView(footerView);
        mAdapter = new HomeSelectAdapter(getContext(), dataBody);
        mAdapter.setCallBack(this);
        lv_container.setAdapter(mAdapter);
        lv_container.setOnTouchListener(this);
        lv_container.setOnScrollListener(onScrollListener);

        PreferenceUtil.getInstance(getContext()).getString("danceType");

        // Keeps the refresh header visible for at least 1000 ms even if data returns sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull refreshes only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_container, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

    }

    /**
     * Loads the next body page without touching the header or the isRefresh flag.
     */
    private void loadNextData() {
        initSelectData();
    }

    /**
     * Only logs; it neither refreshes nor scrolls.
     */
    public void onEventMainThread(RefreshEvent event) {
        LogUtil.d(TAG, "=========refresh and scroll to top========");
    }

    /**
     * Clearing isLoading is what lets a new select request go out. An empty response or a last
     * page leaves isLoading set, and only this method clears it.
     */
    private void refreshData() {
        pageNum = 1;
        isRefresh = true;
        isLoading = false;
        loadData();
    }

    /**
     * Both requests read pageNum when they are called, before either callback has run and advanced
     * it.
     */
    private void loadData() {
        initSelectData();
        initNewsData();
    }

    private void initSelectData() {
        if (!isLoading) {
            isLoading = true;
            // Asks for the body page at pageNum; the callbacks also stop the pull-to-refresh
            // header on every path.
            DaoUtil.getInstance().momentsDao.getSelectMoments(pageNum,
                new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    // An empty response shows a toast and stops the header but does not clear
                    // isLoading, so later loads wait for a refresh.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                    } else {
                        PageBean pageBean = JSON.parseObject(content, PageBean.class);
                        if (pageBean != null) {
                            List<BodyBean> bodyBeanList = JSON.parseArray(pageBean.getBody(), BodyBean.class);
                            if (bodyBeanList != null && bodyBeanList.size() > 0) {
                                // dataBody is cleared only on refresh. Further pages are
                                // appended to it.
                                if (isRefresh) {
                                    dataBody.clear();
                                    isRefresh = false;
                                }
                                dataBody.addAll(bodyBeanList);
                                mAdapter.notifyDataSetChanged();
                                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                            }
                        }

                        // Advances even when the page had no rows, so after page 1 the next
                        // loadMore asks for page 2.
                        pageNum += 1;
                        // The empty state is shown only when nothing is listed, not when a later
                        // page adds nothing.
                        if (dataBody.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        }
                        mPtrFrameLayout.refreshComplete();
                        mAdapter.notifyDataSetChanged();
                        // Cleared so loadMore can fetch more, then set again when the server
                        // reports no next page, which stops further paging.
                        isLoading = false;
                        if (!pageBean.isHasNext()) {
                            isLoading = true;
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // isLoading is cleared so the same page can be retried; the error view
                    // replaces the list only when nothing is shown yet.
                    mPtrFrameLayout.refreshComplete();
                    isLoading = false;
                    if (dataBody.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Fetches hot moments for the header. It has no loading guard, so each loadData call sends it
     * again.
     */
    private void initNewsData() {
        DaoUtil.getInstance().momentsDao.getSelectHotForPage(false, pageNum,
                new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                } else {
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // The cursor is stored, but requests in this class do not send it.
                    cursor = pageBean.getCursor();
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    // Only a response of three or more moments replaces the header, and only the
                    // first three are kept; for example, five entries show indices 0 to 2.
                    if (momentsBeans != null && momentsBeans.size() >= 3) {
                        mNewsData.clear();

                        mNewsData.addAll(momentsBeans.subList(0, 3));
                    }

                    mHeaderAdapter.notifyDataSetChanged();
                    // This empty state overrides the whole screen, even when the body list has
                    // content.
                    if (mNewsData.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtil.toast(getContext(), strMsg);

                // The error view appears only if the header has never been filled.
                if (mNewsData.size() == 0) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
            }
        });
    }

    /**
     * Shows the refresh header, scrolls the list back to the top and reloads page 1.
     */
    public void onEventMainThread(UpdataDanceType event) {
        LogUtil.e(TAG, "*****updata dance type*****");
        mPtrFrameLayout.autoRefresh(true, 1000);
        lv_container.smoothScrollToPosition(0);
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_select:
                // Logs an analytics event with the Umeng SDK before opening the full selection
                // screen.
                MobclickAgent.onEvent(getContext(), "before_select", "before_select");
                startActivity(
                        new Intent(getContext(), DanceSelectActivity.class).putExtra("sectionId", 2).putExtra("name", "每日精选")
                );
                LogUtil.e("sectionId-->", sectionId+"");
                break;
        }

    }

    /**
     * Taps come from the header grid, so position indexes mNewsData directly. The VR, link and
     * type checks are tried in order; the first match starts its activity and ends the tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //VR_URL
        MomentsBean momentsBean = mNewsData.get(position);
        if (momentsBean.getVr() == 1) {
            List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
            if (momentCatalogs != null && momentCatalogs.size() > 0) {
                CatalogBean catalogBean = momentCatalogs.get(0);
                List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                if (momentContents != null && momentContents.size() > 0) {
                    CatalogContentBean catalogContentBean = momentContents.get(0);
                    FileBean file = catalogContentBean.getFile();
                    if (file != null) {
                        VideoInfo videoInfo = file.getVideoInfo();
                        if (videoInfo != null) {
                        String origin = videoInfo.getOrigin();
                        Intent intent = new Intent(getContext(), VRVideoPlayActivity.class);
                        intent.putExtra("VR_URL", origin);
                        intent.putExtra("momentId", momentsBean.getId());
                        intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                        startActivity(intent);
                        return;
                    }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(getContext(), RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link",momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
            return;
        }
        //type===1(图片新闻)跳图片咨讯详情
        if (1 == momentsBean.getType()) {
            startActivity(new Intent(getContext(), NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", mNewsData.get(position).getId()));
            //type===2或者3(视频新闻)跳视频咨讯详情
        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
            startActivity(new Intent(getContext(), NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", mNewsData.get(position).getId()));
        }
    }


    @Override
    public void moreSelect() {
    }

    /**
     * Called from HomeSelectAdapter; it does nothing while isLoading is set, which includes after
     * the last page.
     */
    @Override
    public void loadMore() {
        initSelectData();
    }

    /**
     * Opens the box screen for the section the adapter reports; the sectionId parameter hides the
     * field of the same name.
     */
    @Override
    public void moreDanceType(CoverBean cover, int sectionId, String name, String desc) {
        LogUtil.e(TAG, "sectionId = "+ sectionId);
        startActivity(new Intent(getContext(), DanceBoxActivity.class).putExtra("sectionId", sectionId).putExtra("cover", cover).putExtra("name", name).putExtra("desc", desc));
        LogUtil.e("sectionId-->", sectionId+"");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Minimum finger travel in pixels, measured from the touch-down point, before a drag counts as
     * a direction.
     */
    int touchSlop = 10;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false at the end leaves every event to the ListView, so scrolling works as
        // usual while the bar animates.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set only here, so every later move is measured from where the finger
                // went down.
                lastY = event.getY();
                currentY = event.getY();
                currentDirection = 0;
                lastDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // While the header row is still the first visible item, drags never hide the bar.
                if (lv_container.getFirstVisiblePosition() > 0) {
                    float tmpCurrentY = event.getY();
                    if (Math.abs(tmpCurrentY - lastY) > touchSlop) {
                        currentY = tmpCurrentY;
                        // Negative means the finger moved up and the list content scrolls toward
                        // later items; for example, down at 500 and now at 480 gives -20, which
                        // hides the bar.
                        currentDirection = (int) (currentY - lastY);
                        // lastDirection stays 0 for the whole gesture, so any move beyond the slop
                        // calls one of the animations, and each animation ignores repeat calls
                        // while it runs.
                        if ((lastDirection != currentDirection)) {
                            if (currentDirection < 0) {
                                animateHide();
                            } else {
                                animateBack();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentDirection = 0;
                lastDirection = 0;
                break;
        }
        return false;
    }

    AnimatorSet backAnimatorSet;//还原位置
    /**
     * Cancels a running hide, then slides the bar from where it is now back to a translation of 0
     * over 300 ms. Starting from the current translation avoids a jump when the slide reverses
     * mid-animation.
     */
    private void animateBack() {
        if (floatActionBar == null) {
            return;
        }

        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }

        // A show already in progress is left to finish instead of restarting.
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {

        } else {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(floatActionBar, "translationY", floatActionBar.getTranslationY(), 0);
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(footerAnimator);
            backAnimatorSet.setDuration(300);
            backAnimatorSet.playTogether(animators);
            backAnimatorSet.start();
        }
    }


    AnimatorSet hideAnimatorSet;//隐藏动画
    /**
     * Cancels a running show, then slides the bar down until it clears the bottom edge, over 200
     * ms.
     */
    private void animateHide() {
        if (floatActionBar == null) {
            return;
        }

        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }

        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {

        } else {
            hideAnimatorSet = new AnimatorSet();
            // The cast requires the bar to sit in a RelativeLayout; its bottom margin is added so
            // the bar moves fully off screen.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatActionBar.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            // The target is height plus bottom margin; for example, 56 px high with a 16 px margin
            // moves down by 72 px.
            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(floatActionBar, "translationY", floatActionBar.getTranslationY(), floatActionBar.getHeight() + fabBottomMargin);
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(footerAnimator);
            hideAnimatorSet.setDuration(200);
            hideAnimatorSet.playTogether(animators);
            hideAnimatorSet.start();
        }
    }

    /**
     * Drives the bar from list position during flings, while onTouch handles slow drags.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        //当前状态
        int state = 0;
        //记录老的位置
        int lastPosition = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            state = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Showing the list's first row always brings the bar back.
            if (firstVisibleItem == 0) {
                animateBack();
            }
            if(firstVisibleItem > 0){

                // Hides or shows only during a fling, and only when the first visible row has
                // changed since the last callback.
                if(firstVisibleItem > lastPosition && state == SCROLL_STATE_FLING){
                    //下滑
                    animateHide();
                }
                if(firstVisibleItem < lastPosition && state == SCROLL_STATE_FLING){
                    //上滑
                    animateBack();
                }
            }
            // Updated on every callback so that the next comparison is against the row seen just
            // before.
            lastPosition = firstVisibleItem;
        }
    };
}
