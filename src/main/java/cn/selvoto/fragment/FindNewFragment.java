/*
 * Builds the discovery screen: a self-looping banner, a horizontal strip of hot users, a
 * horizontal strip of activity menu entries, a recommendation image strip with two section titles,
 * and buttons that open other screens. onCreateView inflates the layout and starts the
 * recommendation request. onActivityCreated then registers with EventBus, binds the views in
 * initView and, in initData, issues the banner, hot user, menu and dance type requests, whose
 * callbacks fill lists that the nested adapters read directly. A dance type choice comes back
 * through onActivityResult, which posts an UpdataDanceType event that this fragment also receives
 * and uses to reload the banner. onDestroy unregisters and stops the banner's auto scroll.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AlbumActivity;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.LookNewActivity;
import cn.selvoto.activity.MineDownloadActivity;
import cn.selvoto.activity.NearDancerActivity;
import cn.selvoto.activity.NewDanceTypePickActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.OfficialActivity;
import cn.selvoto.activity.PopularityActivity;
import cn.selvoto.activity.RecommendUserActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.adapter.HotUserAdapter;
import cn.selvoto.adapter.NewTeachingTabAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.FuJinBean;
import cn.selvoto.bean.MyTjBean;
import cn.selvoto.bean.SearchUserBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.PushEvent;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Handles clicks for the top bar, the section entries and the search and dance type buttons
 * itself, dispatching on the view id in onClick.
 */
public class FindNewFragment extends Fragment implements View.OnClickListener{
    private View view;
    private RelativeLayout rl_find;
    private RelativeLayout rl_banner;
    //消息
    private RelativeLayout rl_message;
    private AutoLoopViewPager viewPager;
    private ImageButton ib_message_btn;
    private ImageButton ib_publish_btn;
    private AnimatorCircleIndicator circleIndicator;
    private RecyclerView recyclerView;
    private RecyclerView rvHuoDong;
    private BannerViewAdapter bannerViewAdapter;
    private HotUserAdapter mAdapter;
    /**
     * Activity menu entries shown by TypeListAdapter, which reads this field on every call, so
     * pointing it at a new list and notifying is enough to change the strip.
     */
    private List<FuJinBean.EntitiesBean> entityList = new ArrayList<>();
    private TypeListAdapter typeListAdapter;
    private TextView tv_message_tip;
    private TextView bisai;
    private TextView huodong;
    private ImageView iv_list;
    private RecyclerView recyclerView_tuijian;
    private MyRecyclerAdapter myRecyclerAdapter;
    private MyTjBean myTjBean;
    private List<MyTjBean.ImagesBean> images;
    private RelativeLayout rl_near_dancer;
    private RelativeLayout rl_recommend_user;
    private RelativeLayout rl_dance_competition;
    private RelativeLayout rl_activities;
    //下载按钮
    private ImageButton ib_download_btn;
    //推送提示
    private TextView tv_push_tip;
    // 搜索栏
    private ImageView ivDance;
    private RelativeLayout rLayoutSearch;
    private NewTeachingTabAdapter mNewTeachingTabAdapter;
    /**
     * Set by the UpdataDanceType handler before a reload; the banner callback resets it once it
     * has cleared the old images.
     */
    private boolean isRefresh;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    private void initData() {
        // The tab adapter is created before initDanceType issues its request, because that
        // callback calls notifyDataSetChanged on it. It is given the mDanceData instance itself,
        // so filling that list changes its content.
        mNewTeachingTabAdapter = new NewTeachingTabAdapter(getContext(), mDanceData);
        initBannerData();
        iniHotUserData();
        initHuoDongData();
        initDanceType();
    }

