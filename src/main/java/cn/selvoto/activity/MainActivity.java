/*
 * Hosts the four bottom tabs in one container and shows or hides their fragments, so each tab
 * keeps its state. onCreate builds the fragment array and swaps in any fragments the
 * FragmentManager restored by tag. Only then does it set the static instance and call switchTab,
 * so tabs added by that first switch can reach the activity through getInstance(). switchTab keeps
 * currentTab, the added flags and the selected tab views in step. Creation also registers a
 * network receiver, binds the push client id when logged in, requests the ads dialog and reports
 * the last known location once.
 */
package cn.selvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.AdvertisementBean;
import cn.selvoto.bean.LocationBean;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.download.DownloadManager;
import cn.selvoto.event.NetWorkEvent;
import cn.selvoto.event.RefreshEvent;
import cn.selvoto.fragment.HistoryFragment;
import cn.selvoto.fragment.MessageFragment;
import cn.selvoto.fragment.MineFragment;
import cn.selvoto.fragment.NewFindNewFragment;
import cn.selvoto.fragment.NewHomeFragment;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.widget.AdsDialog;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.base.EasemobConstant;
import com.easemob.chat.EMGroupManager;

import de.greenrobot.event.EventBus;

/**
 * 主页：底部导航切换 首页、发现、消息、我的 四个 Tab，中间的发布按钮打开相册选择。
 * Tab 页用 show/hide 切换，第一次切到某页时才加入。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indices are also positions in TAB_TAGS, fragments, added and tabViews, so all four
     * arrays must keep the same order.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FIND = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;
    /**
     * Tags are used when switchTab first adds a tab and again in onCreate to find fragments
     * restored after recreation.
     */
    private static final String[] TAB_TAGS = {"home", "find", "message", "mine"};

    /**
     * onCreate 之前为 null，之后是最近创建的实例，该实例销毁时清空
     */
    private static MainActivity instance;

    /** 视频下载管理 */
    public DownloadManager downloadManager;
    /** 环信账号在别处登录 */
    public boolean isConflict = false;
    /** 环信账号已被移除 */
    private boolean isCurrentAccountRemoved = false;

    private FrameLayout fl_main_content;
    private LinearLayout ll_bottom_nav;
    private TextView[] tabViews;
    private Fragment[] fragments;
    /**
     * added[i] becomes true once fragments[i] is in the FragmentManager, whether switchTab added
     * it or it was restored. From then on switchTab shows it instead of adding it a second time.
     */
    private boolean[] added;
    /**
     * -1 means no tab is shown yet, so the first switchTab has nothing to hide and never returns
     * early.
     */
    private int currentTab = -1;

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册时收到的粘性广播不是网络变化
            if (!isInitialStickyBroadcast()) {
                // The event carries no data; subscribers learn only that connectivity changed.
                EventBus.getDefault().post(new NetWorkEvent());
            }
        }
    };

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * 从服务器同步群组，完成后通知同步监听（群组列表）
     */
    public static void asyncFetchGroupsFromServer() {
        // The fetch runs on a new thread, so the group sync listeners are also called on that
        // thread, not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                try {
                    EMGroupManager.getInstance().getGroupsFromServer();
                } catch (Exception e) {
                    LogUtil.e("MainActivity", "fetch groups failed: " + e.getMessage());
                    success = false;
                }
                // Reached whether or not the fetch threw, so listeners always get a result; it is
                // false only when an exception was caught.
                HXSDKHelper.getInstance().notifyGroupSyncListeners(success);
            }
        }).start();
    }

    @Override
    public void setTag() {
        TAG = MainActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        readAccountState(getIntent());
        // Built on the application context; its download list is backed up in onDestroy.
        downloadManager = new DownloadManager(getApplicationContext());

        fl_main_content = (FrameLayout) findViewById(R.id.fl_main_content);
        ll_bottom_nav = (LinearLayout) findViewById(R.id.ll_bottom_nav);
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_find),
                (TextView) findViewById(R.id.tv_tab_message),
                (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tv_tab_publish).setOnClickListener(this);

        fragments = new Fragment[]{new NewHomeFragment(), new NewFindNewFragment(), new MessageFragment(), new MineFragment()};
        added = new boolean[fragments.length];
        // 页面重建时沿用系统恢复的 Tab 页
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the FragmentManager already holds tab fragments under these tags.
            // Using them instead of the new instances keeps two copies of a tab from stacking in
            // the container.
            Fragment restored = fm.findFragmentByTag(TAB_TAGS[i]);
            if (restored != null) {
                fragments[i] = restored;
                added[i] = true;
                // Restored fragments must be hidden here because currentTab is still -1, so the
                // switchTab call below would not hide them. Only the home tab ends up visible.
                fm.beginTransaction().hide(restored).commitAllowingStateLoss();
            }
        }
        // 在 Tab 页加入之前设置，Tab 页里调用 getInstance() 时已不为 null
        instance = this;
        // Always opens on home, even if another tab was current before recreation, because
        // currentTab is not saved.
        switchTab(TAB_HOME);

        // Registration delivers the current sticky broadcast at once, and the receiver ignores
        // that delivery. The receiver is unregistered in onDestroy.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (MainApplication.getInstance().isLogined()) {
            bindPushClientId();
        }
        showAds();
        reportLocation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readAccountState(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        downloadManager.backupDownloadInfoList();
        // Clears the static reference only if no newer MainActivity has replaced it, for example
        // an old instance destroyed after a new one was created.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void readAccountState(Intent intent) {
        // Both extras default to false, so a new intent without them clears flags set by an
        // earlier intent.
        isConflict = intent.getBooleanExtra("conflict", false);
        isCurrentAccountRemoved = intent.getBooleanExtra(EasemobConstant.ACCOUNT_REMOVED, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                // 再次点击首页：列表回到顶部
                if (currentTab == TAB_HOME) {
                    // Posted before switchTab, which then returns at once because home is already
                    // current.
                    EventBus.getDefault().post(new RefreshEvent());
                }
                switchTab(TAB_HOME);
                break;
            case R.id.tv_tab_find:
                switchTab(TAB_FIND);
                break;
            case R.id.tv_tab_message:
                switchTab(TAB_MESSAGE);
                break;
            case R.id.tv_tab_mine:
                switchTab(TAB_MINE);
                break;
            case R.id.tv_tab_publish:
                // 未登录先登录
                if (MainApplication.getInstance().isLogined()) {
                    // Empties the shared selection list so the album starts with nothing chosen.
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(this, AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换到第 index 个 Tab（0 首页，1 发现，2 消息，3 我的），已在该页时不做任何事
     */
    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Skipped on the first switch, when nothing is shown yet.
        if (currentTab >= 0) {
            ft.hide(fragments[currentTab]);
        }
        if (added[index]) {
            ft.show(fragments[index]);
        } else {
            // Added with its tag so onCreate can find it again after recreation.
            ft.add(R.id.fl_main_content, fragments[index], TAB_TAGS[index]);
            added[index] = true;
        }
        // commitAllowingStateLoss lets a switch made after state saving go through instead of
        // throwing, but that change may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        currentTab = index;

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // 首页内容铺满整屏，由首页自己设置导航栏背景；其余页在导航栏之上
        if (index != TAB_HOME) {
            ll_bottom_nav.setBackgroundColor(getResources().getColor(R.color.start_nav_bg));
            // On any tab but home, the content gets bottom padding equal to start_nav_height so
            // the nav bar does not cover it; switching back to home sets the padding to 0.
            fl_main_content.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.start_nav_height));
        } else {
            fl_main_content.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 底部导航栏
     */
    public LinearLayout getBottomNav() {
        return ll_bottom_nav;
    }

    /**
     * 滑动列表时隐藏、停下时还原的浮动栏，即底部导航栏
     */
    public View getFloatActionBar() {
        // Returns the same view as getBottomNav, so hiding either one hides the nav bar.
        return ll_bottom_nav;
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * 消息页“通知”一行显示的未读推送数，按用户存在偏好里，通知页（NoticeFragment）读过后清零
     */
    public int getHistoryFragmentMsgNum() {
        // The key is the user id followed by a fixed suffix, so each account keeps its own count;
        // for example, user id 42 gives the key 42HistoryFragmentMsgNum.
        return PreferenceUtil.getInstance(this).getInt(MainApplication.getInstance().getUsId() + "HistoryFragmentMsgNum");
    }

    public void addHistoryFragmentMsgNum() {
        // Adds one by reading the stored value and writing it back under the same per-user key.
        PreferenceUtil.getInstance(this).setInt(MainApplication.getInstance().getUsId() + "HistoryFragmentMsgNum", getHistoryFragmentMsgNum() + 1);
    }

    /**
     * 刷新消息页的会话列表（其中“通知”一行显示未读推送数）
     */
    public void refreshHistoryFragmentUI() {
        // Uses the array slot, which onCreate may have replaced with the restored fragment. The
        // null check covers a message fragment that has no history fragment to refresh.
        MessageFragment messageFragment = (MessageFragment) fragments[TAB_MESSAGE];
        HistoryFragment historyFragment = messageFragment.getHistoryFragment();
        if (historyFragment != null) {
            historyFragment.refresh();
        }
    }

    /**
     * 绑定推送的 clientId
     */
    private void bindPushClientId() {
        // Failures are only logged; nothing is retried.
        DaoUtil.getInstance().pushEventDao.updateClientId(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtil.e(TAG, "updateClientId: " + errorCode + " " + msg);
            }
        });
    }

    /**
     * 定位：系统最近一次定位存到本地（附近的人、附近的活动和发布活动读它），已登录时上报给服务器
     */
    private void reportLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Keeps the newest fix by time across enabled providers; for example, fixes taken at
            // times 1000 and 2500 leave the 2500 one.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; the error is logged and any fix found
            // before the throw is still used.
            LogUtil.e(TAG, "no location permission");
        }
        if (location == null) {
            // With no fix, neither the local copy nor the server is updated.
            return;
        }
        MyLocationBean myLocationBean = new MyLocationBean();
        myLocationBean.setLatitude(location.getLatitude());
        myLocationBean.setLongitude(location.getLongitude());
        // The local copy is saved whether or not the user is logged in.
        DaoUtil.getInstance().updateMyLocation(myLocationBean);
        if (MainApplication.getInstance().isLogined()) {
            LocationBean locationBean = new LocationBean();
            locationBean.setLatitude(location.getLatitude());
            locationBean.setLongitude(location.getLongitude());
            // The server gets the time of the fix, not the time of this report.
            locationBean.setLastUpdate(location.getTime());
            DaoUtil.getInstance().usersDao.updateLoation(MainApplication.getInstance().getUsId(), locationBean, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LogUtil.e(TAG, "updateLoation: " + errorCode + " " + msg);
                }
            });
        }
    }

    /**
     * 活动广告弹框
     */
    private void showAds() {
        DaoUtil.getInstance().adDao.getMainAdsInfo(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String result) {
                AdvertisementBean bean = JSON.parseObject(result, AdvertisementBean.class);
                // The dialog appears only for a parsed bean with show equal to 1 and at least one
                // entity. The isFinishing check covers a reply that arrives after the activity is
                // closing.
                if (bean != null && bean.getShow() == 1 && bean.getEntities() != null
                        && !bean.getEntities().isEmpty() && !isFinishing()) {
                    AdsDialog.showDialog(getSupportFragmentManager(), bean.getEntities());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }
}
