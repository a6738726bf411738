/*
 * Builds a teaching feed screen with a pull-to-refresh ListView and a side ListView of dance
 * types. The list's header view holds a looping banner pager, a marquee, a horizontal week strip,
 * a moments list, a recommended-user row and a footer banner. Every request goes through a DaoUtil
 * DAO and returns a string, which fastjson or Gson parses into beans. Each bean list is a field
 * that is also the backing list of an adapter, so callbacks change the list and then notify or
 * re-bind. findViewById must run before initialization, which wires the adapters, and both must
 * run before initData and initListData, whose callbacks use those adapters. Pull-to-refresh, a
 * dance-type choice and UpdataDanceType events all reload through initListData.
 */
package cn.selvoto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.DanceTypePickActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MineCollectionAcitivity;
import cn.selvoto.activity.MineDownloadActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.SettingsActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.adapter.HotUserAdapter;
import cn.selvoto.adapter.ListWeekAdapter;
import cn.selvoto.adapter.NewTeachingAdapter;
import cn.selvoto.adapter.NewTeachingTabAdapter;
import cn.selvoto.adapter.TeachingSelectAdapter;
import cn.selvoto.adapter.TouTiaoViewMF;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SearchUserBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.WanNengBannerBean;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.linearlistview.LinearListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obbedex.looperviewpager.base.BasePagerAdapter;
import com.obbedex.looperviewpager.indicator.AnimatorCircleIndicator;
import com.obbedex.looperviewpager.viewpager.AutoLoopViewPager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：新视频教学界面
 */