    private void initHuoDongData() {
        // The layout manager and adapter below are set up right after this request is issued, and
        // the success callback relies on typeListAdapter existing by the time it runs.
        DaoUtil.getInstance().menusDao.GetMenusList(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                FuJinBean bean = new Gson().fromJson(content, FuJinBean.class);
                // A response that does not parse to a bean hides the strip. An empty or missing
                // entity list leaves the strip and its current items as they are.
                if (bean == null) {
                    rvHuoDong.setVisibility(View.GONE);
                    return;
                }
                if (bean.getEntities() != null && bean.getEntities().size() > 0) {
                    // 跳过第一项
                    if (bean.getEntities().size() >=1) {
                        // entityList becomes a view of the response list from index 1 on. For
                        // example, 5 entities give 4 items (indices 1 to 4), and a single entity
                        // gives an empty strip.
                        entityList = bean.getEntities().subList(1,bean.getEntities().size());
                    }
                    typeListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });

        // Horizontal strip with a fixed divider drawable between items.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvHuoDong.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHuoDong.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL,
            R.drawable.divider_8dp));
        typeListAdapter = new TypeListAdapter(getActivity());
        rvHuoDong.setAdapter(typeListAdapter);
    }

    /**
     * Dance types from the server, shared with the tab adapter and passed to the picker. It holds
     * an ArrayList, which is what lets the Serializable cast in onClick succeed.
     */
    private List<DanceBean> mDanceData = new ArrayList<>();

    private void initDanceType() {
        DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    SelectDanceBean selectDanceBean = JSON.parseObject(content, SelectDanceBean.class);
                    if (selectDanceBean != null) {
                        List<DanceBean> danceBeen = selectDanceBean.getEntities();
                        if (danceBeen != null && danceBeen.size() > 0) {
                            // Replaces the previous entries, so each successful call leaves only
                            // the latest types.
                            // This is the same list handed to the dance type picker in onClick.
                            // Empty content, a null bean or an empty list leave it unchanged.
                            mDanceData.clear();
                            mDanceData.addAll(danceBeen);
                            mNewTeachingTabAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failure only logs, so mDanceData keeps whatever it held before.
                LogUtil.e("msg", msg);
            }
        });
    }

    /**
     * Never changed in this class, so every hot user request asks for the first page.
     */
    private int pageNum = 1;
    private List<UserBean> dataList = new ArrayList<>();
    private void iniHotUserData() {
        // Requests page pageNum of the "day" hot user list, with up to 15 users per page.
        DaoUtil.getInstance().usersDao.searchHotUser("day", pageNum, 15, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchUserBean userBean = JSON.parseObject(content, SearchUserBean.class);
                if (userBean != null) {
                    List<UserBean> entities = userBean.getEntities();
                    if (entities != null && entities.size() > 0) {
                        dataList.clear();
                        dataList.addAll(entities);
                    }
                    // setData is called even when no entities came back, as long as the bean
                    // parsed. The adapter then gets dataList, which holds the latest page 1 of
                    // at most 15 users.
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
     * Section id sent with every banner request, together with the fixed "发现" label.
     */
    private int sectionId = 86;
    private List<FocusBean> bannerImages = new ArrayList<>();

    /**
     * Guards initBannerData against overlapping requests. It is set when a request starts, and
     * cleared on failure or when a response with content arrives.
     */
    private boolean isLoading = false;
    private void initBannerData() {
        // A call made while a request is pending returns without doing anything. A reload
        // requested mid-load is therefore dropped unless the caller clears isLoading first, as the
        // UpdataDanceType handler does.
        if (!isLoading) {
            isLoading = true;
        } else {
            return;
        }
        DaoUtil.getInstance().focusDao.getByUserSelect(sectionId, "发现", new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // The old images are cleared as soon as non-empty content arrives. If that
                    // content has no entities, bannerImages is left empty and no new pager adapter
                    // is built.
                    bannerImages.clear();
                    isLoading = false;
                    JSONObject object = JSON.parseObject(content);
                    // The entities array is read out as a raw JSON string and then parsed again
                    // into FocusBean items.
                    String array = object.getString("entities");
                    List<FocusBean> beans = JSON.parseArray(array, FocusBean.class);
                    if (beans != null && beans.size() > 0) {
                        if (isRefresh) {
                            bannerImages.clear();
                            isRefresh = false;
                        }
                        bannerImages.addAll(beans);
                        // Each successful load builds a new pager adapter rather than notifying
                        // the existing one.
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

    private void initBannerView() {
        // Each call replaces the pager adapter and restarts auto scroll, with one page every 10000
        // ms and a scroll duration factor of 5. The indicator is rebound so its dots match the new
        // page count.
        bannerViewAdapter = new BannerViewAdapter(getContext(), bannerImages);
        viewPager.setAdapter(bannerViewAdapter);
        viewPager.setAutoScrollDurationFactor(5);
        viewPager.setInterval(10000);
        viewPager.startAutoScroll();
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Address of the recommendation data that getUri fetches.
     */
    private static String url2 = "http://api.example/images";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. bisai, huodong and recyclerView_tuijian are looked up here
        // because getUri's callback writes to them, so they must be set before the request starts
        // on the next lines.
        view = View.inflate(getContext(), R.layout.fragment_findnew1, null);
        bisai = (TextView) view.findViewById(R.id.bisai);
        huodong = (TextView) view.findViewById(R.id.huodong);
        recyclerView_tuijian = (RecyclerView) view.findViewById(R.id.recyclerView_tuijian);
        getUri();
        return view;
    }


    /**
     * Looks up children of view, so it only works after onCreateView. It also creates the hot user
     * adapter that iniHotUserData's callback fills.
     */
    private void initView() {
        rl_find = (RelativeLayout) view.findViewById(R.id.rl_find);
        rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
        ib_message_btn = (ImageButton) view.findViewById(R.id.ib_message_btn);
        //消息提醒数字
        tv_message_tip = (TextView) view.findViewById(R.id.tv_message_tip);
        //推送提示
        tv_push_tip = (TextView) view.findViewById(R.id.tv_push_tip);
        //热门类
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //活动
        rvHuoDong = (RecyclerView) view.findViewById(R.id.fragment_findnew1_rvhuodong);
        //发布
        ib_publish_btn = (ImageButton) view.findViewById(R.id.ib_publish_btn);
        //搜索
        rLayoutSearch = (RelativeLayout) view.findViewById(R.id.v_newteaching_search_rlayoutsearch);
        //舞种
        ivDance = (ImageView) view.findViewById(R.id.v_newteaching_search_ivdance);
        //下载
        ib_download_btn = (ImageButton) view.findViewById(R.id.ib_download_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HotUserAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        iv_list = (ImageView) view.findViewById(R.id.iv_list);
        //附近舞者
        rl_near_dancer = (RelativeLayout) view.findViewById(R.id.rl_near_dancer);
        //推荐用户
        rl_recommend_user = (RelativeLayout) view.findViewById(R.id.rl_recommend_user);
        //舞蹈比赛
        rl_dance_competition = (RelativeLayout) view.findViewById(R.id.rl_dance_competition);
        //官方活动
        rl_activities = (RelativeLayout) view.findViewById(R.id.rl_activities);
        //广告条
        viewPager = (AutoLoopViewPager) view.findViewById(R.id.viewPager);
        circleIndicator = (AnimatorCircleIndicator) view.findViewById(R.id.animatorCircleIndicator);
        ib_message_btn.setOnClickListener(this);
        rl_find.setOnClickListener(this);
        ib_publish_btn.setOnClickListener(this);
        rl_near_dancer.setOnClickListener(this);
        rl_recommend_user.setOnClickListener(this);
        rl_dance_competition.setOnClickListener(this);
        rl_activities.setOnClickListener(this);
        //搜索
        rLayoutSearch.setOnClickListener(this);
        //舞种
        ivDance.setOnClickListener(this);
        //下载
        ib_download_btn.setOnClickListener(this);

        // 广告条高度按屏宽比例
        int startWidth = MainApplication.getWindowWidth();
        // Banner height is the screen width divided by 1.7, truncated. For example, a 1080 px wide
        // screen gives (int) 635.29 = 635 px.
        int showImageWidth = (int) (startWidth / 1.7);
        rl_banner.getLayoutParams().height = showImageWidth;
        rl_banner.requestLayout();
    }

    /**
     * Fetches the recommendation data. On success, the parsed bean and its image list are stored
     * in fields that MyRecyclerAdapter reads, the two section titles are set, and a fresh
     * horizontal adapter is attached. A failed request only shows a toast.
     */
    public void getUri() {
        OkHttpUtils
            .get()
            .url(url2)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToast("获取数据失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    // myTjBean and images must be assigned before the adapter is created below,
                    // since getItemCount and onBindViewHolder read them.
                    myTjBean = proGress(response);
                    images = myTjBean.getImages();
                    Log.e("images==", "" + images.size());
                    bisai.setText(myTjBean.getWdbs().trim());
                    huodong.setText(myTjBean.getGfhd().trim());

                    // The titles are already set by this point, but the list is built only while
                    // the fragment still has an activity, which the layout manager and adapter use
                    // as their context.
                    if (getActivity() == null) {
                        return;
                    }
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                    recyclerView_tuijian.setLayoutManager(manager);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    myRecyclerAdapter = new MyRecyclerAdapter(getActivity());
                    recyclerView_tuijian.setAdapter(myRecyclerAdapter);

                }
            });
    }

    private MyTjBean proGress(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, MyTjBean.class);
    }

    /**
     * Shows one thumbnail per recommendation entry, taken from that entry's first avatar. The data
     * comes from the outer fields images and myTjBean rather than from the adapter itself.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        private LayoutInflater inflater;

        public MyRecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragmentz_xiaotu, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            MyTjBean.ImagesBean imagesBean = images.get(position);
            List<MyTjBean.ImagesBean.AvatarsBean> avatars = imagesBean.getAvatars();

            // Each entry needs at least one avatar. The path of the first avatar is appended to
            // the media host, followed by the thumbnail suffix.
            String internetUrl = "http://media.cdn.example" + avatars.get(0).getPath() + "!thumb.common";
            Log.e("internetUrl==", internetUrl);

            Picasso
                .with(getActivity())
                .load(internetUrl)
                .into(holder.image_uiui);


        }

        @Override
        public int getItemCount() {
            // Counts the image list of myTjBean, while binding reads the images field taken from
            // that same bean in getUri.
            return myTjBean.getImages().size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_uiui;

            public MyViewHolder(View itemView) {
                super(itemView);

                image_uiui = (ImageView) itemView.findViewById(R.id.image_uiui);
            }

        }
    }

    /**
     * Renders the activity menu entries from entityList as fixed-size cards and routes a tap by
     * the entry's click type.
     */
    class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.MyViewHolder> {
        private LayoutInflater inflater;
        private int mItemW, mItemH;

        public TypeListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            int screenWidth = MainApplication.getWindowWidth();
            int paddingH = UIUtils.dpToPx(3);
            int paddingV = UIUtils.dpToPx(3);
            // Card width is 40% of the screen width minus four 3 dp paddings, and height is that
            // width times 9 / 16 in integer math. For example, with a 1080 px screen and 9 px per
            // padding, width is (int)(1044 * 0.4) = 417 and height is 417 * 9 / 16 = 234.
            mItemH = (int) ((screenWidth - paddingV * 2 - paddingH * 2) * 0.4f) * 9 / 16;
            mItemW = (int) ((screenWidth - paddingV * 2 - paddingH * 2) * 0.4f);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_newfindnew_typelist, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Sizes are set again on every bind because holders are recycled between positions.
            holder.image_uiui.getLayoutParams().height = mItemH;
            holder.image_uiui.getLayoutParams().width = mItemW;
            holder.image_uiui.requestLayout();
            final FuJinBean.EntitiesBean entitiesBean = entityList.get(position);
            // An entry without a file starts no image load, so its card keeps whatever image the
            // recycled holder showed before.
            if (null != entitiesBean.getFile()) {
                Picasso
                    .with(getActivity())
                    .load("http://media.cdn.example" + entitiesBean.getFile().getPath() + "!thumb.common")
                    .placeholder(R.drawable.mine_header_black_bg)
                    .into(holder.image_uiui);
            }
            if (null != entitiesBean.getSelvoto_name()) {
                holder.tv.setText(entitiesBean.getSelvoto_name().trim());
            }
            // The click type and name are read once at bind time and captured by the listener.
            final String str = entitiesBean.getSelvoto_click_type();
            final String name = entitiesBean.getSelvoto_name();
            //点击事件
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // str must be non-null here, or equals throws. "xy" only opens a screen when
                    // selvoto_click is "zx". Other values do nothing.
                    if (str.equals("xy")) {
                        if (entitiesBean.getSelvoto_click().equals("zx")) {
                            MobclickAgent.onEvent(getActivity(), "2131231034", "2131231034");
                            startActivity(new Intent(getContext(), LookNewActivity.class));

                        }
                        //他人首页-user
                    } else if (str.equals("user")) {
                        MobclickAgent.onEvent(getActivity(), "2131231049", "2131231049");
                        // For "user" items, selvoto_click must hold a decimal user id.
                        // Integer.parseInt throws NumberFormatException otherwise.
                        int userId = Integer.parseInt(entitiesBean.getSelvoto_click());
                        startActivity(new Intent(getContext(), NewUserInfoActivity.class).putExtra("userId", userId));
                        //跳动态
                    } else if (str.equals("moment")) {
                        // Moment type 1 opens the picture detail and 2 or 3 open the video detail.
                        // Any other type, or a missing moment, does nothing.
                        if (entitiesBean.getMoment() != null) {
                            int momentId = entitiesBean.getMoment().getId();
                            int momentType = entitiesBean.getMoment().getType();
                            if (1 == momentType) {
                                MobclickAgent.onEvent(getActivity(), "2131231050", "2131231050");
                                startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                            } else if (2 == momentType || 3 == momentType) {
                                MobclickAgent.onEvent(getActivity(), "2131231051", "2131231051");
                                startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                            }
                        }

                        //跳网页
                    } else if (str.equals("web")) {
                        MobclickAgent.onEvent(getActivity(), "find_2131231123", "find_2131231123");
                        // For "web" entries, selvoto_click itself is the link handed to the web
                        // page screen.
                        startActivity(new Intent(getContext(), WebPageActivity.class).putExtra("link", entitiesBean.getSelvoto_click()));
                        //tag
                    } else if (str.equals("tag")) {
                        // The tag must be present. Tag type "1" opens the attention list, "2" the
                        // competitions list, and anything else the tag page, each given the tag's
                        // title.
                        String sectionTitle = entitiesBean.getTag().getType();
                        String tagName = entitiesBean.getTag().getTitle();
                        if ("1".equals(sectionTitle)) {
                            MobclickAgent.onEvent(getActivity(), "2131230982", "2131230982");
                            startActivity(new Intent(getContext(), AttentionActivity.class).putExtra("tagName", tagName));
                        } else if ("2".equals(sectionTitle)) {
                            MobclickAgent.onEvent(getActivity(), "2131230986", "2131230986");
                            startActivity(new Intent(getContext(), CompetitionsActivity.class).putExtra("tagName", tagName));
                        } else {
                            MobclickAgent.onEvent(getActivity(), "2131231077", "2131231077");
                            startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", tagName));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return entityList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public RoundedImageView image_uiui;
            public TextView tv;
            public RelativeLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);
                image_uiui = (RoundedImageView) itemView.findViewById(R.id.view_newfindnew_typelist_riv);
                tv = (TextView) itemView.findViewById(R.id.view_newfindnew_typelist_tv);
                layout = (RelativeLayout) itemView.findViewById(R.id.view_newfindnew_typelist_rlayout);

            }
        }
    }

    /*
    广告轮播
     */
    class BannerViewAdapter extends BasePagerAdapter<FocusBean> {

        /**
         * Pages come from the list passed here, which initBannerView supplies as bannerImages.
         */
        public BannerViewAdapter(Context context, List<FocusBean> list) {
            super(context, list);
        }

        @Override
        public View onCreateView(int position) {
            View bannerView = View.inflate(getContext(), R.layout.item_banner_image, null);

            ImageView iv_banner = (ImageView) bannerView.findViewById(R.id.iv_banner);

            bindBannerData(position, iv_banner);

            return bannerView;
        }

        private void bindBannerData(int position, ImageView iv_banner) {
            // list is the base adapter's list as given to the constructor. Each focus item needs a
            // cover, whose path is turned into a thumbnail address.
            final FocusBean focusBean = list.get(position);

            Picasso
                    .with(getContext())
                    .load("http://media.cdn.example" + focusBean.getCover().getPath() + "!thumb.common")
                    .into(iv_banner);

            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus type 1 opens a moment (picture detail for moment type 1, video detail
                    // for 2 or 3), 2 opens a web page with the item's link, 3 opens the user's
                    // page, and 4 opens a tag screen chosen by tag type. Other types do nothing,
                    // and the sub-object matching the chosen type must be present.
                    int type = focusBean.getType();
                    //moment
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
                        //web
                    } else if (2 == type) {
                        String link = focusBean.getLink();
                        MobclickAgent.onEvent(getActivity(), "find_2131231123", "find_2131231123");
                        startActivity(new Intent(getActivity(), WebPageActivity.class).putExtra("link", link));
                        //user
                    } else if (3 == type) {
                        int userId = focusBean.getUser().getId();
                        MobclickAgent.onEvent(getActivity(), "2131231049", "2131231049");
                        startActivity(new Intent(getContext(), NewUserInfoActivity.class).putExtra("userId", userId));
                        //tag
                    } else if (4 == type) {
                        // Banner tags pass the tag's name, whereas menu tags in TypeListAdapter
                        // pass the tag's title.
                        String tagName = focusBean.getTag().getName();
                        String sectionTitle = focusBean.getTag().getType();
                        if ("1".equals(sectionTitle)) {
                            MobclickAgent.onEvent(getActivity(), "2131230982", "2131230982");
                            // Tag screens in the banner are started from the adapter's context,
                            // not from the fragment.
                            mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", tagName));
                        } else if ("2".equals(sectionTitle)) {
                            MobclickAgent.onEvent(getActivity(), "2131230986", "2131230986");
                            mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", tagName));
                        } else {
                            MobclickAgent.onEvent(getActivity(), "2131231077", "2131231077");
                            mContext.startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", tagName));
                        }
                    }
                }
            });
        }
    }

    /*
        推送提示
         */
    public void showMsgTip(int messgaeCount, boolean flag) {
        // When flag is true, the push tip is shown and the count is hidden. When false, the push
        // tip is hidden and the count is shown: 0 hides it, 99 or more shows "99+", and for
        // example 5 shows "5". The null checks let this run before initView has bound the views.
        if (flag) {
            if (null != tv_push_tip) {
                tv_push_tip.setVisibility(View.VISIBLE);
                if (null != tv_message_tip) {
                    tv_message_tip.setVisibility(View.GONE);
                }
            }
        } else {
            if (null != tv_push_tip) {
                tv_push_tip.setVisibility(View.GONE);
            }
            if (null != tv_message_tip) {
                tv_message_tip.setVisibility(View.VISIBLE);
                if (messgaeCount == 0) {
                    tv_message_tip.setVisibility(View.GONE);
                } else if (messgaeCount >= 99) {
                    tv_message_tip.setText("99+");
                } else {
                    tv_message_tip.setText(messgaeCount + "");
                }
            }
        }
    }
    /*
    推送消息
     */

    @SuppressWarnings("unused")
    public void onEventMainThread(PushEvent event) {
        // EventBus calls this on the main thread for each PushEvent posted while the fragment is
        // registered. It switches the top bar to the push tip; the count of 0 is not used on that
        // path.
        LogUtil.e(getClass().getSimpleName(), "========HomeFragment===NewPush===================");
        showMsgTip(0, true);
    }

    /**
     * Runs for every UpdataDanceType, including those this fragment posts from onActivityResult,
     * and reloads the banner.
     */
    public void onEventMainThread(UpdataDanceType event) {
        // 更新banner=86
        LogUtil.e("VDVideoExtListeners", "*****updata dance type*****");
        // 更新banner
        // Clearing isLoading first lets this call start a fresh request even if a load is already
        // in flight. isRefresh is set before the request is issued, so the callback sees it set
        // when its response arrives.
        isRefresh = true;
        isLoading = false;
        initBannerData();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated. Stopping auto scroll ends the pager's
        // timed page changes.
        EventBus.getDefault().unregister(this);
        if (null != viewPager) {
            viewPager.stopAutoScroll();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used when opening the dance type picker in onClick, and 10001
        // is the result code expected back from it. Any other result is ignored.
        if (requestCode == 10000 && resultCode == 10001) {
            // 选舞种
            if (data != null) {
                String danceType = data.getStringExtra("danceType");
                String danceSelect = data.getStringExtra("danceSelect");
                LogUtil.e("danceType: " + danceType);
                LogUtil.e("danceSelect: " + danceSelect);
                // Both extras must be present for the choice to be saved to preferences and to the
                // application object. The event below is posted either way.
                if (null != danceSelect && null != danceType) {
                    // "0" 表示全部，存为空串
                    if (danceSelect.equals("0")) {
                        danceSelect = "";
                    }
                    PreferenceUtil.getInstance(getActivity()).setString("danceSelect", danceSelect);
                    MainApplication.getInstance().setDanceType(danceSelect);
                }
                // 刷新舞种
                EventBus.getDefault().post(new UpdataDanceType());
            } else {
                // A result without data still posts the event, so the banner reloads even though
                // no choice was saved.
                EventBus.getDefault().post(new UpdataDanceType());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_find:
                MobclickAgent.onEvent(getContext(), "find_2131231059", "find_2131231059");
                startActivity(new Intent(getContext(), PopularityActivity.class));
                break;
            case R.id.ib_message_btn:
                // The message button only shows a notice and opens no screen.
                ToastUtil.showToast("功能升级中");
                break;
            case R.id.ib_download_btn:
                MobclickAgent.onEvent(getContext(), "2131231038", "2131231038");
                startActivity(new Intent(getActivity(), MineDownloadActivity.class));
                break;
            case R.id.ib_publish_btn: //发布动态
                if (MainApplication.getInstance().isLogined()) {
                    // The shared selection list is emptied before the album opens, so earlier
                    // picks do not carry over into a new post.
                    MainApplication.getInstance().getSelectList().clear();
                    MobclickAgent.onEvent(getContext(), "2131230974", "2131230974");
                    startActivity(new Intent(getContext(), AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.rl_near_dancer:  //附近舞者
                // Nearby dancers require a login. Otherwise the login screen is opened instead.
                if (!MainApplication.getInstance().isLogined()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getContext(), "find_2131231045", "find_2131231045");
                    startActivity(new Intent(getContext(), NearDancerActivity.class));
                }
                break;
            case R.id.rl_recommend_user:   //推荐用户
                MobclickAgent.onEvent(getContext(), "find_2131231060", "find_2131231060");
                startActivity(new Intent(getContext(), RecommendUserActivity.class));
                break;
            case R.id.rl_dance_competition:  //舞蹈比赛
                MobclickAgent.onEvent(getContext(), "find_2131230985", "find_2131230985");
                String Btitle = "比赛";
                // The competition screen is given section 87 and the fixed title.
                startActivity(new Intent(getContext(), CompetitionActivity.class).putExtra("sectionId", 87).putExtra("sectionTitle", Btitle));
                break;
            case R.id.rl_activities:  //官方活动
                MobclickAgent.onEvent(getContext(), "find_OfficialActivity", "find_OfficialActivity");
                startActivity(new Intent(getContext(), OfficialActivity.class));
                break;
            // tag搜索
            case R.id.v_newteaching_search_rlayoutsearch:
                tagSearch();
                break;
            case R.id.v_newteaching_search_ivdance:
                // 舞种选择
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // The picker receives the current mDanceData list and the text saved under
                    // "danceTypeInfo". mDanceData is still empty if initDanceType has not
                    // succeeded yet. The result returns through onActivityResult with request code
                    // 10000.
                    String strDanceType = PreferenceUtil.getInstance(getActivity()).getString("danceTypeInfo");
                    Bundle b = new Bundle();
                    b.putSerializable("dances", (Serializable) mDanceData);
                    b.putSerializable("text", strDanceType);
                    MobclickAgent.onEvent(getContext(), "2131231047", "2131231047");
                    startActivityForResult(new Intent(getContext(), NewDanceTypePickActivity.class).putExtras(b), 10000);
                    // The picker enters with a slide-up-from-the-bottom animation, and no exit
                    // animation is set for this screen.
                    getActivity().overridePendingTransition(R.anim.anim_enter_from_bottom, 0);
                }
                break;
        }
    }

    /**
     * Tag搜索
     */
    private void tagSearch() {
        // Logs the search analytics event and opens the search screen with no extras.
        MobclickAgent.onEvent(getContext(), "2131231070", "2131231070");
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }
}
