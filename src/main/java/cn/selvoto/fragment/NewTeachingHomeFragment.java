/*
 * Runs a home screen as a fragment: a pull-to-refresh list whose header holds a banner carousel, a
 * weekly ranking strip, recommended users, recent moments, a server-chosen headline area and a
 * foot banner, above a paged feed of teaching rows. onCreateView inflates once and then must call
 * findViewById, initialization and initListData in that order, because each step uses views,
 * context or adapters set by the one before. initListData starts independent async requests, and
 * each one fills a field list shared with its adapter and then notifies that adapter. EventBus
 * events for dance type, login and scroll-to-top rerun these loaders. A single onClick routes
 * header taps to other screens and logs analytics events.
 */
package cn.selvoto.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.DanceSelectActivity;
import cn.selvoto.activity.DanceTypePickActivity;
import cn.selvoto.activity.InformationActivity;
import cn.selvoto.activity.LiveMainActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MineCollectionAcitivity;
import cn.selvoto.activity.MineDownloadActivity;
import cn.selvoto.activity.MomentRankListActivity;
import cn.selvoto.activity.NewDanceTypePickActivity;
import cn.selvoto.activity.NewTopicActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.OfficialActivity;
import cn.selvoto.activity.RecommendUserActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.SettingsActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.adapter.DongTaiAdapter;
import cn.selvoto.adapter.ListWeekAdapter;
import cn.selvoto.adapter.NewTeachingAdapter;
import cn.selvoto.adapter.NewTeachingHomeRecommendUserAdapter;
import cn.selvoto.adapter.NewTeachingTabAdapter;
import cn.selvoto.adapter.TouTiaoViewMF;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.AdBean;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.UserBean2;
import cn.selvoto.bean.WanNengBannerBean;
import cn.selvoto.event.RefreshEvent;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PopupWindowUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.BetterRecyclerView;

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
import com.umeng.analytics.MobclickAgent;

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
import java.util.Random;

/**
 * Implements View.OnClickListener so every toolbar and header view registered in findViewById
 * shares one onClick, which dispatches on the view id.
 */
public class NewTeachingHomeFragment extends MyFragment implements View.OnClickListener {

    /**
     * Root view, cached so that a later onCreateView returns the same tree without registering
     * with EventBus again or rerunning the loaders.
     */
    private View view;
    private MultiStateView mMultiStateView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private NewTeachingAdapter mAdapter;
    private ListWeekAdapter mListWeekAdapter;
    private ListView mListViewContainer;
    /**
     * False until the headline marquee list has loaded. After that, taps on the info block and on
     * marquee items open OfficialActivity instead of InformationActivity.
     */
    private boolean isQingMangError;
    /**
     * item中头部
     */
    private LinearListView lvDongTai;
    private DongTaiAdapter mHeaderAdapter;
    private RecyclerView rvRecommendUser;
    private LinearLayout layoutMore;
    private RelativeLayout lLayoutRecommendUser;
    private NewTeachingHomeRecommendUserAdapter mHotUserAdapter;
    private RelativeLayout rl_banner;
    private AnimatorCircleIndicator indicator;
    private AutoLoopViewPager viewpager;
    private BannerViewAdapter bannerViewAdapter;
    private List<FocusBean> bannerImages = new ArrayList<>();
    private Context context;

    private RelativeLayout rLayoutRankList;
    private RelativeLayout rLayoutStar;
    private ImageView ivBanner;
    private TextView tvBanner;
    private RelativeLayout rLayoutFootBanner;
    /**
     * Section id sent with the home banner request. The daily-pick link passes section 2 instead
     * and only logs this value.
     */
    private int sectionId = 84;
    private ImageView mSearch;
    private RelativeLayout rLayoutSearch;
    private ImageView mDance;
    /**
     * True while a banner request is in flight. initBannerData skips new calls until the success
     * or failure callback clears it.
     */
    private boolean isLoading = false;
    /**
     * Guards the feed request in addTeacheData so that only one page is fetched at a time.
     * initTeacheList forces it false so a refresh is never blocked by a pending page.
     */
    private boolean isTeacheLoading = false;
    private boolean isRefresh = false;
    /**
     * Also set again by a feed failure while pageNum is still 1, so the first page that succeeds
     * later still replaces the rows.
     */
    private boolean isTeacheRefresh = false;
    /**
     * Generation counter for feed requests. Each callback compares the id captured at send time
     * with the current value and drops itself if initTeacheList has raised it since. Example: page
     * 3 is sent with id 4, then a refresh raises the id to 5, so the late page-3 reply is ignored.
     */
    private int mTeacheRequestId = 0;
    private ListView mListViewTab;
    private NewTeachingTabAdapter mNewTeachingTabAdapter;
    private LinearLayout mLayoutMore;
    private TextView tvDancePick;
    private PreferenceUtil preferenceUtil;
    private TextView tvDongTaiTitle;
    private RelativeLayout rLayoutHeaderBanner;
    private RoundedImageView rivIcon;
    private RoundedImageView mIcon;
    private ImageView mCache;
    private ImageView mCollection;
    private ImageView mWallet;
    private ImageView mSetting;
    private RelativeLayout rLayoutTouTiao;
    private View info;
    private View tool;
    private ImageView ivMore;
    private MarqueeView mtvTouTiao;
    private BetterRecyclerView rvListWeek;
    /**
     * Next feed page to request, starting at 1. addTeacheData raises it after each non-empty
     * reply.
     */
    private int pageNum = 1;
    private int mRefreshPageNum = 1;
    /**
     * Paging cursor from the last weekly ranking reply.
     */
    private String cursor = "";
    private ImageView ivHeaderBanner;
    /**
     * Given to ListWeekAdapter when it is built. The weekly moments themselves reach the adapter
     * through RefreshData.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    /**
     * Shared with DongTaiAdapter in the header. initDongTai replaces its contents only when the
     * reply holds at least one moment.
     */
    private List<MomentsBean> newDataList = new ArrayList<>();//动态
    private Map<Integer, Boolean> dataListExistMap = new HashMap<>();
    /**
     * Dance types for the side tab list, also passed as the "dances" extra to both dance pickers.
     * The same list object belongs to NewTeachingTabAdapter, so it is cleared and refilled in
     * place.
     */
    private List<DanceBean> mDanceData = new ArrayList<>();
    /**
     * Rows of the paged feed, shared with NewTeachingAdapter. addTeacheData appends each page and
     * clears the list when a refresh reply arrives.
     */
    private List<BodyBean> dataBody = new ArrayList<>();
    /**
     * Recommended users for the horizontal header strip, shared with its adapter.
     */
    private List<UserBean2.EntitiesBean> mData = new ArrayList<>();
    private LinearLayout view_header;
    private ImageView ivVip;
    private UserBean userBean = null;
    /**
     * List footer. Its loading row shows while a page after the first is being fetched, and after
     * a failed fetch.
     */
    private View footer;
    //item的定义
    private RelativeLayout rl_video_live;//视频直播
    private RelativeLayout rl_topic, rl_follow;//话题
    private ImageView iv_hot_living, iv_follow;//新活动，新推送
    private TextView tv_moments_tip;
    private PopupWindow mPopupWindow;
    private LinearLayout layoutDancePick;
    private View item_newteaching_vline;
    private RelativeLayout footer_layoutloading;
    private TextView tv_push_tip;
    private View v_dongtai;
    private View mFooterView;
    private TextView v_information_tvdongtai;
    private TextView v_information_moments_tip;
    /**
     * Header added to the feed list. Most of the banner, ranking, user and headline views are
     * looked up inside it.
     */
    private View mHeaderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Setup runs only on the first call. Registering with EventBus here pairs with the
        // unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_newteaching, container, false);

