/*
 * Builds a discovery screen as a fragment that inflates one scrolling layout and fills its
 * sections from several separate server requests: a rotating banner, a topic heading, a marquee of
 * tags, a row of popular users, a category row, a horizontal list of hot posts and a
 * recommended-image strip. onCreateView issues each request once, and each callback parses the
 * JSON response into beans and stores them in fragment fields. The callback then attaches an
 * adapter or notifies one. HotListAdapter, TypeListAdapter and MyRecyclerAdapter read those
 * fragment fields directly at bind time, so a list must be filled or assigned before its adapter
 * is notified. Taps on banners, posts and categories are routed by a numeric or string type to
 * detail, web, profile or tag screens, while the top bar fades in with scrolling and a UserEvent
 * from EventBus refreshes the user's avatar.
 */
package cn.selvoto.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.NearDancerActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.adapter.ComplexViewMF;
import cn.selvoto.adapter.HotUserAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.FuJinBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.MyTjBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SearchUserBean;
import cn.selvoto.bean.TagBannerBean;
import cn.selvoto.bean.TagInfoBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StatusBarUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obbedex.looperviewpager.base.BasePagerAdapter;
import com.obbedex.looperviewpager.indicator.AnimatorCircleIndicator;
import com.obbedex.looperviewpager.viewpager.AutoLoopViewPager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so the nearby-dancers card and the search card share one onClick
 * that switches on the view id.
 */
public class NewFindNewFragment extends MyFragment implements View.OnClickListener {

    private RoundedImageView rivbg; // 背景
    private RoundedImageView rivIcon;//我的头像
    private TextView tvTitle;
    private TextView tvParticipantsNmu;
    private TextView tvTopic;
    private TextView tvDescribe;
    private TextView tvHotValue;
    private TextView tvRenQi;
    private RecyclerView rgv;
    private RelativeLayout rLayoutRenQI;
    private RecyclerView rtuijian,typeList, hotlist;
    private RelativeLayout rlayoutPeopleNearby;
    private RelativeLayout rlayoutSearch;
    private RelativeLayout layout_top_search;
    private AutoLoopViewPager viewpager;
    private AnimatorCircleIndicator indicator;
    private MarqueeView marqueeView; //跑马灯
    private View view;
    private HotListAdapter hotListAdapter;
    private HotUserAdapter mAdapter;
    private MyTjBean myTjBean;
    /**
     * Hot posts shown by HotListAdapter; the initHotList callback appends to it and skips null
     * items.
     */
    private List<MomentsBean> hotList;
    /**
     * Recommended entries read by MyRecyclerAdapter; getUri assigns this together with myTjBean,
     * so both refer to the same list.
     */
    private List<MyTjBean.ImagesBean> images;
    private TypeListAdapter typeListAdapter;
    private MyRecyclerAdapter myRecyclerAdapter;
    /**
     * Popular users gathered from the hot-user request and handed to HotUserAdapter; its size is
     * also shown as the +N count.
     */
    private List<UserBean> dataList = new ArrayList<>();
    private BannerViewAdapter bannerViewAdapter;

    /**
     * initBannerData sets this before its request and its callbacks clear it; the initHotList
     * success callback clears it as well, because both use this one flag.
     */
    private boolean isLoading = false;
    /**
     * Section id passed to the banner request.
     */
    private int sectionId = 86;
    /**
     * When true, the banner success path clears bannerImages a second time and resets the flag
     * before appending.
     */
    private boolean isRefresh;//是否进行了刷新
    private List<FocusBean> bannerImages = new ArrayList<>();
    /**
     * Category entries shown by TypeListAdapter: every menu entry except the first, which sets the
     * nearby card's background instead.
     */
    private List<FuJinBean.EntitiesBean> entityList = new ArrayList<>();
    private UserBean userBean;

