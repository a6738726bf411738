/*
 * Plays a live stream through one shared, process-wide player and adds the live-room overlay
 * around it: a private-chat button with an unread badge, a dialog for requesting a mic link with
 * the host, a zoom button and horizontal swipe detection. The fragment is set up in this order:
 * getInstance stores the bean and URL, initData installs the player delegate and claims ownership
 * of the player, and findView and initView bind the views and size the surface. After that,
 * onStart rewrites the URL with a cached IP and starts playback. Player events flow into
 * handleMessage, which turns player codes into eventListener events, and statistics callbacks flow
 * into the report manager. The mic-link state lives in a static on ConnMikeDialog, so every
 * instance of this fragment shares it.
 */
package tv.garvoza.play.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.Log;
import tv.garvoza.base.util.LogUtils;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.util.UserDefaults;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.db.NGBDao;
import tv.garvoza.play.listener.VideoSizeListener;
import tv.garvoza.play.net.ReportLiveStatisticsManager;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;

public class PlayLiveFragment extends PlayFragment {

    /**
     * Key into UserDefaults; when the long stored under it is above 1, the mic-link button refuses
     * to open the dialog.
     */
    public static String IS_START_UP_VIDEOPLAYER = "isStartUpVideoPlayer";

    private SurfaceView surfaceView;
    private View featuresLayout;
    private NGBDao mNGBDao;
    private String key;
    /**
     * Cached IPs for key, or null when none were found; only ips[0] is ever used.
     */
    private String[] ips;
    /**
     * URL actually handed to the player. It stays null when onStart did not start playback, which
     * onDestroy reads as "not ours to stop".
     */
    private String realPlayUrl;
    private int screenWidthPixels;
    private ImageButton zoomBackBtn, zoomBtn;
    /**
     * Orientation passed to videoSizeListener when the zoom button is clicked: NORMAL after
     * resetSize, LEFT after entering full screen.
     */
    private VideoSizeListener.Orientation action;

    /**
     * Private-chat button; clicks are forwarded to listener and unread-count changes to
     * unreadMsgChangeListener.
     */
    LiveChatButton unReadMessageCount;
    public ImageButton btn_mike_conn_anchors;
    private @Nullable
    ReportLiveStatisticsManager mReportManager;
    private @Nullable
    String mScid;

    private ConnMikeDialog connMikeDialog;

    // The fragment that most recently set the shared player's delegate.
    private static volatile PlayLiveFragment sPlayerOwner;

    LiveChatButton.UnreadMsgChangeListener unreadMsgChangeListener;

    /**
     * Fields are assigned directly rather than through an arguments bundle; playURL is the bean's
     * URL unchanged, and any IP rewrite happens later in onStart.
     */
    public static PlayLiveFragment getInstance(LiveBean liveBean) {
        PlayLiveFragment playFragment = new PlayLiveFragment();
        playFragment.liveBean = liveBean;
        playFragment.playURL = liveBean.getPlayurl();
        return playFragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_live;
    }

