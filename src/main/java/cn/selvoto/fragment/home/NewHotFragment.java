/*
 * Shows a vertically paged feed of hot moments, one RoomFragment per page, fetched in batches of
 * ten from the moments DAO. onCreateView builds the views once, wires pull-to-refresh and the
 * state view, then starts the first load. initData appends each new moment to dataList,
 * dataListExistMap and mFragmentList together, and the adapter reads mFragmentList directly. Loads
 * start from three places: the first creation, a refresh (a pull, a retry tap or a dance-type
 * event), and the adapter when the pager nears the last page. The isLoading flag lets only one
 * request run at a time, and isRefresh tells the response to replace the pages rather than append.
 */
package cn.selvoto.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.selvoto.R;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.NewMomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.fragment.NewHomeFragment;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHotFragment extends MyFragment{
    private View view;
    private MultiStateView mMultiStateView;
    private VerticalViewPager mViewPager;
    private List<NewMomentsBean> dataList = new ArrayList<>();
    /**
     * Ids of moments already in dataList, so a batch that repeats a moment adds no second page; it
     * is cleared together with the lists on refresh.
     */
    private Map<Integer,Boolean> dataListExistMap = new HashMap<>();
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Same list instance the adapter holds, so changes made here reach the pager after
     * notifyDataSetChanged.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentViewPagerAdapter adapter;
    /**
     * Set while a request is in flight; initData does nothing while it is true, so repeated
     * getItem calls near the end start only one load.
     */
    private boolean isLoading = false;
    /**
     * Marks that the next successful response must drop the current pages before adding its batch.
     */
    private boolean isRefresh = false;
    private int pageNum = 1; //当前页数
    private boolean isHot = true;
    private boolean firstStart = true;
    private NewHomeFragment fragment;
    /**
     * Dance types filled in by initDanceList and handed to every RoomFragment; it stays empty if
     * that request fails or returns nothing.
     */
    private List<DanceBean> danceBeans = new ArrayList<>();
    private Toast mToast;//吐司

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so inflation, EventBus registration and the
        // first load happen once; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_newhot, null, false);
            EventBus.getDefault().register(this);
            Fragment f = getParentFragment();
            if(f instanceof NewHomeFragment){
                fragment = (NewHomeFragment) f;
            }
            findViewById();
            initialization();
            initDanceList();//获取舞种信息
            if(firstStart){
                firstStart = false;
                initData();
            }
        }
        return view;
    }

    /**
     * Reports the pull-to-refresh layout's auto-refresh flag, which is set while a refresh started
     * by autoRefresh is running.
     */
    public boolean getPtrFrameLayout(){
        return mPtrFrameLayout.isAutoRefresh();
    }

    /**
     * Requests the dance types once; on success it appends any non-empty entity list to
     * danceBeans, and on failure it only logs, leaving the list as it was.
     */
    private void initDanceList(){
        DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if(!TextUtils.isEmpty(content)){
                    SelectDanceBean selectDanceBean = JSON.parseObject(content,SelectDanceBean.class);
                    if(selectDanceBean != null) {
                        List<DanceBean> danceBeen = selectDanceBean.getEntities();
                        if (danceBeen != null && danceBeen.size() > 0) {
                            danceBeans.addAll(danceBeen);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg",msg);
            }
        });
    }

    long endtime = 0;//当前结束时间
    long starttime = 0;//上次更新时间
    private void initData(){
        if(!isLoading){
            isLoading = true;
            long lastUpdate = 0;
            if(!isRefresh && dataList != null && dataList.size() > 0){
                lastUpdate = dataList.get(dataList.size() - 1).getLastUpdate();
            }
            // The time window sent to the server comes from preferences; starttime is moved
            // forward by successful responses below.
            starttime = PreferenceUtil.getInstance(getActivity()).getLong("starttime");
            endtime = PreferenceUtil.getInstance(getActivity()).getLong("endtime");
            // Asks the mainHot list for ten moments; both callbacks clear isLoading so a later
            // load can start.
            DaoUtil.getInstance().momentsDao.getByUserSelect("mainHot",endtime,starttime, "10", new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A response that does not parse leaves the pages in place; the empty state is
                    // shown only when nothing was loaded before.
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        }
                    } else {
                        List<NewMomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(),NewMomentsBean.class);
                        // Remembered before the flag is reset, so the check below still knows this
                        // response replaced the pages.
                        boolean cleared = isRefresh;
                        if (isRefresh) {
                            isRefresh = false;
                            // The three collections are cleared together to keep them in step:
                            // page i of the pager is dataList item i.
                            dataList.clear();
                            dataListExistMap.clear();
                            mFragmentList.clear();
                        }
                        if(momentsBeans != null && momentsBeans.size() > 0) {
                            // Only the first moment's create time is compared, so the saved
                            // starttime moves forward only when the batch's lead item is newer;
                            // for example, a saved 500 and a first item of 800 stores 800.
                            if(momentsBeans.get(0).getCreateTime() > starttime) {
                                PreferenceUtil.getInstance(getActivity()).setLong("starttime", momentsBeans.get(0).getCreateTime());
                            }
                            for (int i = 0; i<momentsBeans.size(); i++) {
                                NewMomentsBean momentsBean = momentsBeans.get(i);
                                // A moment whose id is already in the map is skipped, so the i
                                // passed to RoomFragment is its index in this batch, not its page
                                // number.
                                if(momentsBean != null && dataListExistMap.get(momentsBean.getId()) == null) {
                                    dataList.add(momentsBean);
                                    dataListExistMap.put(momentsBean.getId(),true);
                                    mFragmentList.add(RoomFragment.newInstance(momentsBean,i,danceBeans));
                                }
                            }
                        }
                        // An empty batch that cleared nothing leaves the pager as it is: a
                        // notify would rebuild the last pages, and getItem would ask again.
                        if (cleared || (momentsBeans != null && momentsBeans.size() > 0)) {
                            adapter.notifyDataSetChanged();
                            if (dataList.size() == 0) {
                                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            } else {
                                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                            }
                            mPtrFrameLayout.refreshComplete();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // On failure the pages stay; the error view appears only when there are none,
                    // and its retry tap calls refreshData.
                    ToastUtil.toast(getActivity(), msg);
                    mPtrFrameLayout.refreshComplete();
                    isRefresh = false;
                    isLoading = false;
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }

    }

    /**
     * Flags the reload before calling initData; if a request is already running, initData returns
     * at once and that pending response does the clearing when it sees isRefresh. All players are
     * stopped and the pager goes back to the first page, so no video keeps playing from a page
     * that is about to be rebuilt.
     */
    private void refreshData() {
        isRefresh = true;
        pageNum = 1;
        initData();
        JZVideoPlayer.releaseAllVideos();
        mViewPager.setCurrentItem(0);
    }

    /**
     * EventBus calls this on the main thread when an UpdataDanceType is posted; autoRefresh runs
     * the pull-to-refresh, so the reload goes through onRefreshBegin and refreshData.
     */
    public void onEventMainThread(UpdataDanceType event) {
        mPtrFrameLayout.autoRefresh(false,1000);
    }

    private void initialization(){
        // Must run after findViewById, since mViewPager is looked up there; the adapter keeps the
        // mFragmentList reference.
        adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
    }

    private void findViewById(){
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mViewPager = (VerticalViewPager) mMultiStateView.findViewById(R.id.frag_newhot_viewpager);
        mPtrFrameLayout = (PtrClassicFrameLayout) mMultiStateView.findViewById(R.id.load_more_grid_view_ptr_frame);
        // Tapping the error view or the empty view shows the loading state and starts a refresh.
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
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setLoadingMinTime(1000);
        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.main_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, UIUtils.dpToPx(15), 0, UIUtils.dpToPx(10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only on the first page, so a downward drag on any
                // later page does not start a reload.
                return mViewPager.getCurrentItem() == 0;
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Stops every player when a new page is selected, so a video from the page left
                // behind does not keep playing.
                JZVideoPlayer.releaseAllVideos();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pager adapter over the shared fragment list; it also triggers loading more as the user nears
     * the end.
     */
    class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("俺是adapter",position+"");
            // 接近末尾时加载更多
            if(mFragments != null && mFragments.size() > 0){
                // Loads the next batch once the requested page is within two of the end: with 10
                // pages, position 8 gives 10 - 8 = 2 and calls initData.
                if(mFragments.size() - position <= 2){
                    initData();
                }
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager destroy and recreate its pages on
            // notifyDataSetChanged, so a refresh that replaced the list shows the new fragments.
            return POSITION_NONE;
        }
    }
}