    private ScrollView mScrollView;
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;
    /**
     * Scroll distance in pixels over which the top bar goes from transparent to opaque; past it
     * the alpha stays at END_ALPHA.
     */
    private int fadingHeight = 300;
    /**
     * The mutated background of the top bar; the scroll listener changes its alpha in place.
     */
    private Drawable drawable;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a second onCreateView on the same instance
        // returns it as is and skips every request and the EventBus registration below.
        if (null == view) {
            view = View.inflate(getActivity(), R.layout.frag_findnew, null);
            // Registered once, together with the inflation, and unregistered in onDestroy;
            // onEventMainThread receives UserEvent through this registration.
            EventBus.getDefault().register(this);

            // Must run first, because every init method below uses the view fields it assigns.
            findViewById();
            initStatusBar();
            // Creates mAdapter before initHotUserData runs, because that request's callback calls
            // mAdapter.setData.
            initialization();
            refreshViewData();
            initTopicLabel();
            initHotUserData();
            initBannerData();
            initTypeList();
            initLabelList();
            initHotList();
            getUri();
        }


        return view;
    }



    /**
     * Requests the tag list and turns it into the marquee: ComplexViewMF builds a RelativeLayout
     * for each TagBannerBean entity, and tapping one opens TagActivity with that entity's name as
     * tagName. The failure callback does nothing.
     */
    private void initLabelList() {
        DaoUtil.getInstance().tagDao.getTagList(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                TagBannerBean moment = gson.fromJson(content, TagBannerBean.class);
                List<TagBannerBean.EntitiesBean> entitiesBeen = moment.getEntities();

                final MarqueeFactory<RelativeLayout, TagBannerBean.EntitiesBean> marqueeFactory = new ComplexViewMF(getContext());
                marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<RelativeLayout, TagBannerBean.EntitiesBean>() {
                    @Override
                    public void onItemClickListener(MarqueeFactory.ViewHolder<RelativeLayout, TagBannerBean.EntitiesBean> holder) {
                        startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", holder.data.getName()));
                    }
                });
                marqueeFactory.setData(entitiesBeen);
                // The animations and the factory are set before startFlipping, so flipping runs
                // over the new items with the in_top and out_bottom pair.
                marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                marqueeView.setMarqueeFactory(marqueeFactory);
                marqueeView.startFlipping();



            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });

    }

    /**
     * Loads the featured topic: the name is shown wrapped in # marks, so a name Dance reads "#
     * Dance  #". The attention count is followed by 人参加, and tapping the title opens TagActivity
     * for that name. Failures are ignored.
     */
    private void initTopicLabel() {
        final DaoUtil instance = DaoUtil.getInstance();
        instance.momentsDao.getMomentsForTopicLabel(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                final TagInfoBean tagInfo = JSONObject.parseObject(content, TagInfoBean.class);

                tvTitle.setText("#  " + tagInfo.getName() + "  #");

                tvParticipantsNmu.setText(tagInfo.getAttentionCount() + "人参加");

                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", tagInfo.getName()));
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshViewData() {

        // Chooses the avatar from the application's user state in three cases. A logged-in user
        // whose bean has an avatar gets the CDN path with the !thumb.avatar suffix. A logged-in
        // user with no avatar shows default_avatar. A logged-out user, or one with no bean, shows
        // mine_avatar. No request is made here.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            userBean = MainApplication.getInstance().getUserBean();
            //设置头像
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity()).load("http://cdn.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(rivIcon);
            } else {
                rivIcon.setImageResource(R.drawable.default_avatar);
            }
        } else {
            rivIcon.setImageResource(R.drawable.mine_avatar);
        }
    }

    /**
     * Shows the cached avatar at once; then, for a logged-in user, reLoad fetches fresh user info
     * and its callback refreshes the avatar again.
     */
    public void refreshView() {
        refreshViewData();
        reLoad();

    }
    /**
     * Resumes the marquee each time the fragment starts; onStop pauses it, so the marquee flips
     * only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    /**
     * Runs only for a logged-in user. It fetches the user's info by usId, writes it to the local
     * database, replaces the application's UserBean and then calls refreshViewData. Failures are
     * ignored, so the avatar shown before stays.
     */
    private void reLoad() {
        if (MainApplication.getInstance().isLogined()) {
            final DaoUtil instance = DaoUtil.getInstance();
            instance.usersDao.getInfo(MainApplication.getInstance().getUsId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    UserBean userBean = JSON.parseObject(content, UserBean.class);

                    FileBean avatar = userBean.getAvatar();

                    // The bean is saved and then set on the application before refreshViewData,
                    // because refreshViewData reads the avatar from MainApplication's bean, not
                    // from this response.
                    instance.userBeanToDB(userBean);

                    MainApplication.getInstance().setUserBean(userBean);

                    refreshViewData();
                }

                @Override
                public void onFailure(int statusCode, String msg) {

                }
            });
        }
    }

    /**
     * 滑动监听
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initStatusBar() {

        // mutate() gives this drawable its own state, so changing its alpha does not affect other
        // views drawn from the same app_default_black resource.
        drawable = getResources().getDrawable(R.color.app_default_black).mutate();

        // The top bar starts fully transparent and fills in as the page scrolls.
        drawable.setAlpha(START_ALPHA);

        layout_top_search.setBackgroundDrawable(drawable);

        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is clamped to 0..fadingHeight, which keeps alpha in 0..255. With
                // fadingHeight 300, scrollY 150 gives 0 + 150 * 255 / 300 = 127 under integer
                // division, and any scrollY of 300 or more gives 255.
                if (scrollY > fadingHeight) {
                    scrollY = fadingHeight;
                } else if (scrollY < 0) {
                    scrollY = 0;
                }
                drawable.setAlpha(START_ALPHA + scrollY * (END_ALPHA - START_ALPHA) / fadingHeight);
                // StatusBarUtil receives the same computed alpha as the top bar background.
                StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), START_ALPHA + scrollY * (END_ALPHA - START_ALPHA) / fadingHeight, null);
            }
        });
    }

    /**
     * 显示热门列表
     */
    private void initHotList() {
        // The list and its adapter are created before the request, so getItemCount sees an empty
        // list until the callback appends.
        hotList = new ArrayList<>();
        hotListAdapter = new HotListAdapter(getActivity());
        hotlist.setAdapter(hotListAdapter);
        final DaoUtil instance = DaoUtil.getInstance();
        instance.momentsDao.getHotMomentsForPages(true, 0, 0L, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // Clears the isLoading flag that is shared with initBannerData.
                isLoading = false;
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                // A body that fastjson parses to null shows the empty-load toast and leaves
                // hotList unchanged.
                if (null == pageBean) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                } else {
                    // entities is a JSON string, parsed a second time into MomentsBean items. Null
                    // items are skipped so onBindViewHolder never gets a null bean, and the
                    // adapter is notified once after the whole batch.
                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                    if (momentsBeans != null && momentsBeans.size() > 0) {
                        for (int i = 0; i < momentsBeans.size(); i++) {
                            MomentsBean momentsBean = momentsBeans.get(i);
                            if (momentsBean != null) {
                                hotList.add(momentsBean);
                            }
                        }
                        hotListAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
            }
        });
        // Horizontal row with a DividerItemDecoration built with 0 as its second argument.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        hotlist.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotlist.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
    }


    /**
     * Gson parse of the recommendation response; an empty body gives null, which getUri checks,
     * and malformed JSON makes Gson throw.
     */
    private MyTjBean proGress(String json) {
        return new Gson().fromJson(json, MyTjBean.class);
    }




    /**
     * Fetches the recommended-image strip with a plain GET, and an error shows a long toast. On
     * success, the layout manager and a new MyRecyclerAdapter are attached inside the callback,
     * after myTjBean and images are set, because the adapter reads both when it binds.
     */
    public void getUri() {
        OkHttpUtils.get().url("http://api.example/images").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                MyTjBean bean = proGress(response);
                // Stops on a null bean or an absent images list, leaving rtuijian without an
                // adapter; an empty list passes and gives an adapter with zero items.
                if (bean == null || bean.getImages() == null) {
                    return;
                }
                myTjBean = bean;
                images = myTjBean.getImages();
                Log.e("images==", images.size() + "");
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                rtuijian.setLayoutManager(layoutManager);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                myRecyclerAdapter = new MyRecyclerAdapter(getActivity());
                rtuijian.setAdapter(myRecyclerAdapter);


            }
        });
    }

    /**
     * 监听控件的操作
     */

    @Override
    public void onClick(View v) {
        // The nearby-dancers card needs login: a logged-out user goes to LoginActivity, and a
        // logged-in one records the Find_near_dancer analytics event and opens NearDancerActivity.
        // Search opens SearchActivity with no login check. Any other id does nothing.
        switch (v.getId()) {
            case R.id.frag_findnew_rlayoutPeopleNearby:
                if (!MainApplication.getInstance().isLogined()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getContext(), "Find_near_dancer", "Find_near_dancer");
                    startActivity(new Intent(getContext(), NearDancerActivity.class));

                }
                break;
            case R.id.frag_findnew_rlayoutSearch:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
        }
    }

    /**
     * 请求轮播图数据
     */
    private void initBannerData() {
        // Setting isLoading before the request keeps a repeat call from sending a second banner
        // request until a callback clears the flag.
        if (!isLoading) {
            isLoading = true;
            final DaoUtil instance = DaoUtil.getInstance();
            instance.focusDao.getFocuses(sectionId, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    // Only non-empty content clears the list and the flag; an empty body leaves
                    // both as they were.
                    if (!TextUtils.isEmpty(content)) {
                        bannerImages.clear();
                        isLoading = false;
                        // The banners sit under the response object's entities key and are parsed
                        // as a FocusBean array. With an empty array nothing is added and
                        // initBannerView is not called.
                        List<FocusBean> focusBeans = JSON.parseArray(JSON.parseObject(content).getString("entities"), FocusBean.class);
                        if (focusBeans != null && focusBeans.size() > 0) {
                            if (isRefresh) {
                                bannerImages.clear();
                                isRefresh = false;
                            }
                            bannerImages.addAll(focusBeans);
                            // Builds a fresh pager adapter over bannerImages each time banners
                            // arrive.
                            initBannerView();
                        }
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
     * 动态选择
     */
    private void initTypeList() {
        // Loads the menu entries. The first entry supplies the nearby card's background when its
        // click type is xy, its name is 附近 and it has a file. Entries from index 1 on become
        // entityList for the category row. The layout manager and adapter below are set up right
        // after the request is made, and the callback notifies that adapter.
        DaoUtil.getInstance().menusDao.GetMenusList(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                FuJinBean fuJinBean = new Gson().fromJson(content, FuJinBean.class);
                if (fuJinBean.getEntities() != null && fuJinBean.getEntities().size() > 0) {
                    FuJinBean.EntitiesBean entitiesBean = fuJinBean.getEntities().get(0);
                    // The first entry's click type must be non-null, because equals is called on
                    // it; the name check runs only when the type is xy.
                    if (entitiesBean.getSelvoto_click_type().equals("xy") && entitiesBean.getSelvoto_name().equals("附近") && entitiesBean.getFile() != null) {
                        Glide.with(getContext()).load("http://cdn.example" + entitiesBean.getFile().getPath()).into(rivbg);

                    }


                    // subList(1, size) is a view of the parsed list without its first entry: five
                    // entries give four cells, and a single entry gives an empty row.
                    // TypeListAdapter reads entityList when it binds, so assigning the new list
                    // before notifyDataSetChanged is enough.
                    if (fuJinBean.getEntities().size() >= 1) {
                        entityList = fuJinBean.getEntities().subList(1, fuJinBean.getEntities().size());
                    }
                    typeListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        typeList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeList.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        typeListAdapter = new TypeListAdapter(getActivity());
        typeList.setAdapter(typeListAdapter);

    }

    /**
     * 请求当日+人气用户
     */
    private void initHotUserData() {
        // Requests popular users with the arguments day, 1 and 30. Results are appended to
        // dataList, which nothing here clears, and the whole list goes to HotUserAdapter. The +N
        // badge shows the list size, so 30 users read +30.
        DaoUtil.getInstance().usersDao.searchHotUser("day", 1, 30, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchUserBean userBean = JSON.parseObject(content, SearchUserBean.class);

                if (userBean != null) {
                    List<UserBean> entities = userBean.getEntities();
                    if (entities != null && entities.size() > 0) {
                        dataList.addAll(entities);
                    }
                    // The rank cell is a fifth of the window wide: 1080 / 5 = 216 px on a 1080 px
                    // window. requestLayout applies the changed width. This happens only when the
                    // response parses to a bean.
                    int itemW = MainApplication.getWindowWidth() / 5;
                    rLayoutRenQI.getLayoutParams().width = itemW;
                    rLayoutRenQI.requestLayout();

                    tvRenQi.setText("+" + dataList.size());

                    mAdapter.setData(dataList);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("msg", msg);
            }
        });
    }

    /**
     * Creates a pager adapter over bannerImages, sets the scroll factor and the 10000 ms interval,
     * and starts auto scrolling. The indicator is attached last, once the pager has its adapter.
     */
    private void initBannerView() {
        bannerViewAdapter = new BannerViewAdapter(getContext(), bannerImages);
        viewpager.setAdapter(bannerViewAdapter);
        viewpager.setAutoScrollDurationFactor(5.0); // scroller滑动速度
        viewpager.setInterval(10000L); // 设置时间间隔
        viewpager.startAutoScroll();
        indicator.setViewPager(viewpager);
    }

    /**
     * Gives the popular-user row a horizontal LinearLayoutManager that is not reversed; the row
     * stays empty until initHotUserData calls setData.
     */
    private void initialization() {
        rgv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HotUserAdapter(getContext());
        rgv.setAdapter(mAdapter);
    }

    /**
     * 查找id
     */
    private void findViewById() {
        // Looks up every view the fragment later uses. Each cast must match the layout's view
        // type, or a ClassCastException is thrown while the view is created.
        viewpager = (AutoLoopViewPager) view.findViewById(R.id.viewPager);
        indicator = (AnimatorCircleIndicator) view.findViewById(R.id.animatorCircleIndicator);
        tvTitle = (TextView) view.findViewById(R.id.frag_findnew_tvTitle); //话题标签
        tvParticipantsNmu = (TextView) view.findViewById(R.id.frag_findnew_tvParticipantsNmu);
        tvTopic = (TextView) view.findViewById(R.id.frag_findnew_tvTopic);
        tvDescribe = (TextView) view.findViewById(R.id.frag_findnew_tvDescribe);
        tvHotValue = (TextView) view.findViewById(R.id.frag_findnew_tvHotValue);
        rgv = (RecyclerView) view.findViewById(R.id.frag_findnew_gv);
        rivbg = (RoundedImageView) view.findViewById(R.id.frag_findnew_rivbg);
        rtuijian = (RecyclerView) view.findViewById(R.id.recyclerView_tuijian);
        typeList = (RecyclerView) view.findViewById(R.id.recyclerView_list);
        hotlist = (RecyclerView) view.findViewById(R.id.recyclerView_hotlist);
        rlayoutPeopleNearby = (RelativeLayout) view.findViewById(R.id.frag_findnew_rlayoutPeopleNearby);
        rlayoutSearch = (RelativeLayout) view.findViewById(R.id.frag_findnew_rlayoutSearch);
        //监听
        mScrollView = (ScrollView) view.findViewById(R.id.frag_findnew_scrollview);
        layout_top_search = (RelativeLayout) view.findViewById(R.id.rl_top);
        rivIcon = (RoundedImageView) view.findViewById(R.id.frag_findnew_rivIcon);
        marqueeView = (MarqueeView) view.findViewById(R.id.frag_findnew_mv);
        rLayoutRenQI = (RelativeLayout) view.findViewById(R.id.frag_findnew_rlayoutrenqi);
        tvRenQi = (TextView) view.findViewById(R.id.tv_rank);

        // 监听事件
        rlayoutPeopleNearby.setOnClickListener(this);
        rlayoutSearch.setOnClickListener(this);

    }

    // 更新头像
    public void onEventMainThread(UserEvent event) {
        // EventBus calls methods named onEventMainThread on the main thread for each posted
        // UserEvent; this one redoes the avatar refresh and, when logged in, fetches the user
        // again.
        refreshView();
    }

    /**
     * Undoes the EventBus registration from onCreateView and stops the banner's auto scroll;
     * viewpager is null only if findViewById never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (viewpager != null) {
            viewpager.stopAutoScroll();
        }
    }

    /**
     * Banner pager adapter: for each position it inflates item_banner_image and binds the
     * FocusBean at that index of the list given to the constructor.
     */
    class BannerViewAdapter extends BasePagerAdapter<FocusBean> {
        public BannerViewAdapter(Context context, List<FocusBean> list) {
            super(context, list);
        }

        @Override
        public View onCreateView(int position) {
            View inflate = View.inflate(NewFindNewFragment.this.getContext(), R.layout.item_banner_image, null);

            ImageView iv_banner = (ImageView) inflate.findViewById(R.id.iv_banner);

            bindBannerData(position, iv_banner);

            return inflate;
        }

        /**
         * Loads the cover thumbnail and sets the tap route by banner type. Type 1 opens the linked
         * post: moment type 1 opens the picture screen, 2 or 3 opens the video screen, and other
         * moment types do nothing. Type 2 opens the link in WebPageActivity, 3 opens the user's
         * profile and 4 opens a tag screen. Other banner types do nothing.
         */
        private void bindBannerData(int position, ImageView iv_banner) {
            final FocusBean focusBean = list.get(position);

            // getCover() must be non-null for each banner; its path is joined to the CDN base with
            // the !thumb.common suffix.
            Picasso.with(NewFindNewFragment.this.getContext()).load("http://cdn.example" + focusBean.getCover().getPath() + "!thumb.common").into(iv_banner);

            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = focusBean.getType();
                    if (1 == type) {
                        int momentId = focusBean.getMoment().getId();
                        int momentType = focusBean.getMoment().getType();
                        if (1 == momentType) {
                            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                        } else if (2 == momentType || 3 == momentType) {
                            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                        }
                    } else if (2 == type) {
                        String link = focusBean.getLink();

                        startActivity(new Intent(getActivity(), WebPageActivity.class).putExtra("link", link));
                    } else if (3 == type) {
                        int userId = focusBean.getUser().getId();

                        startActivity(new Intent(NewFindNewFragment.this.getContext(), NewUserInfoActivity.class).putExtra("userId", userId));
                    } else if (4 == type) {
                        // A tag banner compares the tag's type as a string. 1 opens
                        // AttentionActivity, 2 opens CompetitionsActivity, and any other value,
                        // null included, opens TagActivity; each gets the tag name.
                        String tagName = focusBean.getTag().getName();
                        String tagType = focusBean.getTag().getType();
                        if ("1".equals(tagType)) {
                            mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", tagName));
                        } else if ("2".equals(tagType)) {
                            mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", tagName));
                        } else {
                            mContext.startActivity(new Intent(NewFindNewFragment.this.getContext(), TagActivity.class).putExtra("tagName", tagName));

                        }
                    }
                }
            });
        }


    }

    /**
     * 主页面拉动列表
     */
    class HotListAdapter extends RecyclerView.Adapter<HotListAdapter.MyViewHolder> {
        /**
         * Binds hotList items as fixed-size portrait cards; the list is the fragment's own field,
         * so items that initHotList appends show after notifyDataSetChanged.
         */
        private LayoutInflater inflater;
        private int mItemW;

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv;
            public RoundedImageView image_uiui;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Only the image is looked up; tv is never assigned in this holder.
                image_uiui = (RoundedImageView) itemView.findViewById(R.id.view_newfindnew_typelist_riv);

            }

        }

        private int mItemH;

        public HotListAdapter(Context context) {

            inflater = LayoutInflater.from(context);
            int dp5 = UIUtils.dpToPx(5);
            int windowWidth = MainApplication.getWindowWidth();
            // Width is two sevenths of the window less five 5 dp gaps, and height is that width
            // times 16 / 9. With a 1080 px window and dp5 of 15, (1080 - 75) * 2 / 7 gives 287 px
            // wide and 287.14 * 16 / 9 gives 510 px tall, both truncated to int.
            mItemH = (int) ((windowWidth - dp5 * 5) * (2 / 7f) * 16 / 9);
            mItemW = (int) ((windowWidth - dp5 * 5) * (2 / 7f));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_newfindnew_typelist, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // The size is set on every bind because recycled holders keep their old layout params;
            // requestLayout applies the new ones.
            holder.image_uiui.getLayoutParams().height = mItemH;
            holder.image_uiui.getLayoutParams().width = mItemW;
            holder.image_uiui.requestLayout();

            final MomentsBean momentsBean = hotList.get(position);

            // The cover, when present, is loaded here; the type branches below may load it again
            // or, when there is no cover, load a fallback image.
            FileBean fileBean = momentsBean.getCover();
            if (fileBean != null) {
                Picasso.with(getContext()).load("http://cdn.example" + fileBean.getPath() + "!thumb.common").into(holder.image_uiui);
                LogUtil.e("附近舞者-->", fileBean.getPath());
            } else {
                LogUtil.e("附近舞者-null->", "");
            }


            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();

            // A type 1 post without a cover falls back to the file of the first content in the
            // first catalog; nothing loads if any step of that chain is missing.
            if (1 == momentsBean.getType()) {
                if (momentsBean.getCover() != null) {
                    Picasso.with(getContext()).load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.image_uiui);
                } else {
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            if (catalogContentBeans.get(0).getFile() != null) {
                                Picasso.with(getContext()).load("http://cdn.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").into(holder.image_uiui);
                            }
                        }
                    }
                }
            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                if (momentsBean.getCover() != null) {
                    Picasso.with(getContext()).load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.image_uiui);
                }

                // For types 2 and 3 with no cover, the fallback is the video thumbnail of the
                // first catalog's first content file, with the same CDN base and suffix.
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null && momentsBean.getCover() == null) {
                        Picasso.with(getContext()).load("http://cdn.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").into(holder.image_uiui);
                    }
                }

            }


            // type and momentsBean are captured by the listener, and each bind sets a new
            // listener, so a recycled holder opens the post it now shows.
            final int type = momentsBean.getType();
            holder.image_uiui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These checks are tried in order: the VR player, RTXActivity when info is
                    // non-empty, then the picture or video screen according to type. The first
                    // match starts its screen and the tap ends there.
                    if (momentsBean.getVr() == 1) {
                        // The VR route needs vr == 1 plus the whole chain of catalog, content,
                        // file and video info; if any step is missing, control moves on to the
                        // checks below.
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
                                        // The VR player receives the video's origin as VR_URL,
                                        // together with the post id and praise count.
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
                        getActivity().startActivity(new Intent(getContext(),
                                RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                        return;
                    }
                    // Types other than 1, 2 and 3 start nothing.
                    if (1 == type) {
                        startActivity(new Intent(getContext(), NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
                    } else if (2 == type || 3 == type) {
                        startActivity(new Intent(getContext(), NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // hotList is created in initHotList before this adapter is constructed, so it is not
            // null here.
            return hotList.size();
        }


    }

    /**
     * 选择列表
     */
    class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.MyViewHolder> {
        /**
         * Category row over entityList; each cell is half the window less three 5 dp gaps wide,
         * with a 16:9 image.
         */
        private LayoutInflater inflater;

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv;
            public RelativeLayout layout;
            public RoundedImageView image_uiui;

            public MyViewHolder(View itemView) {
                super(itemView);
                image_uiui = (RoundedImageView) itemView.findViewById(R.id.view_newfindnew_typelist_riv);
                tv = (TextView) itemView.findViewById(R.id.view_newfindnew_typelist_tv);
                layout = (RelativeLayout) itemView.findViewById(R.id.view_newfindnew_typelist_rlayout);
            }

        }

        private int mItemH;
        private int mItemW;

        public TypeListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            int windowWidth = MainApplication.getWindowWidth();
            int dp5 = UIUtils.dpToPx(5);
            // Integer arithmetic runs left to right: with a 1080 px window and dp5 of 15, (1080 -
            // 45) / 2 = 517 px wide, then 517 * 9 / 16 = 290 px tall.
            mItemH = (windowWidth - dp5 * 3) / 2 * 9 / 16; // 比例 16：9
            mItemW = (windowWidth - dp5 * 3) / 2;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_newfindnew_typelist, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            holder.image_uiui.getLayoutParams().height = mItemH;
            holder.image_uiui.getLayoutParams().width = mItemW;
            holder.image_uiui.requestLayout();
            // Reads the fragment's entityList, so binding uses whatever list initTypeList last
            // assigned.
            final FuJinBean.EntitiesBean entitiesBean = entityList.get(position);
            if (entitiesBean.getFile() != null) {
                Picasso.with(getActivity()).load("http://cdn.example" + entitiesBean.getFile().getPath()).into(holder.image_uiui);
            }
            // getSelvoto_name() must be non-null; the label is trimmed, but the xy toast shows the
            // untrimmed name.
            holder.tv.setText(entitiesBean.getSelvoto_name().trim());
            // The click type chooses the action. xy toasts the name, user opens a profile, moment
            // opens the post by its type, web opens selvoto_click as a link and tag opens it as a
            // tag name. Any other value does nothing, and a null click type fails at the first
            // equals.
            final String str = entitiesBean.getSelvoto_click_type();
            final String strname = entitiesBean.getSelvoto_name();
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (str.equals("xy")) {
                        ToastUtil.showToast(strname);
                    } else if (str.equals("user")) {
                        // For "user", selvoto_click must be a decimal integer; Integer.parseInt
                        // throws NumberFormatException otherwise.
                        startActivity(new Intent(getContext(), NewUserInfoActivity.class).putExtra("userId", Integer.parseInt(entitiesBean.getSelvoto_click())));
                    } else if (str.equals("moment")) {
                        // A moment entry without a moment bean does nothing, and neither do moment
                        // types other than 1, 2 and 3.
                        if (entitiesBean.getMoment() != null) {
                            int momentId = entitiesBean.getMoment().getId();
                            int momentType = entitiesBean.getMoment().getType();
                            if (1 == momentType) {
                                startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                            } else if (2 == momentType || 3 == momentType) {
                                startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                            }
                        }
                    } else if (str.equals("web")) {
                        startActivity(new Intent(getContext(), WebPageActivity.class).putExtra("link", entitiesBean.getSelvoto_click()));
                    } else if (str.equals("tag")) {
                        startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", entitiesBean.getSelvoto_click()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return entityList.size();
        }

    }

    /**
     * 推荐列表
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        /**
         * Recommended strip over images; getItemCount reads myTjBean.getImages(), the same list,
         * since getUri sets both together.
         */
        private LayoutInflater inflater;

        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_uiui;

            public MyViewHolder(View itemView) {
                super(itemView);
                image_uiui = (ImageView) itemView.findViewById(R.id.image_uiui);
            }

        }

        public MyRecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragmentz_xiaotu, parent, false);
            return new MyViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Shows the first avatar of each entry, so every entry needs at least one avatar; an
            // empty avatars list throws IndexOutOfBoundsException.
            String internetUrl = "http://cdn.example" + images.get(position).getAvatars().get(0).getPath();
            Log.e("internetUrl==", internetUrl);
            Picasso.with(getActivity()).load(internetUrl).into(holder.image_uiui);
        }

        @Override
        public int getItemCount() {
            return myTjBean.getImages().size();
        }

    }
}