public class NewTeachingFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root view. onCreateView reuses it when the view is asked for again, so inflation,
     * EventBus registration and the first requests happen only once per fragment instance.
     */
    private View view;
    private AutoLoopViewPager viewpager;
    private Context context;
    private BannerViewAdapter bannerViewAdapter;
    private AnimatorCircleIndicator indicator;
    private ListView mListViewTab;// 舞种分类列表
    private View mHeaderView;
    private View mFooterView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Section id sent to the focus request that fills the banner pager.
     */
    private int sectionId = 84;
    /**
     * Guard so initBannerData starts no second focus request while one is running. It is set
     * before the request and cleared by the failure callback and by a success callback with
     * non-empty content.
     */
    private boolean isLoading = false;
    private boolean isRefresh;
    private List<FocusBean> bannerImages = new ArrayList<>();
    /**
     * Page number sent with each week-strip request.
     */
    private int mRefreshPageNum = 1;
    /**
     * Paging cursor for the week strip. It starts empty and is replaced by the cursor from each
     * successful page, then sent with the next request.
     */
    private String cursor = "";
    /**
     * Backing list handed to ListWeekAdapter when it is built; the week strip's data is passed in
     * later through RefreshData.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    /**
     * Backing list of the moments header adapter. initDongTai refills it in place so the adapter's
     * reference stays valid.
     */
    private List<MomentsBean> newDataList = new ArrayList<>();
    private Map<Integer, Boolean> dataListExistMap = new HashMap<>();
    /**
     * Dance types shown in the side list, followed by one extra entry named "推荐". The same list is
     * sent to DanceTypePickActivity.
     */
    private List<DanceBean> mDanceData = new ArrayList<>();
    private NewTeachingAdapter mAdapter;
    private NewTeachingTabAdapter mNewTeachingTabAdapter;
    private TeachingSelectAdapter mHeaderAdapter;
    /**
     * Backing list of the main teaching ListView adapter. It is replaced only by a non-empty
     * response, so earlier items stay on screen when a refresh returns nothing.
     */
    private List<BodyBean> dataBody = new ArrayList<>();
    private RecyclerView rvRecommendUser;
    private RecyclerView rvListWeek;
    private LinearListView lvDongTai;// 动态
    private ListView mListViewContainer;
    private ListWeekAdapter mListWeekAdapter;
    private HotUserAdapter mHotUserAdapter;
    private ImageView ivBanner;
    private RelativeLayout rl_banner;
    private LinearLayout lLayoutRecommendUser;
    private RelativeLayout rLayoutTouTiao;
    private RelativeLayout rLayoutFootBanner;
    private TextView tvBanner;
    private View v_dongtai;
    private MultiStateView mMultiStateView;
    private MarqueeView mtvTouTiao;
    private int pageNum = 1;
    private UserBean userBean = null;
    private PreferenceUtil preferenceUtil;
    private RoundedImageView mIcon;
    private ImageView mSearch;
    private ImageView mCache;
    private ImageView mCollection;
    private ImageView mWallet;
    private ImageView mSetting;
    private LinearLayout mLayoutMore;
    private RoundedImageView rivIcon;
    private LinearLayout layoutMore;
    private ImageView ivVip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is built only on the first call. This keeps register paired with the single
        // unregister in onDestroy and avoids sending the startup requests again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_newteaching, container, false);
            EventBus.getDefault().register(this);
            // Order matters: views and context are resolved first, then adapters are attached, and
            // only then are requests fired whose callbacks use those adapters.
            findViewById();
            initialization();
            initData();
            initListData();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the marquee whenever the fragment becomes visible. It has no effect until
        // initToutiao has installed a factory with data.
        mtvTouTiao.startFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the marquee animation while the fragment is not visible, paired with onStart.
        mtvTouTiao.stopFlipping();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in onCreateView and stops the banner's auto-scroll
        // timer.
        EventBus.getDefault().unregister(this);
        if (viewpager != null) {
            viewpager.stopAutoScroll();
        }
    }

    /**
     * Draws the top-bar user state from the cached application user. The badge shows when getV()
     * is 1. The avatar URL is a fixed prefix, the avatar path and a fixed suffix, with
     * default_avatar used when there is no avatar and mine_avatar when nobody is logged in. It
     * runs at the end of initialization, from refreshView and after reLoad saves fresh user info.
     */
    private void refreshViewData()
    {
        // Both checks are needed: the logged-in flag alone does not guarantee that a UserBean is
        // cached.
        if (MainApplication.getInstance().isLogined() && null != MainApplication.getInstance().getUserBean()) {
            userBean = MainApplication.getInstance().getUserBean();

            if (null != userBean) {// 显示认证标志
                if (userBean.getV() == 1) {
                    ivVip.setVisibility(View.VISIBLE);
                } else {
                    ivVip.setVisibility(View.GONE);
                }
            }
            if (null != MainApplication.getInstance().getUserBean().getAvatar()) {
                Picasso.with(getActivity()).load("http://media-space.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(rivIcon);
            } else {
                rivIcon.setImageResource(R.drawable.default_avatar);
            }
        } else {
            rivIcon.setImageResource(R.drawable.mine_avatar);
        }
    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. It is
     * posted after a dance-type change, both from the side list here and from onActivityResult. It
     * shows the refresh header, jumps the list to the top and reloads every dance-dependent
     * section.
     */
    public void onEventMainThread(UpdataDanceType event) {
        // 返回刷新数据
        mPtrFrameLayout.autoRefresh(true, 1000);
        mListViewContainer.setSelection(0);
        initListData();
    }

    /**
     * Starts four independent requests: the week strip, the moments list, the footer banner and
     * the teaching list. Only the teaching-list callback ends the pull-to-refresh and sets the
     * content, empty or error state, so the header hides when that request answers, whatever the
     * other three are doing.
     */
    private void initListData() {
        initListWeekData();// 本周热门
        initDongTai();// 动态
        initWanNengBanner();// 万能广告位
        // 显示教学列表
        DaoUtil.getInstance().momentsDao.getMomentsForTeache(0, 0, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Empty content shows a toast and ends the refresh but leaves dataBody and the
                // view state as they were.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                    mPtrFrameLayout.refreshComplete();
                } else {
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean != null) {
                        List<BodyBean> bodyBeanList = JSON.parseArray(pageBean.getBody(), BodyBean.class);
                        // Only a non-empty body replaces the list. Example: three items are shown
                        // and a refresh returns an empty body; the three stay and the state stays
                        // on content.
                        if (bodyBeanList != null && bodyBeanList.size() > 0) {
                            dataBody.clear();
                            dataBody.addAll(bodyBeanList);
                            mAdapter.notifyDataSetChanged();
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                    // The empty state shows only when nothing has ever loaded, or when the list is
                    // still empty after this response.
                    if (dataBody.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    mPtrFrameLayout.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

                // Failure shows the error view only when there is nothing to display. Otherwise
                // the old items stay visible and only the refresh header is closed.
                if (dataBody.size() == 0) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
                mPtrFrameLayout.refreshComplete();

            }
        });

    }

    //进行万能广告位请求操作
    private void initWanNengBanner() {

        // Uses only the first entity. Its file path is loaded as an image when there is a file;
        // otherwise its title is shown as text. Each success installs a new click listener on the
        // footer banner that captures that entity. Failure is ignored and the footer keeps what it
        // showed before.
        DaoUtil.getInstance().adDao.getWanNengBanner(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                final WanNengBannerBean wan = gson.fromJson(content, WanNengBannerBean.class);

                if (null != wan.getEntities() && wan.getEntities().size() > 0) {
                    final WanNengBannerBean.EntitiesBean entitiesBean = wan.getEntities().get(0);
                    if (null != entitiesBean.getFile()) {

                        Glide.with(getContext()).load("http://media-space.example" + entitiesBean.getFile().getPath()).into(ivBanner);
                    } else {
                        tvBanner.setText(entitiesBean.getTitle());
                    }

                    rLayoutFootBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routes by the entity's type string. "tag" opens TagActivity with
                            // getTo as the tag name. "user" parses getTo as an int user id.
                            // "moment" opens the picture page for moment type 1 and the video page
                            // for types 2 and 3. "web" opens getTo as a link. Any other type, or
                            // another moment type, does nothing.
                            if (entitiesBean.getType().equals("tag")) { // 跳转tag
                                startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", entitiesBean.getTo()));
                            } else if (entitiesBean.getType().equals("user")) { // 跳转user
                                startActivity(new Intent(getContext(), NewUserInfoActivity.class).putExtra("userId", Integer.parseInt(entitiesBean.getTo())));
                            } else if (entitiesBean.getType().equals("moment")) {// 跳转详情
                                int momentId = entitiesBean.getMoment().getId();
                                int momentType=entitiesBean.getMoment().getType();
                                if (1==momentType){
                                    //图片详情
                                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                                }else if (2==momentType||3==momentType){
                                    //视频详情
                                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                                }

                            }  else if (entitiesBean.getType().equals("web")) {// 跳转web
                                startActivity(new Intent(getContext(), WebPageActivity.class).putExtra("link", entitiesBean.getTo()));
                            }
                        }
                    });


                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Requests that do not depend on the chosen dance type. They run once per view creation, while
     * initListData repeats on every refresh.
     */
    private void initData() {
        initBannerData();// 初始化banner数据
        initRecommendUser();// 推荐用户
        initDanceType();// 初始化舞种列表
        initToutiao();// 初始化头条数据
    }

    /**
     * 初始化头条数据
     */
    private void initToutiao() {

        // Every success builds a fresh TouTiaoViewMF with all returned entities. Clicks route by
        // type exactly as the footer banner does, using the entity stored in the clicked holder.
        DaoUtil.getInstance().adDao.getTouTiao(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {

                Gson gson = new Gson();
                WanNengBannerBean touTiaoBean = gson.fromJson(content, WanNengBannerBean.class);

                final List<WanNengBannerBean.EntitiesBean> entitiesBeen = touTiaoBean.getEntities();
                MarqueeFactory<RelativeLayout, WanNengBannerBean.EntitiesBean> marqueeFactory = new TouTiaoViewMF(getContext());
                marqueeFactory.setData(entitiesBeen);

                marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<RelativeLayout, WanNengBannerBean.EntitiesBean>() {
                    @Override
                    public void onItemClickListener(MarqueeFactory.ViewHolder<RelativeLayout, WanNengBannerBean.EntitiesBean> holder) {
                        if (holder.data.getType().equals("tag")) { // 跳转tag
                            startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", holder.data.getTo()));
                        } else if (holder.data.getType().equals("user")) { // 跳转user
                            startActivity(new Intent(getContext(), NewUserInfoActivity.class).putExtra("userId", Integer.parseInt(holder.data.getTo())));
                        } else if (holder.data.getType().equals("moment")) {// 跳转详情
                            int momentId = holder.data.getMoment().getId();
                            int momentType= holder.data.getMoment().getType();
                            if (1==momentType){
                                //图片详情
                                startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                            }else if (2==momentType||3==momentType){
                                //视频详情
                                startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                            }

                        }  else if (holder.data.getType().equals("web")) {// 跳转web
                            startActivity(new Intent(getContext(), WebPageActivity.class).putExtra("link", holder.data.getTo()));
                        }
                    }
                });

                // Animations are set before the factory is attached. Flipping starts here because
                // the data can arrive after onStart has already run.
                mtvTouTiao.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                mtvTouTiao.setMarqueeFactory(marqueeFactory);
                mtvTouTiao.startFlipping();
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    private void initDanceType() {
        // Appends the returned dance types to mDanceData and then adds one more entry named "推荐".
        // Nothing clears the list first; this runs only once, through initData, when the view is
        // built.
        DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) {

                } else {
                    SelectDanceBean selectDanceBean = JSON.parseObject(content,
                            SelectDanceBean.class);
                    if (selectDanceBean == null) {

                    } else {
                        List<DanceBean> danceBeen = selectDanceBean.getEntities();

                        // When the response has no dance types, the "推荐" entry is not added either
                        // and the side list stays empty.
                        if (null != danceBeen && danceBeen.size() > 0) {
                            mDanceData.addAll(danceBeen);

                            DanceBean dance1 = new DanceBean();

                            dance1.setName("推荐");
                            mDanceData.add(dance1);

                            mNewTeachingTabAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg", msg);
            }
        });

        // 显示舞道窗
        mListViewTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击舞道窗

                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // An id of -1 is saved as an empty selection. Example: tapping position 2
                    // whose id is 7 stores "7" for danceSelect and 2 for selectDancePosition.
                    int danceId = ((DanceBean) mNewTeachingTabAdapter.getItem(position)).getId();

                    PreferenceUtil.getInstance(getActivity()).setString("danceSelect",
                            danceId == -1 ? "" : danceId + "");
                    PreferenceUtil.getInstance(getActivity()).setString("danceTypeInfo",
                            ((DanceBean) mNewTeachingTabAdapter.getItem(position)).getName());
                    // 存储选中下标
                    preferenceUtil.setInt("selectDancePosition", position);

                    mListViewContainer.smoothScrollToPosition(0);
                    mPtrFrameLayout.autoRefresh(true, 1000);
                    // 更新外层舞道数据
                    EventBus.getDefault().post(new UpdataDanceType());

                    initListData();
                }

            }
        });
    }

    /**
     * 获取推荐大咖数据
     */
    private void initRecommendUser() {
        // Fills the horizontal recommended-user row by requesting hot users with the arguments
        // "day", 1 and 30. An empty or unparsable reply leaves the row's previous data unchanged.
        DaoUtil.getInstance().usersDao.searchHotUser("day", 1, 30, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchUserBean userBean = JSON.parseObject(content, SearchUserBean.class);

                if (userBean != null) {
                    List<UserBean> entities = userBean.getEntities();
                    if (entities != null && entities.size() > 0) {
                        mHotUserAdapter.setData(entities);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg", msg);
            }
        });
    }

    private void initDongTai() {
        // Fills the moments list in the header. Only a non-empty entity list replaces newDataList,
        // and null entries are dropped while copying, so a reply of five entries with one null
        // shows four.
        DaoUtil.getInstance().momentsDao.getHotMomentsForPages(true, 1, 0L, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                // 新获取
                if (pageBean == null) {
                    // A reply that fastjson parses to null only shows the "loaded empty" toast and
                    // keeps the current moments.
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                } else {
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(),
                            MomentsBean.class);
                    if (momentsBeans != null && momentsBeans.size() > 0) {
                        newDataList.clear();
                        for (int i = 0; i < momentsBeans.size(); i++) {
                            MomentsBean momentsBean = momentsBeans.get(i);
                            if (momentsBean != null) {
                                newDataList.add(momentsBean);
                            }
                        }
                        mHeaderAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
            }
        });
    }

    /**
     * 请求本周热门视频数据
     */
    private void initListWeekData() {
        // Loads the week strip, passing the current cursor and mRefreshPageNum. On success the
        // cursor from the reply is stored for the next call, and the parsed entities go straight
        // to the adapter through RefreshData.
        DaoUtil.getInstance().momentsDao.ss(0, 45, cursor, 30, mRefreshPageNum,
                new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        PageBean pageBean = JSON.parseObject(content,
                                PageBean.class);
                        // 新获取
                        if (pageBean == null) {
                            ToastUtil.toast(context, R.string.load_more_loaded_empty);
                        } else {
                            cursor = pageBean.getCursor();
                            List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(),
                                    MomentsBean.class);

                            mListWeekAdapter.RefreshData(momentsBeans);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(context, msg);
                    }
                });
    }

    private void initBannerData() {
        // Skips the request while a previous one is still marked as loading.
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().focusDao.getFocuses(sectionId, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        bannerImages.clear();
                        isLoading = false;
                        // The reply is a JSON object; its "entities" field holds the FocusBean
                        // array that feeds the pager.
                        List<FocusBean> focusBeans = JSON.parseArray(JSON.parseObject(content).getString("entities"), FocusBean.class);
                        if (focusBeans != null && focusBeans.size() > 0) {
                            if (isRefresh) {
                                bannerImages.clear();
                                isRefresh = false;
                            }
                            bannerImages.addAll(focusBeans);

                            // A new pager adapter is built from the refilled list, and the content
                            // state is set even when the list came back empty.
                            initBannerView();
                        }
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    isLoading = false;
                    LogUtil.e("msg", msg);
                }
            });
        }
    }

    /**
     * Binds a fresh BannerViewAdapter over bannerImages and starts auto-scroll. The duration
     * factor of 5.0 stretches each page-change animation, and 10000L sets a ten-second gap between
     * pages. The indicator is attached after the adapter so it sees the current page count.
     */
    private void initBannerView() {
        bannerViewAdapter = new BannerViewAdapter(context, bannerImages);

        viewpager.setAdapter(bannerViewAdapter);
        viewpager.setAutoScrollDurationFactor(5.0);
        viewpager.setInterval(10000L);
        viewpager.startAutoScroll();

        indicator.setViewPager(viewpager);
    }

    private void initialization() {
        // Creates the adapters over the shared list fields and configures the pull-to-refresh
        // frame. The four header sections are made visible and the two horizontal RecyclerViews
        // get layout managers. The top bar's user state is drawn last.
        preferenceUtil = PreferenceUtil.getInstance(context);

        // Resistance 2.2 makes the header follow the finger more slowly than the drag. Turning it
        // off during horizontal moves keeps sideways swipes on the banner or the strips from
        // starting a refresh.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        mAdapter = new NewTeachingAdapter(context, dataBody);
        mListWeekAdapter = new ListWeekAdapter(context, dataList);

        mNewTeachingTabAdapter = new NewTeachingTabAdapter(context, mDanceData);

        // 最新动态适配器
        mHeaderAdapter = new TeachingSelectAdapter(newDataList, context);

        // 推荐用户适配器
        mHotUserAdapter = new HotUserAdapter(context);

        // 绑定视图
        rvRecommendUser.setAdapter(mHotUserAdapter);
        lvDongTai.setAdapter(mHeaderAdapter);// 动态
        mListViewContainer.setAdapter(mAdapter);
        rvListWeek.setAdapter(mListWeekAdapter);
        mListViewTab.setAdapter(mNewTeachingTabAdapter);
        // The banner, marquee, strips and footer banner all live in mHeaderView, so they scroll as
        // the first row of the teaching list.
        mListViewContainer.addHeaderView(mHeaderView);
        mListViewContainer.addFooterView(mFooterView);

        // The refresh header stays visible for at least 1000 ms even when the request answers
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the teaching list is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListViewContainer, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads only the dance-dependent sections. The banner pager, recommended
                // users, dance types and marquee are not requested again.
                initListData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

        // 显示头部
        rl_banner.setVisibility(View.VISIBLE);
        // 显示动态
        lvDongTai.setVisibility(View.VISIBLE);
        // 显示大咖
        lLayoutRecommendUser.setVisibility(View.VISIBLE);
        // 显示头条
        rLayoutTouTiao.setVisibility(View.VISIBLE);
        rvRecommendUser.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false));
        rvListWeek.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false));

        rvListWeek.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.HORIZONTAL));

        refreshViewData();
    }

    /**
     * Public entry that first redraws the top bar from the cached user and then fetches fresh user
     * info, which redraws it again when the reply arrives.
     */
    public void refreshView() {
        refreshViewData();
        reLoad();
    }

    /**
     * Delivered on the main thread for any UserEvent, so the avatar and badge follow login state
     * changes.
     */
    public void onEventMainThread(UserEvent event) {
        refreshView();
    }

    private void findViewById() {
        // The context is captured first because every later setup step builds adapters, inflates
        // views or reads preferences with it.
        context = getContext();
        mListViewTab = (ListView) view.findViewById(R.id.frag_newteaching_lv);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_grid_view_ptr_frame);

        mListViewContainer = (ListView) view.findViewById(R.id.lv_container);

        mIcon = (RoundedImageView) view.findViewById(R.id.frag_newteaching_rivicon);
        mSearch = (ImageView) view.findViewById(R.id.frag_newteaching_ivsearch);
        mCache = (ImageView) view.findViewById(R.id.frag_newteaching_ivcache);
        mCollection = (ImageView) view.findViewById(R.id.frag_newteaching_ivcollection);
        mWallet = (ImageView) view.findViewById(R.id.frag_newteaching_ivwallet);
        mSetting = (ImageView) view.findViewById(R.id.frag_newteaching_ivsetting);
        mLayoutMore = (LinearLayout) view.findViewById(R.id.frag_newteaching_layoutmore);

        // The header and footer are inflated on their own, so their child views must be looked up
        // in mHeaderView, not in the fragment root.
        mHeaderView = View.inflate(context,
                R.layout.item_newteaching, null);

        mFooterView = View.inflate(context, R.layout.home_select_footer, null);

        rl_banner = (RelativeLayout) mHeaderView.findViewById(R.id.rl_banner);
        viewpager = (AutoLoopViewPager) mHeaderView.findViewById(R.id.viewPager);
        indicator = (AnimatorCircleIndicator) mHeaderView
                .findViewById(R.id.animatorCircleIndicator);

        rvListWeek = (RecyclerView) mHeaderView.findViewById(R.id.item_newteaching_rvListWeek);

        lvDongTai = (LinearListView) mHeaderView.findViewById(R.id.item_newteaching_layoutdongtai);
        lLayoutRecommendUser = (LinearLayout) mHeaderView.findViewById(R.id.item_newteaching_llayoutRecommendUser);
        rvRecommendUser = (RecyclerView) mHeaderView.findViewById(R.id.item_newteaching_rvrecommenduser);
        rLayoutTouTiao = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rlayouttoutiao);
        mtvTouTiao = (MarqueeView) mHeaderView.findViewById(R.id.item_newteaching_marqueeView);
        // Looks up the same id as mIcon; this reference is the one that receives clicks and shows
        // the avatar.
        rivIcon = (RoundedImageView) view.findViewById(R.id.frag_newteaching_rivicon);
        layoutMore = (LinearLayout) view.findViewById(R.id.frag_newteaching_layoutmore);
        ivVip = (ImageView) view.findViewById(R.id.frag_newteaching_ivVip);
        ivBanner = (ImageView) mHeaderView.findViewById(R.id.item_newteaching_iv);
        tvBanner = (TextView) mHeaderView.findViewById(R.id.item_newteaching_tvbanner);
        rLayoutFootBanner = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rLayoutFootBanner);

        // 头像点击跳转到个人信息
        rivIcon.setOnClickListener(this);
        // 查看更多舞种点击跳转到舞种选择
        layoutMore.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mCache.setOnClickListener(this);

    }

    //头像信息重新加载请求
    private void reLoad() {
        // 是否登录
        if (MainApplication.getInstance().isLogined()) {
            // Fetches the current user's info by the stored user id. It then saves the bean to the
            // database, replaces the application's cached user and redraws the avatar and badge.
            // Failure is ignored, and nothing is requested when nobody is logged in.
            DaoUtil.getInstance().usersDao.getInfo(MainApplication.getInstance()
                    .getUsId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    final UserBean userBean = JSON.parseObject(content,
                            UserBean.class);
                    userBean.getAvatar();
                    DaoUtil.getInstance().userBeanToDB(userBean);
                    MainApplication.getInstance().setUserBean(userBean);
                    //头像和V认证刷新
                    refreshViewData();
                }
                @Override
                public void onFailure(int statusCode, String msg) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar, "more" and collection entries need a login and open the login screen
        // otherwise. Search, offline cache and settings open directly.
        switch (v.getId()) {
            // 头像
            case R.id.frag_newteaching_rivicon:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId",
                            MainApplication.getInstance().getUsId()));
                }
                break;
            // 查询
            case R.id.frag_newteaching_ivsearch:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            // 查看更多
            case R.id.frag_newteaching_layoutmore:

                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Bundle bundle = new Bundle();
                    // The dance list, including the "推荐" entry, is sent to the picker as a
                    // Serializable extra. The request code 10000 is matched in onActivityResult.
                    bundle.putSerializable("dances", (Serializable) mDanceData);
                    startActivityForResult(new Intent(getActivity(),
                            DanceTypePickActivity.class).putExtras(bundle), 10000);
                }
                break;
            // 离线缓存
            case R.id.frag_newteaching_ivcache:
                startActivity(new Intent(getActivity(), MineDownloadActivity.class));
                break;
            // 我的收藏
            case R.id.frag_newteaching_ivcollection:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MineCollectionAcitivity.class));
                }
                break;
            // 设置
            case R.id.frag_newteaching_ivsetting:
                startActivity(new Intent(getActivity(),
                        SettingsActivity.class));
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a picker result with request code 10000 and result code 10001. danceType is
        // only logged, and danceSelect "0" is stored as an empty selection, just as id -1 is in
        // the side list. The value goes to preferences and to the application, and the posted
        // UpdataDanceType event makes onEventMainThread reload the list.
        if (requestCode == 10000 && resultCode == 10001) {
            String danceType = data.getStringExtra("danceType");
            String danceSelect = data.getStringExtra("danceSelect");

            LogUtil.e("danceType: " + danceType);
            LogUtil.e("danceSelect: " + danceSelect);

            if (danceSelect.equals("0")) {
                danceSelect = "";
            }
            PreferenceUtil.getInstance(getActivity()).setString("danceSelect", danceSelect);
            MainApplication.getInstance().setDanceType(danceSelect);
            EventBus.getDefault().post(new UpdataDanceType());

        }
    }

    /**
     * Pager adapter that builds one image page per FocusBean from the inherited list. Page clicks
     * start activities through the enclosing fragment or through the adapter's mContext.
     */
    class BannerViewAdapter extends BasePagerAdapter<FocusBean> {

        public BannerViewAdapter(Context context,
                                 List<FocusBean> list) {
            super(context, list);
        }

        @Override
        public View onCreateView(int position) {
            // Each page is inflated fresh for its position and bound right away.
            View inflate = View.inflate(NewTeachingFragment.this.getContext(), R.layout.item_banner_image, null);
            ImageView iv_banner = (ImageView) inflate.findViewById(R.id.iv_banner);
            bindBannerData(position, iv_banner);
            return inflate;
        }

        private void bindBannerData(final int position, ImageView iv_banner) {

            final FocusBean focusBean = list.get(position);

            Picasso.with(NewTeachingFragment.this.context).load("http://media-space.example" + focusBean.getCover().getPath() + "!thumb.common").into(iv_banner);

            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Routes the click by focus type. Type 1 opens a moment: the picture page for
                    // moment type 1 and the video page for types 2 and 3. Type 2 opens the link in
                    // WebPageActivity and type 3 opens the user page. Type 4 opens a tag page
                    // chosen by the tag's type: "1" attention, "2" competitions, anything else the
                    // general tag page. Other focus types do nothing.
                    int type = focusBean.getType();                     //1动态 2外链 3用户 4标签
                    if (1 == type) {                                    //1动态
                        int momentId = focusBean.getMoment().getId();
                        int momentType=focusBean.getMoment().getType();
                        if (1==momentType){
                            //图片详情
                            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                        }else if (2==momentType||3==momentType){
                            //视频详情
                            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                        }
                    } else if (2 == type) {                           //2外链
                        String link = focusBean.getLink();
                        startActivity(new Intent(getActivity(), WebPageActivity.class)
                                .putExtra("link", link));
                    } else if (3 == type) {                               //3用户
                        int userId = focusBean.getUser().getId();
                        startActivity(new Intent(NewTeachingFragment.this.context, NewUserInfoActivity.class)
                                .putExtra("userId", userId));
                    } else if (4 == type) {                             //4标签
                        String tagName = focusBean.getTag().getName();
                        String tagType = focusBean.getTag().getType();
                        //关注的时候
                        if ("1".equals(tagType)) {
                            mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", tagName));
                        } else if ("2".equals(tagType)) {
                            mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", tagName));
                        } else {
                            mContext.startActivity(new Intent(NewTeachingFragment.this.context, TagActivity.class)
                                    .putExtra("tagName", tagName));
                        }
                    }

                }
            });
        }
    }
}
