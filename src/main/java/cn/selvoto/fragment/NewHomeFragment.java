/*
 * Hosts a three-page home screen: a ViewPager of child fragments kept in step with a top
 * RadioGroup and a sliding cursor, plus a banner that reports on a moment being published. Setup
 * runs in onActivityCreated in a fixed order: register with EventBus, bind views, then build the
 * pages and listeners, so view fields are bound only after that call. Page swipes and radio checks
 * drive each other. A page selection checks the matching button, and a check moves the pager and
 * restyles the tabs and the host MainActivity's bottom bar. EventBus events, handled on the main
 * thread, refresh the avatar, the message badge and the publish banner until onDestroy
 * unregisters.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.selvoto.R;
import cn.selvoto.activity.AlbumActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineDownloadActivity;
import cn.selvoto.activity.MomentTaskActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.PublishMomentNotifyEvent;
import cn.selvoto.event.PushEvent;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.utils.ThreadHelper;

/**
 * Implements OnClickListener so the header buttons bound in findViewById all route to one onClick
 * that switches on view id.
 */
public class NewHomeFragment extends MyFragment implements View.OnClickListener {

    private View view;
    private RadioGroup rg_top_menu;
    private RoundedImageView rivIcon;
    private ViewPager vp;
    private RadioButton rb_tuijian;
    private RadioButton rb_attention;
    private RelativeLayout rl_cursor;
    /**
     * Index of the page on show, 0 to 2. onPageSelected sets it, and updateNavText and
     * onActivityResult read it to pick the matching button or child fragment.
     */
    private int currentIndex = 0;
    private ImageButton layoutMessage;
    private RelativeLayout rltab;
    /**
     * Page titles returned by the adapter's getPageTitle, in the same order as fragmentArrayList.
     */
    private String mTitles[] = {"热门", "推荐", "关注"};
    private MainActivity mainActivity;
    // 项的宽度
    private int cursorItemW;
    /**
     * Set once in initCursorView. onPageScrolled multiplies it by the page position to slide the
     * cursor.
     */
    private RelativeLayout mCursor;
    private NewTeachingHomeFragment mNewTeachingHomeFragment;
    private cn.selvoto.fragment.home.NewHotFragment mNewHotFragment;
    private Fragment mFollowFragment;
    /**
     * Pages in pager order: 0 NewHotFragment, 1 NewTeachingHomeFragment, 2 NewAttentionFragment.
     * The adapter rebuilds any slot that is null.
     */
    private Fragment[] fragmentArrayList;
    private RadioButton rb_hot;
    private ImageButton ib_publish_btn;
    private RelativeLayout rl_moment_tip;
    private ProgressBar progressBar;
    private TextView tv_msg;
    /**
     * Moments being published. momentTaskToMoment entries with id -1 are added at the front and
     * removed again when publishing fails.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private ImageButton ib_download_btn;
    private boolean currentAccountRemoved;
    private boolean isConflict;
    private View layoutbottom;
    private TextView tv_push_tip;
    private TextView tv_message_tip;
    private ImageButton tv_tag_search;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers run
        // only between those two calls.
        EventBus.getDefault().register(this);//注册事件
        FragmentActivity activity = getActivity();
        // Kept only when the host is MainActivity. initialization and onPageSelected call
        // mainActivity directly, so this fragment relies on that host.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        // Views must be bound before initialization, which sets the adapter and listeners on them.
        findViewById();//绑定控件
        initialization();//初始化数据
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result only to the page now shown, as picked by currentIndex; the other pages
        // do not get it.
        fragmentArrayList[currentIndex].onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in the view field because findViewById later looks up every widget from
        // it.
        view = inflater.inflate(R.layout.frag_newhome, null);
        return view;
    }

    /**
     * Builds the three pages, attaches the adapter, sizes the cursor and wires the pager and radio
     * listeners, then loads the avatar.
     */
    private void initialization() {
        mNewHotFragment = new cn.selvoto.fragment.home.NewHotFragment();
        mFollowFragment = new NewAttentionFragment();
        mNewTeachingHomeFragment = new NewTeachingHomeFragment();
        fragmentArrayList = new Fragment[]{mNewHotFragment, mNewTeachingHomeFragment, mFollowFragment};
        // getChildFragmentManager nests the pages inside this fragment, so they share its
        // lifecycle.
        vp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        initCursorView();
        // Page 0 starts selected, so its style (transparent bottom bar, bg_nav_panel tab
        // background) is applied here directly, as onPageSelected would do for position 0.
        mainActivity.getBottomNav().setBackgroundColor(getResources().getColor(R.color.transparent));
        rltab.setBackground(getResources().getDrawable(R.drawable.bg_nav_panel));
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // positionOffset:0f-1f positionOffsetPixels:0-屏幕的宽度
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 3.0及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Cursor x = (page + scroll fraction) * item width. For example, with
                    // cursorItemW 160 and position 0 halfway to page 1 (offset 0.5), the cursor
                    // sits at 80 px.
                    rl_cursor.setTranslationX(position * cursorItemW
                            + cursorItemW * positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

                //推荐和关注：白色底栏
                //其余：背景透明
                if (position == 1 || position == 2) {
                    mainActivity.getBottomNav().setBackgroundColor(getResources().getColor(R.color.white));
                    rltab.setBackgroundColor(getResources().getColor(R.color.main_color));

                } else {
                    mainActivity.getBottomNav().setBackgroundColor(getResources().getColor(R.color.transparent));
                    rltab.setBackground(getResources().getDrawable(R.drawable.bg_nav_panel));
                }


                // currentIndex must change before updateNavText, which checks the button for it.
                // That check reaches onCheckedChanged, which then asks the pager for the page it
                // already shows.
                currentIndex = position;
                updateNavText();
                // Stops every playing video, so a clip on the page just left does not keep
                // playing.
                JZVideoPlayer.releaseAllVideos();
                // 记录ViewPager当前页数
                PreferenceUtil.getInstance(getActivity()).setInt("vpnum", vp.getCurrentItem());
                // Asks the host to switch to its tab 0 on every page change.
                mainActivity.switchTab(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each branch moves the pager and makes the checked tab white at size 18, with the other
        // two at 14. When rb_hot is checked the others take colorF2F2F2; otherwise they take
        // color9099a6.
        rg_top_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (rb_hot.getId() == i) {
                    vp.setCurrentItem(0);
                    rb_hot.setTextSize(18);
                    rb_hot.setTextColor(getResources().getColor(R.color.white));
                    rb_tuijian.setTextColor(getResources().getColor(R.color.colorF2F2F2));
                    rb_attention.setTextColor(getResources().getColor(R.color.colorF2F2F2));
                    rb_tuijian.setTextSize(14);
                    rb_attention.setTextSize(14);
                }
                if (rb_tuijian.getId() == i) {
                    vp.setCurrentItem(1);
                    rb_hot.setTextSize(14);
                    rb_tuijian.setTextSize(18);
                    rb_attention.setTextSize(14);
                    rb_hot.setTextColor(getResources().getColor(R.color.color9099a6));
                    rb_tuijian.setTextColor(getResources().getColor(R.color.white));
                    rb_attention.setTextColor(getResources().getColor(R.color.color9099a6));
                }
                if (rb_attention.getId() == i) {
                    vp.setCurrentItem(2);
                    rb_hot.setTextSize(14);
                    rb_tuijian.setTextSize(14);
                    rb_attention.setTextSize(18);
                    rb_hot.setTextColor(getResources().getColor(R.color.color9099a6));
                    rb_tuijian.setTextColor(getResources().getColor(R.color.color9099a6));
                    rb_attention.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        // Starts on page 0. The listeners above keep the pager, the radio buttons and the styles
        // in step from here on.
        vp.setCurrentItem(0);

        //刷新头像
        if (MainApplication.getInstance().getUserBean() != null) {
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity()).load("http://cdn-space.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar")
                        .into(rivIcon);
            } else {
                rivIcon.setImageResource(R.drawable.default_avatar);
            }
        } else {
            rivIcon.setImageResource(R.drawable.default_avatar);
        }


    }

    /**
     * 底部导航栏
     */
    public LinearLayout getRltab() {
        // Returns the host activity's bottom navigation, the same bar onPageSelected recolors per
        // page. It needs mainActivity to be set.
        return mainActivity.getBottomNav();
    }


    /**
     * 设置未读消息数
     *
     * @param messgaeCount 显示个数
     */
    public void showMsgTip(int messgaeCount, boolean pushTip) {

        // pushTip takes priority: the push dot is shown, the count badge is hidden and
        // messgaeCount is ignored.
        if (pushTip) {
            if (tv_push_tip != null) {
                tv_push_tip.setVisibility(View.VISIBLE);
                if (tv_message_tip != null) {
                    tv_message_tip.setVisibility(View.GONE);
                }
            }
        } else {
            // The null checks cover calls made before findViewById has bound these views.
            if (tv_push_tip != null) {
                tv_push_tip.setVisibility(View.GONE);
            }
            if (tv_message_tip != null) {
                tv_message_tip.setVisibility(View.VISIBLE);
                // Badge text: 0 hides the badge, 99 or more shows 99+, and anything else shows the
                // number. For example, 5 shows 5 and 120 shows 99+.
                if (messgaeCount == 0) {
                    tv_message_tip.setVisibility(View.GONE);
                } else if (messgaeCount >= 99) {
                    tv_message_tip.setText("99+");
                } else {
                    tv_message_tip.setText("" + messgaeCount);
                }
            }
        }
    }


    /**
     * EventBus calls this on the main thread for each PushEvent; it only lights the push dot.
     */
    public void  onEventMainThread(PushEvent pushEvent) {
        LogUtil.e(getClass().getSimpleName(), "========HomeFragment===NewPush===================");
        showMsgTip(0, true);
    }


    /**
     * Repeats the avatar logic from initialization whenever a UserEvent arrives, so the header
     * follows changes to the current user.
     */
    public void  onEventMainThread(UserEvent pojo) {
        //刷新头像
        if (MainApplication.getInstance().getUserBean() != null) {
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity()).load("http://cdn-space.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar")
                        .into(rivIcon);
            } else {
                rivIcon.setImageResource(R.drawable.default_avatar);
            }
        } else {
            rivIcon.setImageResource(R.drawable.default_avatar);
        }
    }

    public void  onEventMainThread(PublishMomentNotifyEvent publishMomentTaskBean) {
        // Every status first shows the banner and hides the progress bar. Only status 1 with an
        // upload running shows the bar again.
        rl_moment_tip.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Status 3 means failure: the banner turns to the warning color and the placeholders are
        // dropped.
        if (3 == publishMomentTaskBean.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_text_warning));
            tv_msg.setText("动态发布失败，请检查网络并重试");

            for (int i = 0; i < dataList.size(); i++) {
                MomentsBean momentsBean = dataList.get(i);
                // Placeholders carry id -1 from momentTaskToMoment. The i-- revisits the index
                // after a removal so adjacent placeholders are not skipped; for example, ids [-1,
                // -1, 7] become [7].
                if (momentsBean.getId() == -1) {
                    dataList.remove(i);
                    i--;
                }
            }
        }

        // Status 1 means publishing is in progress: the pending task stored in MainApplication
        // becomes a placeholder at the front of dataList.
        if (1 == publishMomentTaskBean.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.main_color));
            tv_msg.setText("正在发布动态...");

            MomentTaskBean info = MainApplication.getPublishMomentTaskBean();
            if (info != null) {
                dataList.add(0, momentTaskToMoment(info));

            }
            if (publishMomentTaskBean.isUploading()) {
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);
                final PublishMomentNotifyEvent finalPublishMomentTaskBean = publishMomentTaskBean;
                // tv_msg is a view: it is changed on the UI thread only
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getCurrent is cut to int, then both values become float before dividing
                        // so the ratio is not truncated. For example, 512 of 2048 gives 0.25 * 100
                        // = 25.
                        int progress = (int) (((float) (int) finalPublishMomentTaskBean.getCurrent() / (float) finalPublishMomentTaskBean.getTotal()) * 100);
                        LogUtil.d("进度：" + progress);
                        progressBar.setProgress(progress);
                        // Once progress reaches the maximum of 100, the text switches to the final
                        // publishing message.
                        if (progressBar.getMax() == progressBar.getProgress()) {
                            tv_msg.setText("发布中...");
                        }
                    }
                });
            }
        }

        // Status 2 means success: the stored task is cleared and the banner hides itself 1000 ms
        // later.
        if (2 == publishMomentTaskBean.getStatus()) {
            progressBar.setVisibility(View.GONE);

            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
            tv_msg.setText("动态发布成功！");
            // With the task cleared, a later status-1 event adds no placeholder.
            MainApplication.setPublishMomentTaskBean(null);

            ThreadHelper.handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    rl_moment_tip.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }


    /**
     * Turns the pending task into a MomentsBean so it can sit in dataList next to real moments. Id
     * -1 marks it as a placeholder.
     */
    private MomentsBean momentTaskToMoment(MomentTaskBean mtb) {
        MomentsBean moment = new MomentsBean();
        moment.setDescription(mtb.getContent());
        moment.setId(-1);

        // Type comes from the media count: none gives 0, one video gives 2, one image gives 1, and
        // two or more items give 1 whatever their kind.
        int type = 0;
        if (mtb.getMediaBeans().size() == 1) {
            if (mtb.getMediaBeans().get(0).isVideo()) {
                type = 2;
            } else {
                type = 1;
            }
        }
        if (mtb.getMediaBeans().size() > 1) {
            type = 1;
        }
        moment.setType(type);

        if (moment.getTags() == null && mtb.getLabels() != null) {
            List<TagBean> tagList = new ArrayList<>();
            // Labels are parsed by fastjson as a JSON array of strings. Each becomes a TagBean
            // that holds only its name; for example, ["a","b"] gives two tags.
            JSONArray labelArray = JSON.parseArray(mtb.getLabels());
            for (int i = 0; i < labelArray.size(); i++) {
                String label = labelArray.getString(i);
                TagBean tb = new TagBean();
                tb.setName(label);
                tagList.add(tb);
            }
            moment.setTags(tagList);
        }

        moment.setAddress(mtb.getAddress());
        moment.setLatitude(mtb.getLatitude());
        moment.setLongitude(mtb.getLongitude());

        // All media go into one catalog with a fixed default name. Each media item's file path is
        // used both as the file path and as the video thumbnail.
        List<MomentTaskMediaBean> mediaBeans = mtb.getMediaBeans();
        List<CatalogBean> momentCatalogs = new ArrayList<>();
        CatalogBean cb = new CatalogBean();
        cb.setName("默认目录");
        List<CatalogContentBean> momentContents = new ArrayList<>();
        for (MomentTaskMediaBean media : mediaBeans) {
            CatalogContentBean cc = new CatalogContentBean();
            FileBean fb = new FileBean();
            fb.setId(media.getFileId());
            fb.setPath(media.getFilePath());

            VideoInfo vi = new VideoInfo();
            vi.setThumbnail(media.getFilePath());
            fb.setVideoInfo(vi);

            cc.setFile(fb);

            momentContents.add(cc);
        }
        cb.setMomentContents(momentContents);

        momentCatalogs.add(cb);
        moment.setMomentCatalogs(momentCatalogs);

        // The placeholder is credited to the current user, and its cover stays null.
        moment.setUser(MainApplication.getInstance().getUserBean());
        moment.setCover(null);

        return moment;
    }


    private void initCursorView() {
        // The width is 240 dp split into 4.5 slots. For example, if 240 dp is 720 px, the cursor
        // is 160 px wide, and onPageScrolled moves it by this same step.
        cursorItemW = (int) ((UIUtils.dpToPx(240) / 4.5));
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) rl_cursor
                .getLayoutParams();
        itemParams.width = cursorItemW;
        rl_cursor.setLayoutParams(itemParams);
    }

    private void updateNavText() {
        // Maps the page index to its radio button; any other value leaves the checks as they are.
        switch (currentIndex) {
            case 0:
                rb_hot.setChecked(true);
                break;
            case 1:
                rb_tuijian.setChecked(true);
                break;
            case 2:
                rb_attention.setChecked(true);
                break;
            default:
                break;
        }
    }


    /**
     * Serves pages from fragmentArrayList. FragmentPagerAdapter calls getItem only for pages it
     * has not yet added, and the null check rebuilds an empty slot with the same class.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to 2 here, matching mTitles and getCount.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentArrayList[position] == null) {
                switch (position) {
                    case 0:
                        fragmentArrayList[position] = new cn.selvoto.fragment.home.NewHotFragment();
                        break;
                    case 1:
                        fragmentArrayList[position] = new NewTeachingHomeFragment();
                        break;
                    case 2:
                        fragmentArrayList[position] = new NewAttentionFragment();
                        break;
                    default:
                        break;
                }
            }
            return fragmentArrayList[position];
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    /**
     * Looks up every widget from the inflated root, so it must run after onCreateView has set
     * view.
     */
    private void findViewById() {
        mCursor = (RelativeLayout) view.findViewById(R.id.rl_cursor);
        layoutMessage = (ImageButton) view.findViewById(R.id.ib_message_btn);
        rivIcon = (RoundedImageView) view.findViewById(R.id.frag_newhome_rivIcon);
        vp = (ViewPager) view.findViewById(R.id.frag_newhome_vp);
        rg_top_menu = (RadioGroup) view.findViewById(R.id.rg_top_menu);
        rb_tuijian = (RadioButton) view.findViewById(R.id.rb_tuijian);
        rb_hot = (RadioButton) view.findViewById(R.id.rb_hot);
        rb_attention = (RadioButton) view.findViewById(R.id.rb_attention);
        rl_cursor = (RelativeLayout) view.findViewById(R.id.rl_cursor);
        rltab = (RelativeLayout) view.findViewById(R.id.frag_newhome_rl);
        ib_publish_btn = (ImageButton) view.findViewById(R.id.ib_publish_btn);
        tv_tag_search = (ImageButton) view.findViewById(R.id.tv_tag_search);
        rl_moment_tip = (RelativeLayout) view.findViewById(R.id.rl_moment_tip);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        ib_download_btn = (ImageButton) view.findViewById(R.id.ib_download_btn);

        tv_push_tip = (TextView) view.findViewById(R.id.tv_push_tip);
        tv_message_tip = (TextView) view.findViewById(R.id.tv_message_tip);
        // These five buttons go to onClick. The banner gets its own listener, which opens
        // MomentTaskActivity.
        layoutMessage.setOnClickListener(this);
        rivIcon.setOnClickListener(this);
        ib_publish_btn.setOnClickListener(this);
        tv_tag_search.setOnClickListener(this);
        ib_download_btn.setOnClickListener(this);
        rl_moment_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MomentTaskActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case do nothing.
        switch (v.getId()) {
            case R.id.ib_message_btn:
                ToastUtil.showToast("功能升级中");
                break;
            case R.id.ib_download_btn:
                startActivity(new Intent(getActivity(), MineDownloadActivity.class));
                break;
            case R.id.ib_publish_btn:
                // Publishing and opening the profile both need a login; without one, the login
                // screen opens instead.
                if (MainApplication.getInstance().isLogined()) {
                    // Clears the app-wide selection list before the album opens, logs a publish
                    // analytics event, and passes isHome true and selectType 0 as extras.
                    MainApplication.getInstance().getSelectList().clear();
                    MobclickAgent.onEvent(getContext(), "publish", "publish");
                    startActivity(new Intent(getContext(), AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_tag_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.frag_newhome_rivIcon:
                if (MainApplication.getInstance().isLogined()) {
                    // Opens the current user's own profile, passing their user id.
                    startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", MainApplication.getInstance().getUsId()));

                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        //注销
        EventBus.getDefault().unregister(this);
        // Unregistering here ends event delivery to this fragment before its teardown finishes.
        super.onDestroy();
    }
}