    @Override
    protected void initData() {
        // The mic-link state is static, so it is reset to 0 (not applied) for each new fragment
        // rather than carried over.
        ConnMikeDialog.setConnMikeState(0);
        mNGBDao = new NGBDao(context);
        mReportManager = new ReportLiveStatisticsManager();
        mScid = liveBean.getScid();
        mReportManager.initReportParamsValue(liveBean.getMemberid(), mScid);
        // Ownership is claimed before the delegate is replaced, so an earlier fragment's pending
        // onDestroy sees it no longer owns the player and leaves playback and the new delegate
        // alone.
        sPlayerOwner = this;
        SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {

            @Override
            public void onEventCallback(int event, String s) {
                handleMessage(event);
            }

            @Override
            public void onNetStatisticsCallback(int event, String s) {
                handleStatisticsMessage(event, s);
            }

            @Override
            public void onLogCallback(int i, String s) {
                LogUtils.d("播放器回掉日志：" + i + "+" + s);
            }
        });

        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        LogUtils.d("播放器初始化完成");
    }

    @Override
    protected void findView() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        featuresLayout = rootView.findViewById(R.id.send_msg_layout);
        unReadMessageCount = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
        btn_mike_conn_anchors = (ImageButton) rootView.findViewById(R.id.btn_conn_anchors);
        // The chat button is hidden when private chat is disabled by config, when the play type is
        // 1, or when the source is that code; INVISIBLE keeps its space in the layout.
        if (!Config.showPrivateChat || liveBean.getPlay_type() == 1 || liveBean.getSource().equals("10018")) {
            unReadMessageCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView() {
        screenWidthPixels = DeviceUtil.getScreenSize(context.getApplicationContext()).widthPixels;
        //设置渲染的surfaceview
        SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
        // Only landscape or square bean dimensions resize the surface here; portrait streams keep
        // the layout's own size.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            resetSize(liveBean.getWidth(), liveBean.getHeight());
        }

        btn_mike_conn_anchors.setVisibility(View.GONE);
        hideFeaturesLayout(isDefaultShowFeaturesLayout);
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(clickListener);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Down position of the current gesture; every move and up delta is measured from it.
            float x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        if (screenSwitchListener != null) screenSwitchListener.onStart();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float deltaX = event.getX() - x;
                        if (screenSwitchListener != null) screenSwitchListener.onChanged((int) deltaX);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (screenSwitchListener == null) break;
                        float deltaX = event.getX() - x;
                        // A swipe longer than 200 px in either direction ends the switch and
                        // consumes the event. For example, down at x=500 and up at x=250 gives
                        // -250, so onEnd runs and true is returned. A shorter swipe returns false
                        // without calling onEnd.
                        if (deltaX < -200) {
                            screenSwitchListener.onEnd();
                            return true;
                        } else if (deltaX > 200) {
                            screenSwitchListener.onEnd();
                            return true;
                        }

                    }

                }
                return false;
            }
        });

        unReadMessageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveChatButton) v).setTipsNumber(0);//把气泡状态置为0
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        unReadMessageCount.setUnReadChangeListener(new LiveChatButton.UnreadMsgChangeListener() {
            @Override
            public void onChange(int allNumber) {
                if (unreadMsgChangeListener != null) {
                    unreadMsgChangeListener.onChange(allNumber);
                }
            }
        });

        btn_mike_conn_anchors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: blacklisted by the host, then mic link disabled with a
                // server message, then another player open; showUserMike is reached only if all
                // three pass.
                if (liveBean.getIsblack() == 1) {
                    UIToast.show(context, "由于主播的权限设置，无法使用此功能！");
                } else if (liveBean.getCan_linkmic() == 0 && liveBean.getMsg_linkmic() != null) {
                    UIToast.show(context, liveBean.getMsg_linkmic());
                } else if (UserDefaults.getInstance().getValue(IS_START_UP_VIDEOPLAYER, 0L) > 1L) {
                    UIToast.show(context, "请先关闭其他播放器！");
                } else {
                    showUserMike();
                }

            }
        });
    }

    /**
     * Receives chat-button clicks after the badge has been cleared.
     */
    View.OnClickListener listener;

    public void setOnPrivateChatViewListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts only when a URL exists and the shared player is not already running. If
        // the player is already running, it is not restarted and realPlayUrl stays null, so this
        // fragment will not stop it on destroy.
        if (!TextUtils.isEmpty(playURL) && !SharedLivePlayer.getSharedInstance().isStart()) {
            String url = playURL;
            LogUtils.d("没有折腾之前的地址：" + playURL);
            Pattern pattern = Pattern.compile("(http://)\\S+(/live/)");
            Matcher matcher = pattern.matcher(playURL);
            if (matcher.find()) {
                key = matcher.group(0);
                ips = mNGBDao.getNGB(key);
                if (ips != null && ips.length > 0) {//数据库有ip
                    StringBuilder stringBuilder = new StringBuilder(playURL);
                    stringBuilder.insert(7, ips[0] + "/");
                    url = stringBuilder.toString();
                } else {//数据库没有ip,启动服务获取
                    // With nothing cached, the service is started with the configured play URLs
                    // and this playback uses the unmodified URL; a later onStart can then find
                    // cached IPs.
                    Intent intent = new Intent(context, GetNGBServer.class);
                    intent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
                    context.startService(intent);
                }
            }
            realPlayUrl = url;
            LogUtils.d("当前播放的流地址：" + realPlayUrl);
            SharedLivePlayer.getSharedInstance().setBufferTime(200);
            SharedLivePlayer.getSharedInstance().startPlay(url);
        }

    }

    @Override
    public void onDestroy() {
        // The surface is detached right away, on the calling thread, before the view goes away.
        SharedLivePlayer.getSharedInstance().setUIVIew(null);
        unReadMessageCount.onDestroy();
        // Stopping runs on a background thread. The ownership check runs inside that thread, so a
        // fragment that claims the player in the meantime keeps its playback and delegate.
        new Thread() {
            @Override
            public void run() {
                // A null realPlayUrl means this fragment never started playback, so it leaves the
                // shared player alone. So does a later fragment having taken over the player.
                if (realPlayUrl != null && sPlayerOwner == PlayLiveFragment.this && SharedLivePlayer.getSharedInstance() != null) {
                    SharedLivePlayer.getSharedInstance().stopPlay();
                    SharedLivePlayer.getSharedInstance().setDelegate(null);
                }
            }
        }.start();

        // Later player callbacks that reach code 1203 fail on this null and are caught and logged
        // there.
        mNGBDao = null;
        super.onDestroy();
    }

    @Override
    public void hideFeaturesLayout(boolean isDefaultShowFeaturesLayout) {
        if (featuresLayout != null) {
            AnimUtil.hideView(featuresLayout, isDefaultShowFeaturesLayout, 200L);
        }
    }

    @Override
    public void setRibbonHide(boolean hide){

    }

    @Override
    public void setFullScreen(boolean isFullScreen, int width, int height) {
        // In full screen the surface takes the given size, and the zoom button is placed on the
        // right with a top margin of the screen width minus 50dp, switching to the close icon with
        // action LEFT.
        if (isFullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            surfaceView.setLayoutParams(params);
            if (zoomBtn != null) {
                FrameLayout.LayoutParams zoomBtnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                zoomBtnParams.topMargin = screenWidthPixels - UIUtils.dip2px(context, 50);
                zoomBtnParams.gravity = Gravity.RIGHT;
                zoomBtn.setLayoutParams(zoomBtnParams);

                action = VideoSizeListener.Orientation.LEFT;
                zoomBtn.setImageResource(R.drawable.btn_zoom_close_n);
                zoomBtn.setLayoutParams(zoomBtnParams);
            }

        } else {
            // Leaving full screen recomputes the normal size and button position through
            // resetSize.
            resetSize(liveBean.getWidth(), liveBean.getHeight());
            if (zoomBackBtn != null) {
                ((FrameLayout) rootView).removeView(zoomBackBtn);
            }
        }
    }

    @Override
    public void stopPlay() {
        SharedLivePlayer.getSharedInstance().stopPlay();
    }

    @Override
    public void resumePlay() {
        // Replays the IP-rewritten URL chosen in onStart, not the bean's playURL.
        SharedLivePlayer.getSharedInstance().startPlay(realPlayUrl);
    }

    /**
     * Converts player codes into listener events: 1000, 1100 and 1101 become 19, 1105 becomes 21,
     * 1205 becomes 17. Code 1203 records an error time for the cached IP, and code 17 restarts
     * playback. Any other code is only logged.
     */
    public void handleMessage(int code) {
        System.out.println("what :" + code);
        LogUtils.d("播放器状态码：" + code);
        switch (code) {
            case 1000:
                eventListener.onEvent(19);
                break;
            case 1101:
            case 1100:
                eventListener.onEvent(19);
                break;
            case 1203:
                System.out.println("网络请求超时");
                // Any exception here, for example from ips being null, is caught and logged so the
                // timeout does not escape into the player callback.
                try {//刷新ip时间
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(ips[0])) {
                        System.out.println("key:" + key);
                        System.out.println("ips" + ips[0]);
                        mNGBDao.upDataErrorTime(key, ips[0]);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
                break;
            case 1105:
                eventListener.onEvent(21);
                break;
            case 1205:
                eventListener.onEvent(17);
                break;
            case 17:
                // Restarts with the original playURL, which skips the cached-IP rewrite used in
                // onStart.
                SharedLivePlayer.getSharedInstance().startPlay(playURL);
                break;
        }
    }

    /**
     * The null check covers statistics that arrive before initData has created the manager.
     */
    public void handleStatisticsMessage(int code, String url) {
        if (mReportManager != null) {
            mReportManager.reportLivePlay(code, url, mScid);
        }
    }

    public void setUnreadMsgChangeListener(LiveChatButton.UnreadMsgChangeListener unreadMsgChangeListener) {
        this.unreadMsgChangeListener = unreadMsgChangeListener;
    }

    /**
     * Runs only when width >= height and the bean width is positive, which rules out division by
     * zero. The height is scaled from the bean's aspect ratio: a 1080 px screen with a 1280x720
     * bean gives 1080*720/1280 = 607 px with integer division. The surface is placed 118dp from
     * the top.
     */
    private void resetSize(int width, int height) {
        if (width >= height && liveBean.getWidth() > 0) {
            action = VideoSizeListener.Orientation.NORMAL;
            int zoomWidth = screenWidthPixels;
            int zoomHeight = zoomWidth * liveBean.getHeight() / liveBean.getWidth();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(zoomWidth, zoomHeight);
            params.topMargin = UIUtils.dip2px(context, 118);
            surfaceView.setLayoutParams(params);
            videoSizeListener.onVideoSizeChanged(width, height);
            // Chat and share buttons switch to the look used over the black video area.
            Button btn_chat = (Button) rootView.findViewById(R.id.btn_chat);
            btn_chat.setBackgroundResource(R.drawable.shape_edit_chat_for_full);
            ((LiveChatButton) rootView.findViewById(R.id.unReadMessageCount)).setIconForBlackBackground();
            ((ImageButton) rootView.findViewById(R.id.btn_share)).setImageResource(R.drawable.btn_play_share_have_stroke_n);


            FrameLayout.LayoutParams zoomBtnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Puts the button 50dp above the surface's bottom edge: 118dp plus the surface height,
            // minus 50dp.
            zoomBtnParams.topMargin = UIUtils.dip2px(context, 118) + zoomHeight - UIUtils.dip2px(context, 50);
            zoomBtnParams.gravity = Gravity.RIGHT;

            // The zoom button is created once and added to the root FrameLayout; later calls only
            // reposition it. A click passes whatever action holds at that moment.
            if (zoomBtn == null) {
                zoomBtn = new ImageButton(context);
                zoomBtn.setBackgroundResource(0);
                zoomBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoSizeListener.onScreenOrientationChanged(action);
                    }
                });
                ((FrameLayout) rootView).addView(zoomBtn);
            }

            zoomBtn.setImageResource(R.drawable.btn_zoom_open_n);
            zoomBtn.setLayoutParams(zoomBtnParams);

        }
    }


    public void showUserMike() {
        // More than one play fragment in the activity means a mic link is already active, so the
        // dialog is not opened.
        if (((VideoPlayActivity) getActivity()).playfragmentList.size() > 1) {
            UIToast.show(context, "您正在连线中...");
            Log.i("dev", "showUserMike()...");
            return;
        } else if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
            return;
        }
        // A new dialog is built on every call; initLiveDialog must run after this because it reads
        // connMikeDialog.
        connMikeDialog = new ConnMikeDialog(context);
        initLiveDialog();
        connMikeDialog.setListener(new ConnMikeDialog.ClickListener() {

            @Override
            public void onClick(int cmd) {
                if (liveBean.getIsblack() == 1) {
                    UIToast.show(context, "由于主播的权限设置，无法使用此功能");
                } else if (ConnMikeDialog.getConnMikeState() == 0) {
                    UmengUtil.reportToUmengByType(getActivity(), "video_chat_audience_apply", "video_chat_audience_apply");
                    ConnMikeDialog.setConnMikeState(1);
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 0x01));
                    connMikeDialog.setCancleApplyMike();
                } else {
                    UmengUtil.reportToUmengByType(getActivity(), "video_chat_audience_cancel", "video_chat_audience_cancel");
                    ConnMikeDialog.setConnMikeState(0);
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 0x05));
                    removeConnMikeDialog();
                }
            }
        });
        connMikeDialog.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                removeConnMikeDialog();
            }
        });
        ((VideoPlayActivity) getActivity()).getDialogLayout().addView(connMikeDialog, 0);
        connMikeDialog.show();
    }

    public void setDismissConnMike() {
        removeConnMikeDialog();
    }


    /**
     * 初始化连麦窗口
     */
    public void initLiveDialog() {
        // A blacklisted viewer is forced back to state 0, so the dialog always opens in apply mode
        // for them.
        if (liveBean.getIsblack() == 1) {
            ConnMikeDialog.setConnMikeState(0);
        }
        if (ConnMikeDialog.getConnMikeState() == 0) {
            connMikeDialog.setApplyMike();
        } else {
            connMikeDialog.setCancleApplyMike();
        }
    }

    /**
     * Removes every view in the activity's dialog layout, not only this dialog; the null checks
     * cover a fragment that is detached or an activity without that layout.
     */
    public void removeConnMikeDialog() {
        if (getActivity() != null && ((VideoPlayActivity) getActivity()).getDialogLayout() != null)
            ((VideoPlayActivity) getActivity()).getDialogLayout().removeAllViews();
    }


    @Override
    public void onDestroyView() {
        // The dialog lives in the activity's layout, so it is removed here to keep it from
        // outliving this fragment's views.
        removeConnMikeDialog();
        super.onDestroyView();
    }
}