            EventBus.getDefault().register(this);
            // The order matters: findViewById sets context and the views, initialization builds
            // adapters and listeners from them, and initListData needs those adapters and the
            // footer row.
            findViewById();
            initialization();
            initListData();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only between onStart and onStop, so it does not animate while the
        // fragment is hidden.
        if (mtvTouTiao != null) {
            mtvTouTiao.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mtvTouTiao != null) {
            mtvTouTiao.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the single registration in onCreateView. The banner's auto-scroll
        // is stopped so it does not keep paging after the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (viewpager != null) {
            viewpager.stopAutoScroll();
        }
    }


    //舞种变化后刷新数据并回到列表顶部
    public void onEventMainThread(UpdataDanceType event) {
        // autoRefresh opens the pull header and leads to onRefreshBegin, which calls initListData.
        // This fragment also receives the UpdataDanceType it posts itself from the tab list and
        // from onActivityResult.
        mPtrFrameLayout.autoRefresh(false);
        mListViewContainer.setSelection(0);
    }

    private void initListData() {
        // Each loader is an independent async request, so replies can arrive in any order. The
        // feed is started last and resets paging to page 1.
        initDanceType();
        initBannerData();
        initRecommendUser();
        initListWeekData();
        initDongTai();
        initWanNengBanner();
        initToutiao();
        initTeacheList();
    }


    private void initTeacheList() {
        /**
         * 下拉刷新
         */
        isTeacheRefresh = true;
        // Restarting at page 1 with the refresh flag set makes the next successful reply replace
        // dataBody instead of extending it.
        pageNum = 1;
        // Any pending page request is superseded, so the refresh request is always sent.
        mTeacheRequestId++;
        isTeacheLoading = false;
        // The footer spinner stays hidden for the first page because the pull header already shows
        // progress.
        footer_layoutloading.setVisibility(View.GONE);
        addTeacheData();
    }

    /**
     * 加载数据
     */
    private void addTeacheData() {
        // A call made while a page is in flight does nothing, so repeated scroll-idle events at
        // the bottom of the list do not send duplicate page requests.
        if (!isTeacheLoading) {
            isTeacheLoading = true;
            // The footer spinner is shown only for pages after the first. Example: after a refresh
            // loads page 1, pageNum is 2, so scrolling to the end shows the footer while page 2
            // loads.
            if (pageNum == 1) {
                footer_layoutloading.setVisibility(View.GONE);
            } else {
                footer_layoutloading.setVisibility(View.VISIBLE);
            }
            final long startlistweek2 = System.currentTimeMillis();
            // The captured id ties this reply to the request generation that was current when it
            // was sent.
            final int requestId = mTeacheRequestId;
            DaoUtil.getInstance().momentsDao.getMomentsForTeache(pageNum, 2, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                        // A stale reply returns here without touching the loading flag, which the
                        // newer refresh has already reset.
                        if (requestId != mTeacheRequestId) {
                            return;
                        }
                        isTeacheLoading = false;
                        footer_layoutloading.setVisibility(View.GONE);
                        LogUtil.e("test", "startxunhuan" + (startlistweek2 - System.currentTimeMillis()));
                        // Empty content shows the "no more" toast and does not advance pageNum, so
                        // the next scroll to the bottom asks for the same page again.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.toast(getContext(), R.string.load_more_loaded_empty);
                            mPtrFrameLayout.refreshComplete();
                        } else {
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            if (pageBean != null) {
                                // The body field holds the feed rows as a JSON array string, which
                                // is parsed a second time into BodyBean items.
                                List<BodyBean> bodyBeanList = JSON.parseArray(pageBean.getBody(), BodyBean.class);
                                if (bodyBeanList != null ) {
                                        // Clearing only when the first successful page of a
                                        // refresh arrives keeps the old rows on screen until the
                                        // new ones are ready.
                                        if (isTeacheRefresh) {
                                            dataBody.clear();
                                            isTeacheRefresh = false;
                                        }
                                        dataBody.addAll(bodyBeanList);
                                        // dataBody is the adapter's own list, so notifying is
                                        // enough to redraw it. The content state replaces an error
                                        // screen that an earlier failure may have shown.
                                        mAdapter.notifyDataSetChanged();
                                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                } else {//没有更多数据
                                    footer_layoutloading.setVisibility(View.GONE);
                                }
                            }
                            // The counter advances even when pageBean or its body parses to null,
                            // so the next request moves on to the following page.
                            pageNum++;
                            mPtrFrameLayout.refreshComplete();
                        }
                }
                @Override
                public void onFailure(int statusCode, String msg) {
                        if (requestId != mTeacheRequestId) {
                            return;
                        }
                        // Clearing the loading flag lets a later scroll retry the same page. The
                        // footer stays visible, and the full error screen appears only when no
                        // rows have loaded at all.
                        isTeacheLoading = false;
                        // The refresh flag stays set while page 1 has not loaded, so a later
                        // successful first page replaces the old rows rather than being appended.
                        isTeacheRefresh = pageNum == 1;
                        footer_layoutloading.setVisibility(View.VISIBLE);
                        if (dataBody.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        }
                        // refreshComplete ends the pull header in every outcome, so it does not
                        // stay open after a failure.
                        mPtrFrameLayout.refreshComplete();
                }
            });
        }
    }


    /*
        设置头像，会员身份标识
     */
    private void refreshViewData() {
        // Both a logged-in state and a cached user are needed; otherwise the logged-out avatar is
        // shown. The VIP badge appears only when the user's v value equals 1.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            userBean = MainApplication.getInstance().getUserBean();
            if (userBean != null) {
                if (userBean.getV() == 1) {
                    ivVip.setVisibility(View.VISIBLE);
                } else {
                    ivVip.setVisibility(View.GONE);
                }
            }

            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                // The image URL is the host, the avatar path and a thumbnail suffix. A logged-in
                // user without an avatar gets default_avatar, which differs from the logged-out
                // mine_avatar.
                Picasso.with(getActivity()).load("http://cdn-host.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(rivIcon);
            } else {
                rivIcon.setImageResource(R.drawable.default_avatar);
            }
        } else {
            rivIcon.setImageResource(R.drawable.mine_avatar);
        }
    }

    /**
     * 初始化   EntitiesBean
     */
    private void initWanNengBanner() {
        DaoUtil.getInstance().adDao.getWanNengBanner(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Only the first entity is used. Its file is shown as an image, or its title as
                // text when there is no file. An empty or missing entity list hides the foot
                // banner, and a failed request leaves it as laid out.
                WanNengBannerBean wan = new Gson().fromJson(content, WanNengBannerBean.class);
                if (wan != null && wan.getEntities() != null && wan.getEntities().size() > 0) {
                    final WanNengBannerBean.EntitiesBean entitiesBean = wan.getEntities().get(0);
                    if (entitiesBean.getFile() != null) {
                        Glide.with(getContext()).load("http://cdn-host.example" + entitiesBean.getFile().getPath()).into(ivBanner);
                    } else {
                        tvBanner.setText(entitiesBean.getTitle());
                    }
                    rLayoutFootBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks route on the entity type: "tag" opens the tag page with "to",
                            // "user" opens a profile, "moment" opens a moment screen, and "web"
                            // opens "to" as a link. Any other type does nothing.
                            if (entitiesBean.getType().equals("tag")) {
                                MobclickAgent.onEvent(getActivity(), "2131231077", "2131231077");
                                startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", entitiesBean.getTo()));
                            } else if (entitiesBean.getType().equals("user")) {
                                MobclickAgent.onEvent(getActivity(), "2131231049", "2131231049");
                                // "to" must hold decimal integer text here, because
                                // Integer.parseInt throws NumberFormatException otherwise.
                                startActivity(new Intent(getContext(), NewUserInfoActivity.class)
                                        .putExtra("userId", Integer.parseInt(entitiesBean.getTo())));
                            } else if (entitiesBean.getType().equals("moment")) {
                                // Moment type 1 opens the picture screen, and types 2 and 3 open
                                // the video screen. Other moment types open nothing.
                                int momentId = entitiesBean.getMoment().getId();
                                int momentType = entitiesBean.getMoment().getType();
                                if (1 == momentType) {
                                    MobclickAgent.onEvent(getActivity(), "2131231050", "2131231050");
                                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                                } else if (2 == momentType || 3 == momentType) {
                                    MobclickAgent.onEvent(getActivity(), "2131231051", "2131231051");
                                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                                }
                            } else if (entitiesBean.getType().equals("web")) {
                                MobclickAgent.onEvent(getActivity(), "2131231123", "2131231123");
                                startActivity(new Intent(getContext(), WebPageActivity.class).putExtra("link", entitiesBean.getTo()));
                            }
                        }
                    });
                } else {
                    rLayoutFootBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    private void initToutiao() {
        DaoUtil.getInstance().adDao.getMainTableShowType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // The server-picked show type decides which header block appears: "2" shows the
                // image banner, "3" shows the headline marquee, and any other value, or a reply
                // that parses to null, shows the tool row. Each branch leaves exactly one of info,
                // tool and the header banner visible.
                AdBean bean = new Gson().fromJson(content, AdBean.class);
                if (bean != null) {
                    String type = bean.getType();
                    if ("2".equals(type)) {
                        info.setVisibility(View.GONE);
                        tool.setVisibility(View.GONE);
                        rLayoutHeaderBanner.setVisibility(View.VISIBLE);
                        // Visibility is switched before the banner request, so the header banner
                        // slot stays shown even if that request fails or returns no entities. Only
                        // the first entity's image and type are used.
                        DaoUtil.getInstance().adDao.getTouTiao(new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String content) {
                                LogUtil.d(content);
                                WanNengBannerBean touTiaoBean = new Gson().fromJson(content, WanNengBannerBean.class);
                                final List<WanNengBannerBean.EntitiesBean> entitiesBeen = touTiaoBean.getEntities();
                                if (entitiesBeen != null && entitiesBeen.size() > 0) {
                                    WanNengBannerBean.EntitiesBean.FileBean file = entitiesBeen.get(0).getFile();
                                    if (file != null) {
                                        Picasso.with(getActivity()).load("http://cdn-host.example" + file.getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(ivHeaderBanner);
                                    }
                                    rLayoutHeaderBanner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The type is read at click time from the captured
                                            // list. Routing matches the foot banner: tag name,
                                            // user id, moment by moment type, or web link.
                                            String type = entitiesBeen.get(0).getType();
                                            if (type.equals("tag")) {
                                                MobclickAgent.onEvent(getActivity(), "2131231077", "2131231077");
                                                startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", entitiesBeen.get(0).getTo()));
                                            } else if (type.equals("user")) {
                                                MobclickAgent.onEvent(getActivity(), "2131231049", "2131231049");
                                                startActivity(new Intent(getContext(), NewUserInfoActivity.class)
                                                        .putExtra("userId", Integer.parseInt(entitiesBeen.get(0).getTo())));
                                            } else if (type.equals("moment")) {
                                                int momentId = entitiesBeen.get(0).getMoment().getId();
                                                int momentType = entitiesBeen.get(0).getMoment().getType();
                                                if (1 == momentType) {
                                                    MobclickAgent.onEvent(getActivity(), "2131231050", "2131231050");
                                                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                                                } else if (2 == momentType || 3 == momentType) {
                                                    MobclickAgent.onEvent(getActivity(), "2131231051", "2131231051");
                                                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                                                }
                                            } else if (type.equals("web")) {
                                                MobclickAgent.onEvent(getActivity(), "2131231123", "2131231123");
                                                startActivity(new Intent(getContext(), WebPageActivity.class).putExtra("link", entitiesBeen.get(0).getTo()));
                                            }
                                        }
                                    });

                                }


                            }


                            @Override
                            public void onFailure(int statusCode, String msg) {
                                LogUtil.d(msg);
                            }
                        });

                    } else if ("3".equals(type)) {
                        // Before the headline list loads, a tap on the info block opens
                        // InformationActivity. Once a load succeeds, isQingMangError is true and
                        // the tap opens OfficialActivity with the title "huati".
                        info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isQingMangError) {
                                    MobclickAgent.onEvent(getContext(), "find_OfficialActivity", "find_OfficialActivity");
                                    Intent intent1 = new Intent(getContext(), OfficialActivity.class);
                                    intent1.putExtra("title", "huati");
                                    getContext().startActivity(intent1);
                                } else {
                                    MobclickAgent.onEvent(getContext(), "find_InformationActivity", "find_InformationActivity");
                                    startActivity(new Intent(getContext(), InformationActivity.class));
                                }
                            }
                        });
                        info.setVisibility(View.VISIBLE);
                        tool.setVisibility(View.GONE);
                        rLayoutHeaderBanner.setVisibility(View.GONE);
                        DaoUtil.getInstance().adDao.getTouTiao2(new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(final String content) {
                                LogUtil.d(content);
                                WanNengBannerBean touTiaoBean = new Gson().fromJson(content, WanNengBannerBean.class);
                                // A missing entity list becomes an empty list, so both branches
                                // below can fill the same object that the marquee later shows.
                                final List<WanNengBannerBean.EntitiesBean> entitiesBeen = touTiaoBean.getEntities() != null
                                        ? touTiaoBean.getEntities() : new ArrayList<WanNengBannerBean.EntitiesBean>();
                                if (entitiesBeen.size() == 0) {
                                    // Built-in titles, used only when the server returns no
                                    // headlines.
                                    String[] str = {
                                            "「推荐」毕业季晒图送大礼啦！", "「热门」舞者在家是如何训练的？", "「话题」谁说民舞很娘炮？帅！", "「热门」带着舞蹈一起去旅行吧！",
                                            "「精选」厉害了！我的舞伴儿！", "「一字马」你的身体敢公益吗？", "「热门」转圈挑战不服来秀！", "「活动」优质舞蹈达人招募中…", "「热门」舞蹈造型大比拼！",
                                            "「围观」你的家人支持你跳舞吗？", "「头条」最美舞蹈军训照！", "「打卡」今天你跳舞了吗？", "「认证」快速申请通道开通啦！", "「问答」你的家人支持你跳舞吗？",
                                            "「火爆」跳舞可以这么秀恩爱！", "「问答」你是为什么学跳舞的？", "「动态」@舞友小林 评论了…", "「热门」2018毕业青春不散场！", "「互动」帅哥美女颜值大比拼！",
                                            "「调查」哪种舞蹈是你的最爱？", "「舞囧」练舞时最尴尬的是…", "「福利」听说今天又要送票啦！", "「恶搞」宝宝跳舞各种笑点！", "「签到」每天我就只逛舞蹈圈！",
                                            "「图片」舞蹈艺术照美呆了！", "「资讯」舞蹈圈年度盛典开启！", "「动态」@舞友小林 点赞了…", "「热门」努力成为更好的自己…", "「关注」@舞蹈圈 257.8万",
                                            "「视频」好友发布了一条动态…", "「推荐」今日更新999+作品…", "「在线」你附近的舞者正在活跃…", "「官方」新版已全新上线！", "「公告」请及时更新体验最新功能！",
                                            "「社群」300万舞友欢迎你！", "「提示」完善资料更容易获得关注！"
                                    };
                                    // Half as many entries as there are titles are built, and each
                                    // pairs a random title with a random description, so picks can
                                    // repeat. Example: the 36 built-in titles give 18 entries.
                                    for (int i = 0; i < str.length / 2; i++) {
                                        int max = str.length;
                                        int min = 0;
                                        Random random = new Random();
                                        // With min 0, nextInt(max) returns 0 to max-1, and taking
                                        // it modulo max+1 changes nothing. So s and s1 are always
                                        // valid indexes. Example: max 36 gives indexes 0 through
                                        // 35.
                                        int s = random.nextInt(max) % (max - min + 1) + min;
                                        int s1 = random.nextInt(max) % (max - min + 1) + min;
                                        WanNengBannerBean.EntitiesBean entities = new WanNengBannerBean.EntitiesBean();//创建Bean对象
                                        entities.setTitle(str[s]);
                                        entities.setDescription(str[s1]);
                                        entitiesBeen.add(entities);
                                    }

                                } else {
                                    // The server titles are copied out first because entitiesBeen
                                    // is cleared and refilled in place. Half as many random entries,
                                    // rounded up, are rebuilt. For example, 5 titles give 3
                                    // entries, and a single title gives 1.
                                    String[] str = new String[entitiesBeen.size()];
                                    for (int i = 0; i < entitiesBeen.size(); i++) {
                                        str[i] = entitiesBeen.get(i).getTitle();
                                    }
                                    int max = str.length;
                                    int min = 0;
                                    entitiesBeen.clear();
                                    for (int i = 0; i < (str.length + 1) / 2; i++) {
                                        Random random = new Random();
                                        int s = random.nextInt(max) % (max - min + 1) + min;
                                        int s1 = random.nextInt(max) % (max - min + 1) + min;
                                        WanNengBannerBean.EntitiesBean entities = new WanNengBannerBean.EntitiesBean();//创建Bean对象
                                        entities.setTitle(str[s]);
                                        entities.setDescription(str[s1]);
                                        entitiesBeen.add(entities);
                                    }
                                }
                                // The flag is set after either branch, so from now on both the
                                // info block and the marquee items open OfficialActivity.
                                isQingMangError = true;
                                // The factory turns each entity into a marquee item view. Its item
                                // click handler uses the same flag test as the info block.
                                MarqueeFactory<RelativeLayout, WanNengBannerBean.EntitiesBean> marqueeFactory = new TouTiaoViewMF(getContext());
                                marqueeFactory.setData(entitiesBeen);
                                marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<RelativeLayout, WanNengBannerBean.EntitiesBean>() {
                                    @Override
                                    public void onItemClickListener(MarqueeFactory.ViewHolder<RelativeLayout, WanNengBannerBean.EntitiesBean> holder) {
                                        if (isQingMangError) {
                                            MobclickAgent.onEvent(getContext(), "find_OfficialActivity", "find_OfficialActivity");
                                            Intent intent1 = new Intent(getContext(), OfficialActivity.class);
                                            intent1.putExtra("title", "huati");
                                            getContext().startActivity(intent1);
                                        } else {
                                            MobclickAgent.onEvent(getContext(), "find_InformationActivity", "find_InformationActivity");
                                            startActivity(new Intent(getContext(), InformationActivity.class));
                                        }
                                    }
                                });
                                // Entries slide in from the top and out at the bottom. Flipping
                                // starts here only when there is more than one entry, although
                                // onStart calls startFlipping whatever the count.
                                mtvTouTiao.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                                mtvTouTiao.setMarqueeFactory(marqueeFactory);
                                if (entitiesBeen.size() > 1) {
                                    mtvTouTiao.startFlipping();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                LogUtil.d(msg);
                            }
                        });
                    } else {
                        info.setVisibility(View.GONE);
                        tool.setVisibility(View.VISIBLE);
                        rLayoutHeaderBanner.setVisibility(View.GONE);
                    }
                } else {
                    info.setVisibility(View.GONE);
                    tool.setVisibility(View.VISIBLE);
                    rLayoutHeaderBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * 初始化舞种
     */
    private void initDanceType() {
        // The tab list is emptied at once, so old dance types disappear while the request runs. A
        // reply without types leaves the list empty.
        mDanceData.clear();
        mNewTeachingTabAdapter.notifyDataSetChanged();
        DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    SelectDanceBean selectDanceBean = JSON.parseObject(content, SelectDanceBean.class);
                    if (selectDanceBean != null) {
                        List<DanceBean> danceBeen = selectDanceBean.getEntities();
                        if (danceBeen != null && danceBeen.size() > 0) {
                            mDanceData.clear();
                            mDanceData.addAll(danceBeen);
                            mNewTeachingTabAdapter.notifyDataSetChanged();
                        }
                        // The user's chosen ids are fetched only after the type list parses, and
                        // are saved under "selectlist". On failure an empty list is saved there
                        // instead.
                        DaoUtil.getInstance().danceDao.getUserSelect(new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String content) {
                                SelectDanceBean selectDanceBean = JSON.parseObject(content, SelectDanceBean.class);
                                if (selectDanceBean != null) {
                                    List<Integer> ids = selectDanceBean.getIds();
                                    PreferenceUtil.getInstance(getActivity()).setDataList("selectlist", ids);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                LogUtil.d(msg);
                                List<Integer> ids = new ArrayList<>();
                                PreferenceUtil.getInstance(getActivity()).setDataList("selectlist", ids);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg", msg);
            }
        });
        // The listener is set again on every initDanceType run, and each call replaces the
        // previous one.
        mListViewTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A logged-out user is sent to login, and nothing is stored.
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    //记录下当前选中舞种id
                    int danceId = ((DanceBean) mNewTeachingTabAdapter.getItem(position)).getId();
                    // An id of -1 is stored as an empty string, the same value onActivityResult
                    // stores for a picker result of "0". Any other id is stored as decimal text;
                    // for example, 7 becomes "7".
                    PreferenceUtil.getInstance(getActivity()).setString("danceSelect", danceId == -1 ? "" : ""+danceId);
                    PreferenceUtil.getInstance(getActivity()).setString("danceTypeInfo", ((DanceBean) mNewTeachingTabAdapter.getItem(position)).getName());

                    // The tapped position is saved as "selectDancePosition" next to the id and the
                    // name.
                    preferenceUtil.setInt("selectDancePosition", position);
                    mListViewContainer.smoothScrollToPosition(0);
                    // From this tap the loaders are reached three ways: through onRefreshBegin,
                    // through this fragment's own UpdataDanceType handler, and through the direct
                    // initListData call below.
                    mPtrFrameLayout.autoRefresh(false);
                    //发布跳舞页面刷新
                    EventBus.getDefault().post(new UpdataDanceType());

                    initListData();
                }
            }
        });
    }

    private void initRecommendUser() {
        DaoUtil.getInstance().usersDao.getByUserSelect("hotStarUser", new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                UserBean2 userBean2 = new Gson().fromJson(content, UserBean2.class);
                List<UserBean2.EntitiesBean> userBeanEntity = userBean2.getEntities();
                // The list is cleared before the check, so an empty reply empties the strip
                // instead of keeping old users. A failure only logs and leaves the strip as it is.
                mData.clear();
                if (userBeanEntity != null && userBeanEntity.size() > 0) {
                    mData.addAll(userBeanEntity);
                }
                mHotUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    private void initDongTai() {
        DaoUtil.getInstance().momentsDao.getByUserSelect("mainRecommendWeekListByCreate", new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                // A null page shows the "no more" toast. An empty entity list leaves the previous
                // moments in place, and a non-empty one replaces them.
                if (pageBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                } else {
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    if (momentsBeans != null && momentsBeans.size() > 0) {

                        newDataList.clear();

                        newDataList.addAll(momentsBeans);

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

    private void initListWeekData() {
        final long startlistweek = System.currentTimeMillis();
        // Requests the first page of the weekly ranking with the key "week". The reply's cursor is
        // kept, and the moments go to the adapter through RefreshData, even when parsing gives
        // null.
        DaoUtil.getInstance().momentsDao.getByUserSelect("mainRecommendWeekList", "week", 1L, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean == null) {
                    ToastUtil.toast(context, R.string.load_more_loaded_empty);
                } else {
                    LogUtil.e("test", "startlistweek" + (startlistweek - System.currentTimeMillis()));
                    cursor = pageBean.getCursor();
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    mListWeekAdapter.RefreshData(momentsBeans);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(context, msg);
            }
        });
        // The adapter's "more" callback opens the weekly ranking screen, the same target as the
        // ranking header row and the popup's check item.
        mListWeekAdapter.setCallBack(new ListWeekAdapter.CallBack() {
            @Override
            public void OnClickMore() {
                MobclickAgent.onEvent(getActivity(), "2131231040", "2131231040");
                Intent intent = new Intent(getContext(), MomentRankListActivity.class);
                intent.putExtra("type", "week");
                getContext().startActivity(intent);
            }
        });
    }

    private void initBannerData() {
        // Calls made while a banner request is pending are dropped, such as a pull refresh during
        // the first load.
        if (!isLoading) {
            isLoading = true;
            //首页焦点图
            DaoUtil.getInstance().focusDao.getByUserSelect(sectionId, "首页", new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {

                    isLoading = false;
                    if (!TextUtils.isEmpty(content)) {
                        // bannerImages is cleared for any non-empty reply, and the carousel is
                        // rebuilt only when at least one focus item arrives.
                        bannerImages.clear();
                        // The "entities" field is taken out as a string and parsed again into
                        // FocusBean items.
                        List<FocusBean> focusBeans = JSON.parseArray(JSON.parseObject(content).getString("entities"), FocusBean.class);
                        if (focusBeans != null && focusBeans.size() > 0) {
                            if (isRefresh) {
                                bannerImages.clear();
                                isRefresh = false;
                            }
                            bannerImages.addAll(focusBeans);


                            initBannerView();
                        }
                        // The content state is set whenever the body text is not empty, even if it
                        // held no items.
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


    private void initBannerView() {
        // Each load wraps the shared bannerImages list in a new adapter and then configures and
        // starts auto-scroll. The indicator is attached last, after the pager has its adapter.
        bannerViewAdapter = new BannerViewAdapter(context, bannerImages);
        viewpager.setAdapter(bannerViewAdapter);
        viewpager.setAutoScrollDurationFactor(5.0);
        viewpager.setInterval(10000L);
        viewpager.startAutoScroll();
        indicator.setViewPager(viewpager);
    }

    private void initialization() {
        // The retry buttons on the error and empty screens both switch to the loading state and
        // rerun every loader.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        initListData();
                    }
                });

        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        initListData();
                    }
                });

        preferenceUtil = PreferenceUtil.getInstance(context);

        // The frame ignores horizontal drags, so swiping the banner or the horizontal strips does
        // not start a refresh.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Each adapter gets the field list it renders. The loaders later change those same lists
        // and call notifyDataSetChanged.
        mAdapter = new NewTeachingAdapter(context, dataBody);
        mAdapter.setCallBack(new NewTeachingAdapter.CallBack() {
            @Override
            public void loadData() {
            }
        });

        mListWeekAdapter = new ListWeekAdapter(context, dataList);
        mNewTeachingTabAdapter = new NewTeachingTabAdapter(context, mDanceData);
        mHeaderAdapter = new DongTaiAdapter(newDataList, context);
        mHotUserAdapter = new NewTeachingHomeRecommendUserAdapter(mData, context);
        rvRecommendUser.setAdapter(mHotUserAdapter);
        // Header and footer are added before setAdapter, because ListView on older platform
        // versions requires that order.
        mListViewContainer.addHeaderView(mHeaderView);

        mListViewContainer.addFooterView(footer);
        lvDongTai.setAdapter(mHeaderAdapter);
        mListViewContainer.setAdapter(mAdapter);
        rvListWeek.setAdapter(mListWeekAdapter);
        mListViewTab.setAdapter(mNewTeachingTabAdapter);
        // Loading more happens when scrolling stops with the final list position on screen. It
        // runs only for a logged-in user when getQuanXuan is false.
        mListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header and the footer, so the check passes once the
                    // footer is visible. Example: a header, 10 rows and a footer give a count of
                    // 12, so a last visible position of 11 triggers the load.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (MainApplication.getInstance().isLogined() && !MainApplication.getInstance().getQuanXuan()) {
                            //加载更多功能的代码
                            addTeacheData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the index of the last visible position on every scroll.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // The pull header stays open for at least 1000 ms, even when replies come back sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start a refresh only when the feed list is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListViewContainer, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh reruns every loader, which resets the feed to page 1 through
                // initTeacheList.
                initListData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true); // 以当前对象为key记录最后一次更新时间
        // Header sections start visible. initToutiao later hides whichever of the info, tool and
        // banner blocks the server type does not use.
        rl_banner.setVisibility(View.VISIBLE);
        lvDongTai.setVisibility(View.VISIBLE);
        lLayoutRecommendUser.setVisibility(View.VISIBLE);
        rLayoutTouTiao.setVisibility(View.VISIBLE);
        item_newteaching_vline.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.VISIBLE);

        // Both header strips scroll horizontally.
        rvRecommendUser.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        rvListWeek.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        rvListWeek.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        // The avatar and VIP badge are set from the cached user here, before any network reply.
        refreshViewData();
    }

    public void refreshView() {
        // Shows the cached user at once, then fetches a fresh profile, and a successful fetch
        // calls refreshViewData again.
        refreshViewData();
        reLoad();
    }

    //登录登出
    public void onEventMainThread(UserEvent event) {
        // A login change affects the avatar and also the dance list, whose tab clicks depend on
        // login.
        refreshView();
        initDanceType();
    }

    //回到列表顶部
    public void onEventMainThread(RefreshEvent event) {
        mListViewContainer.setSelection(0);//翻转到listview第0项
    }

    private void findViewById() {
        // context is captured here, so this method must run before initialization, which builds
        // the adapters and reads preferences with it.
        context = getContext();
        mListViewTab = (ListView) view.findViewById(R.id.frag_newteaching_lv);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mPtrFrameLayout = (PtrClassicFrameLayout) mMultiStateView.findViewById(R.id.load_more_grid_view_ptr_frame);
        mListViewContainer = (ListView) mMultiStateView.findViewById(R.id.lv_container);
        mIcon = (RoundedImageView) view.findViewById(R.id.frag_newteaching_rivicon);
        mSearch = (ImageView) view.findViewById(R.id.frag_newteaching_ivsearch);

        mCache = (ImageView) view.findViewById(R.id.frag_newteaching_ivcache);
        mCollection = (ImageView) view.findViewById(R.id.frag_newteaching_ivcollection);
        mWallet = (ImageView) view.findViewById(R.id.frag_newteaching_ivwallet);
        mSetting = (ImageView) view.findViewById(R.id.frag_newteaching_ivsetting);
        mLayoutMore = (LinearLayout) view.findViewById(R.id.frag_newteaching_layoutmore);

        //头部文件
        mHeaderView = View.inflate(context, R.layout.item_newteaching, null);
        footer = View.inflate(context, R.layout.v_newteachinghome_footer, null);
        mFooterView = View.inflate(context, R.layout.home_select_footer, null);

        rl_banner = (RelativeLayout) mHeaderView.findViewById(R.id.rl_banner);
        viewpager = (AutoLoopViewPager) mHeaderView.findViewById(R.id.viewPager);
        indicator = (AnimatorCircleIndicator) mHeaderView.findViewById(R.id.animatorCircleIndicator);
        rvListWeek = (BetterRecyclerView) mHeaderView.findViewById(R.id.item_newteaching_rvListWeek);
        lvDongTai = (LinearListView) mHeaderView.findViewById(R.id.item_newteaching_layoutdongtai);
        lLayoutRecommendUser = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_llayoutRecommendUser);
        rvRecommendUser = (RecyclerView) mHeaderView.findViewById(R.id.item_newteaching_rvrecommenduser);
        rLayoutTouTiao = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rlayouttoutiao);
        // The marquee sits inside the info block, so it is looked up through that view.
        mtvTouTiao = (MarqueeView) mHeaderView.findViewById(R.id.item_newteaching_info).findViewById(R.id.item_newteaching_marqueeView);
        rivIcon = (RoundedImageView) view.findViewById(R.id.frag_newteaching_rivicon);
        layoutMore = (LinearLayout) view.findViewById(R.id.frag_newteaching_layoutmore);
        ivVip = (ImageView) view.findViewById(R.id.frag_newteaching_ivVip);
        ivBanner = (ImageView) mHeaderView.findViewById(R.id.item_newteaching_iv);
        tvBanner = (TextView) mHeaderView.findViewById(R.id.item_newteaching_tvbanner);
        rLayoutFootBanner = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rLayoutFootBanner);
        layoutDancePick = (LinearLayout) view.findViewById(R.id.ll_dance_pick);
        tvDancePick = (TextView) view.findViewById(R.id.tv_dance_type);
        rLayoutRankList = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rlayoutranklist);
        rLayoutStar = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rlayoutStar);
        rLayoutSearch = (RelativeLayout) mMultiStateView.findViewById(R.id.v_newteaching_search_rlayoutsearch);
        mDance = (ImageView) mMultiStateView.findViewById(R.id.v_newteaching_search_ivdance);
        tvDongTaiTitle = (TextView) mHeaderView.findViewById(R.id.item_newteaching_tv2);
        rLayoutHeaderBanner = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_rLayoutHeaderBanner);

        ivHeaderBanner = (ImageView) mHeaderView.findViewById(R.id.item_newteaching_ivHeaderBanner);
        info = mHeaderView.findViewById(R.id.item_newteaching_info);
        v_information_tvdongtai = (TextView) mHeaderView.findViewById(R.id.v_information_tvdongtai);
        v_information_moments_tip = (TextView) mHeaderView.findViewById(R.id.v_information_moments_tip);
        tool = mHeaderView.findViewById(R.id.item_newteaching_tool);

        ivMore = (ImageView) mHeaderView.findViewById(R.id.item_newteaching_ivmore);

        rl_video_live = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.rl_video_live);//视频直播
        rl_topic = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.rl_topic);//话题
        rl_follow = (RelativeLayout) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.rl_follow);//关注
        tv_push_tip = (TextView) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.tv_push_tip);//关注
        tv_moments_tip = (TextView) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.tv_moments_tip);//话题小红点
        iv_hot_living = (ImageView) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.iv_hot_living);//热门redheart
        iv_follow = (ImageView) mHeaderView.findViewById(R.id.item_newteaching_tool).findViewById(R.id.iv_follow);//关注小图标
        item_newteaching_vline = mHeaderView.findViewById(R.id.item_newteaching_vline);

        footer_layoutloading = (RelativeLayout) footer.findViewById(R.id.v_newteachinghome_footer_layoutloading);

        // All these views share this fragment's onClick, which dispatches on the view id.
        rl_video_live.setOnClickListener(this);
        rl_topic.setOnClickListener(this);
        rl_follow.setOnClickListener(this);
        rivIcon.setOnClickListener(this);
        layoutMore.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mCache.setOnClickListener(this);
        layoutDancePick.setOnClickListener(this);
        rLayoutRankList.setOnClickListener(this);
        rLayoutStar.setOnClickListener(this);
        rLayoutSearch.setOnClickListener(this);
        mDance.setOnClickListener(this);
        tvDongTaiTitle.setOnClickListener(this);
        v_information_tvdongtai.setOnClickListener(this);//全部
        ivMore.setOnClickListener(this);
        // The banner height follows the screen width at a 1.7 ratio, truncated to an int. Example:
        // a width of 1080 gives 635.
        int windowWidth = MainApplication.getWindowWidth();
        int height = (int) (windowWidth / 1.7);
        rl_banner.getLayoutParams().height = height;
        rl_banner.requestLayout();
    }

    /**
     * 登录成功成功后调用
     */
    private void reLoad() {
        // Runs only for a logged-in user. The profile is fetched by id, saved to the local
        // database and to the application, then shown. A reply that parses to null leaves the
        // cached user untouched, and failures are ignored.
        if (MainApplication.getInstance().isLogined()) {
            DaoUtil.getInstance().usersDao.getInfo(MainApplication.getInstance().getUsId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    UserBean userBean = JSON.parseObject(content, UserBean.class);
                    if (userBean == null) {
                        return;
                    }

                    userBean.getAvatar();
                    DaoUtil.getInstance().userBeanToDB(userBean);
                    MainApplication.getInstance().setUserBean(userBean);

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
        // Several targets need login and send a logged-out user to LoginActivity instead. The
        // other branches log an analytics event before opening their screen.
        switch (v.getId()) {
            case R.id.frag_newteaching_rivicon:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getActivity(), "2131231049", "2131231049");
                    startActivity(new Intent(getActivity(), NewUserInfoActivity.class)
                            .putExtra("userId", MainApplication.getInstance().getUsId()));
                }
                break;
            case R.id.frag_newteaching_ivsearch:
                MobclickAgent.onEvent(getActivity(), "2131231070", "2131231070");
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.frag_newteaching_layoutmore:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Bundle bundle = new Bundle();
                    // The dance list goes as a Serializable extra. Request code 10000 is matched
                    // in onActivityResult together with result code 10001.
                    bundle.putSerializable("dances", (Serializable) mDanceData);
                    startActivityForResult(new Intent(getActivity(), DanceTypePickActivity.class).putExtras(bundle),
                            10000);
                }
                break;
            case R.id.frag_newteaching_ivcache:
                MobclickAgent.onEvent(getActivity(), "2131231038", "2131231038");
                startActivity(new Intent(getActivity(), MineDownloadActivity.class));
                break;
            case R.id.frag_newteaching_ivcollection:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getActivity(), "2131231037", "2131231037");
                    startActivity(new Intent(getActivity(), MineCollectionAcitivity.class));
                }
                break;

            case R.id.frag_newteaching_ivsetting:
                MobclickAgent.onEvent(getActivity(), "2131231074", "2131231074");
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;

            //视频直播
            case R.id.rl_video_live:
                // Here a user id of 0 counts as logged out, while the other branches ask
                // isLogined.
                if (MainApplication.getInstance().getUsId() == 0) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    //点击小红点消失
                    iv_hot_living.setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(getContext(), "enterLive", "live");

                    MobclickAgent.onEvent(getActivity(), "2131231029", "2131231029");
                    startActivity(new Intent(getContext(), LiveMainActivity.class));
                }
                break;
            case R.id.rl_topic:
                if (!MainApplication.getInstance().isLogined()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    //点击小红点消失
                    tv_moments_tip.setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(getContext(), "Home_topic", "Home_topic");

                    MobclickAgent.onEvent(getActivity(), "2131231048", "2131231048");
                    startActivity(new Intent(getContext(), NewTopicActivity.class));
                }
                break;
            case R.id.rl_follow:
                /*
                    title为下个界面显示标题
                 */
                if (!MainApplication.getInstance().isLogined()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getActivity(), "2131231053", "2131231053");
                    Intent intent1 = new Intent(getContext(), OfficialActivity.class);
                    intent1.putExtra("title", "huati");
                    getContext().startActivity(intent1);
                    //点击小红点消失
                    tv_push_tip.setVisibility(View.INVISIBLE);
                }
                break;

            //本周精彩精彩
            case R.id.item_newteaching_rlayoutranklist:
                MobclickAgent.onEvent(getActivity(), "2131231040", "2131231040");
                Intent intent = new Intent(getContext(), MomentRankListActivity.class);
                intent.putExtra("type", "week");
                getContext().startActivity(intent);
                break;
            case R.id.item_newteaching_tv2://每日精选全部

                MobclickAgent.onEvent(getContext(), "before_select", "before_select");

                // Opens the daily picks with section id 2 and a fixed title. The logged sectionId
                // is the banner section, not the one passed.
                startActivity(new Intent(getContext(), DanceSelectActivity.class).putExtra("sectionId",2).putExtra("name","每日精选"));
                LogUtil.e("sectionId-->", "" + sectionId);
                break;
            case R.id.item_newteaching_ivmore:

                // The popup is anchored to the more icon in the header.
                showPopupWindow(ivMore);
                break;
            case R.id.item_newteaching_rlayoutStar:
                MobclickAgent.onEvent(getActivity(), "2131231060", "2131231060");
                startActivity(new Intent(getContext(), RecommendUserActivity.class));
                break;
            case R.id.v_information_tvdongtai: //动态-话题
                if (!MainApplication.getInstance().isLogined()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    //点击小红点消失
                    v_information_moments_tip.setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(getContext(), "Home_topic", "Home_topic");

                    MobclickAgent.onEvent(getActivity(), "2131231048", "2131231048");
                    startActivity(new Intent(getContext(), NewTopicActivity.class));
                }
                break;
            case R.id.v_newteaching_search_rlayoutsearch:
                MobclickAgent.onEvent(getActivity(), "2131231070", "2131231070");
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.v_newteaching_search_ivdance:
                // The saved dance name is passed as "text" along with the dance list. The same
                // request code as the other picker is used.
                String danceTypeInfo = PreferenceUtil.getInstance(getActivity()).getString("danceTypeInfo");
                Bundle b = new Bundle();
                b.putSerializable("dances", (Serializable) mDanceData);
                b.putSerializable("text", danceTypeInfo);
                MobclickAgent.onEvent(getActivity(), "2131231047", "2131231047");
                startActivityForResult(new Intent(getContext(), NewDanceTypePickActivity.class).putExtras(b),
                        10000);
                break;
            default:

                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both pickers, which share request code 10000. Only result code 10001 is acted
        // on.
        if (requestCode == 10000 && resultCode == 10001) {
            if (data != null) {
                String danceType = data.getStringExtra("danceType");
                String danceSelect = data.getStringExtra("danceSelect");

                LogUtil.e("danceType: " + danceType);
                LogUtil.e("danceSelect: " + danceSelect);

                //保存舞种ID，及ID
                if (danceSelect != null && danceType != null) {
                    // "0" is stored as an empty string, matching what the tab list stores for id
                    // -1, and the same value is set as the application's dance type.
                    danceSelect = danceSelect.equals("0") ? "" : danceSelect;
                    PreferenceUtil.getInstance(getActivity()).setString("danceSelect", danceSelect);

                    MainApplication.getInstance().setDanceType(danceSelect);
                }
                // The event is posted whether or not extras arrived, so any 10001 result refreshes
                // the list, and this fragment receives the event too.
                EventBus.getDefault().post(new UpdataDanceType());
            } else {
                EventBus.getDefault().post(new UpdataDanceType());
            }
        }
    }

    /**
     * Updated by the feed's scroll listener set up in initialization.
     */
    int lastItem;
    /**
     * 记录按钮的动画
     */
    AnimatorSet hideAnimatorSet;
    /**
     * Only one of the two sets runs at a time, because each animation cancels the other before it
     * starts.
     */
    AnimatorSet backAnimatorSet;

    /**
     * 按钮上移动画
     */
    private void animateBack() {
        //如果按钮在动画显示
        if (layoutDancePick != null) {
            // A running hide is cancelled first. A running show is left to finish instead of being
            // restarted. The button then slides from its current offset back to 0 over 300 ms.
            if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
                hideAnimatorSet.cancel();
            }

            if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
                backAnimatorSet = new AnimatorSet();
                ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(layoutDancePick, "translationY", layoutDancePick
                    .getTranslationY(), 0);

                ArrayList<Animator> animators = new ArrayList<Animator>();
                animators.add(footerAnimator);
                backAnimatorSet.setDuration(300);
                backAnimatorSet.playTogether(animators);
                backAnimatorSet.start();
            }
        }
    }

    /**
     * 按钮隐藏的动画
     */

    private void animateHide() {
        //如果按钮未显示
        if (layoutDancePick != null) {
            if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
                backAnimatorSet.cancel();
            }
            // The button slides down by its height plus its bottom margin over 200 ms, which takes
            // it fully past its resting edge. Example: a height of 120 and a margin of 30 give a
            // translation of 150 px. The cast needs layoutDancePick to sit in a RelativeLayout.
            if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
                hideAnimatorSet = new AnimatorSet();
                RelativeLayout.LayoutParams
                    lp = (RelativeLayout.LayoutParams) layoutDancePick.getLayoutParams();
                int fabBottomMargin = lp.bottomMargin;
                ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(layoutDancePick, "translationY", layoutDancePick
                    .getTranslationY(), layoutDancePick.getHeight() + fabBottomMargin);

                ArrayList<Animator> animators = new ArrayList<Animator>();
                animators.add(footerAnimator);
                hideAnimatorSet.setDuration(200);
                hideAnimatorSet.playTogether(animators);
                hideAnimatorSet.start();
            }
        }
    }


    /**
     * Drives the dance pick button: the top row shows it, a downward fling hides it, and an upward
     * fling shows it again. The direction comes from comparing the first visible row with the
     * value saved on the previous call.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        int lastPosition = 0;
        int state = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the latest scroll state is kept, so onScroll can act on flings alone.
            state = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //headerView 处于顶部，显示动画
            if (firstVisibleItem == 0) {
                animateBack();
            }
            if (firstVisibleItem > 0) {
                //向下滑
                if (firstVisibleItem > lastPosition && state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    animateHide();
                }
                //向上滑
                if (firstVisibleItem < lastPosition && state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    animateBack();
                }
            }
            lastPosition = firstVisibleItem;
        }
    };

    private void showPopupWindow(View anchorView) {
        View contentView = getPopupWindowContentView();
        // The popup is focusable and sized to its content, and a new one is built on every tap.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ImageView tagup;
        ImageView tagdown;
        tagup = (ImageView) contentView.findViewById(R.id.iv_tagup);
        tagdown = (ImageView) contentView.findViewById(R.id.iv_tagdown);
        // When popShowUp reports true, the downward arrow shows and the upward one hides;
        // otherwise it is the reverse.
        if (PopupWindowUtil.popShowUp(anchorView, contentView)) {
            tagdown.setVisibility(View.VISIBLE);
            tagup.setVisibility(View.GONE);
        } else {
            tagdown.setVisibility(View.GONE);
            tagup.setVisibility(View.VISIBLE);
        }

        // The activity window is dimmed to half opacity while the popup is open, and the dismiss
        // listener restores full opacity.
        setBackgroundAlpha(0.5f);
        // A background drawable is set on the popup, because on older platform versions a
        // PopupWindow without one does not close on outside touches.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);
        // The computed x position is shifted 20 px to the left before the popup is shown.
        windowPos[0] -= 20;
        LogUtil.d("lalalalala", PopupWindowUtil.popShowUp(anchorView, contentView) + "");
        //设置PopupWindow的显示位置,相对anchorView的位置。
        mPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }


    /**
     * 加载布局创建popup_menu的内容视图
     *
     * @return 视图
     */
    private View getPopupWindowContentView() {
        //一个自定义的布局，作为显示的内容
        int layoutId = R.layout.pop_newteaching;//一个显示菜单项的布局
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);

        RelativeLayout layoutCheck = (RelativeLayout) contentView.findViewById(R.id.pop_newteaching_check);
        RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.pop_newteaching_rlayoutDelete);
        // Only the check item gets a listener. It closes the popup, restores the window alpha and
        // opens the weekly ranking.
        layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    setBackgroundAlpha(1f);
                    MobclickAgent.onEvent(getActivity(), "2131231040", "2131231040");
                    context.startActivity(new Intent(context, MomentRankListActivity.class).putExtra("type", "week"));
                }
            }
        });

        return contentView;
    }


    public void setBackgroundAlpha(float bgAlpha) {
        // context must be the hosting Activity, since it is cast to reach the window. An alpha of
        // 0.5 dims the whole window, and 1 restores it.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 轮播图适配器
     */
    class BannerViewAdapter extends BasePagerAdapter<FocusBean> {
        public BannerViewAdapter(Context context, List<FocusBean> list) {
            super(context, list);
        }

        @Override
        public View onCreateView(int position) {
            // Each page view is inflated fresh for its position and bound at once.
            View inflate = View.inflate(NewTeachingHomeFragment.this.getContext(), R.layout.item_banner_image, null);
            ImageView iv_banner = (ImageView) inflate.findViewById(R.id.iv_banner);
            bindBannerData(position, iv_banner);
            return inflate;
        }

        private void bindBannerData(int position, ImageView iv_banner) {
            final FocusBean focusBean = list.get(position);
            // Covers load from the image host with a thumbnail suffix. A black placeholder shows
            // while loading, and the main color shows on error.
            Picasso.with(NewTeachingHomeFragment.this.context).load("http://cdn-host.example" + focusBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).error(R.color.main_color)
                    .into(iv_banner);
            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus type 1 opens a moment (the picture screen for moment type 1, the video
                    // screen for 2 or 3). Type 2 opens the link in a web page, and type 3 opens a
                    // user profile. Type 4 opens a tag by tag type: "1" attention, "2"
                    // competitions, and any other value the general tag page.
                    int type = focusBean.getType();
                    if (1 == type) {
                        int momentId = focusBean.getMoment().getId();
                        int momentType = focusBean.getMoment().getType();
                        if (1 == momentType) {
                            MobclickAgent.onEvent(getActivity(), "2131231050", "2131231050");
                            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                        } else if (2 == momentType || 3 == momentType) {
                            MobclickAgent.onEvent(getActivity(), "2131231051", "2131231051");
                            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                        }
                    } else if (2 == type) {
                        String link = focusBean.getLink();
                        MobclickAgent.onEvent(getActivity(), "2131231123", "2131231123");
                        startActivity(new Intent(getActivity(), WebPageActivity.class).putExtra("link", link));
                    } else if (3 == type) {
                        int userId = focusBean.getUser().getId();
                        MobclickAgent.onEvent(getActivity(), "2131231049", "2131231049");
                        startActivity(new Intent(NewTeachingHomeFragment.this.context, NewUserInfoActivity.class).putExtra("userId", userId));
                    } else if (4 == type) {
                        String tagName = focusBean.getTag().getName();
                        String tagType = focusBean.getTag().getType();
                        if ("1".equals(tagType)) {
                            MobclickAgent.onEvent(getActivity(), "2131230982", "2131230982");
                            mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", tagName));
                        } else if ("2".equals(tagType)) {
                            MobclickAgent.onEvent(getActivity(), "2131230986", "2131230986");
                            mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", tagName));
                        } else {
                            MobclickAgent.onEvent(getActivity(), "2131231077", "2131231077");
                            mContext.startActivity(new Intent(NewTeachingHomeFragment.this.context, TagActivity.class).putExtra("tagName", tagName));
                        }
                    }
                }
            });
        }
    }
}
