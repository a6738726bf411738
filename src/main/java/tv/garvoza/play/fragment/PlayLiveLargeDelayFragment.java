/*
 * Plays a live stream in an IjkVideoView and hosts the private-chat and mic-connection buttons
 * around it. getInstance fills liveBean and playURL. findView must run before initView and
 * setListener, because both use the views it looks up. onStart may rewrite the URL with a prefix
 * from NGBDao before it starts playback. Player info, completion and error callbacks reach
 * eventListener as events 19, 17 and 21; the buffering ones are queued through handler so they can
 * be dropped later. Mic-connection clicks post a MoreMikeLiveRequestBean through EventBus,
 * alternating between apply and cancel according to applyOrCancle.
 */
package tv.garvoza.play.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.db.NGBDao;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.IjkVideoView;

public class PlayLiveLargeDelayFragment extends PlayFragment {
    private ImageButton btn_mike_conn_anchors;

    private IjkVideoView mVideoView;
    private View featuresLayout;

    // 私信
    LiveChatButton unReadMessageCount;

    /**
     * The URL actually handed to the player in onStart, after any rewrite; playURL keeps the value
     * it was given.
     */
    private String realPlayUrl;
    // 连麦
    ConnMikeDialog connMikeDialog;
    /**
     * Mic-connection state shared by the dialog listener and initLiveDialog: 0 means the next
     * click applies and 1 means it cancels. It flips on every accepted click and is forced back to
     * 0 when liveBean has isblack set to 1.
     */
    public int applyOrCancle = 0;

    /**
     * Outer click callback for the private-chat button, set through setOnPrivateChatViewListener;
     * while it is null, a click only clears the badge.
     */
    View.OnClickListener listener;

    /**
     * Message codes for handler: buffering start becomes event 19 and buffering end becomes event
     * 17.
     */
    private static final int STATUS_BUFFERING_START = 2;
    private static final int STATUS_BUFFERING_END = 3;

    /**
     * The play URL is taken from getPlayurl. The bean and the URL are stored on fields, not in an
     * arguments Bundle.
     */
    public static PlayLiveLargeDelayFragment getInstance(LiveBean liveBean) {
        PlayLiveLargeDelayFragment fragment = new PlayLiveLargeDelayFragment();
        fragment.liveBean = liveBean;
        fragment.playURL = liveBean.getPlayurl();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_live_large_delay;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findView() {
        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        featuresLayout = rootView.findViewById(R.id.send_msg_layout);
        unReadMessageCount = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
        // When Config.showPrivateChat is false the chat button is only hidden; setListener still
        // attaches its listeners.
        if (!Config.showPrivateChat)
            unReadMessageCount.setVisibility(View.GONE);
        btn_mike_conn_anchors = (ImageButton) rootView.findViewById(R.id.btn_mike_conn_anchors);
    }

    @Override
    protected void initView() {
        // Only landscape or square sizes are laid out here, so portrait streams keep the layout's
        // own size. Streams whose livetype is not 1 lose the mic-connection button.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            resetSize(liveBean.getWidth(), liveBean.getHeight());
        }
        if (liveBean.getLivetype() != 1)
            btn_mike_conn_anchors.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(clickListener);
        // Tracks horizontal swipes. x holds the down position, each move reports the running
        // offset, and on release a drift beyond 200 px in either direction ends the gesture and
        // consumes the event. Example: down at 500 and up at 250 gives -250, so onEnd fires and
        // true is returned; up at 400 gives -100 and nothing more happens.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            float x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (screenSwitchListener != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x = event.getX();
                            screenSwitchListener.onStart();
                            break;
                        case MotionEvent.ACTION_UP:
                            float xl = event.getX() - x;
                            if (xl < -200) {
                                screenSwitchListener.onEnd();
                                result = true;
                            } else if (xl > 200) {
                                screenSwitchListener.onEnd();
                                result = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            screenSwitchListener.onChanged((int) (event.getX() - x));
                            break;
                    }
                }
                return result;
            }
        });
        // A click zeroes the unread badge before passing the click on to listener, if one is set.
        unReadMessageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveChatButton) v).setTipsNumber(0);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Forwards unread-count changes to the listener set by setUnreadMsgChangeListener, if any.
        unReadMessageCount.setUnReadChangeListener(new LiveChatButton.UnreadMsgChangeListener() {
            @Override
            public void onChange(int allNumber) {
                if (unreadMsgChangeListener != null) {
                    unreadMsgChangeListener.onChange(allNumber);
                }
            }
        });
        mVideoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            // Last size seen, starting at 0x0, so repeated reports of the same size do not lay the
            // view out again.
            int width;
            int height;

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int sarNum, int sarDen) {
                if (width != w || height != h) {
                    width = w;
                    height = h;
                    resetSize(width, height);
                }
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // Rendering start records the duration and then falls through, so the first
                    // frame also counts as buffering end.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        liveBean.setDuration(iMediaPlayer.getDuration());
                        // falls through
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        handler.sendEmptyMessage(STATUS_BUFFERING_END);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        handler.sendEmptyMessage(STATUS_BUFFERING_START);
                        break;
                }
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                handler.sendEmptyMessage(STATUS_BUFFERING_END);
                // Once the player has really stopped, pending buffering messages are removed,
                // including the one just queued if handler has not run it yet, and 21 is reported.
                if (!iMediaPlayer.isPlaying()) {
                    handler.removeMessages(STATUS_BUFFERING_START);
                    handler.removeMessages(STATUS_BUFFERING_END);
                    if (eventListener != null) {
                        eventListener.onEvent(21);
                    }
                }
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
                // An error stops playback, so it is reported as event 21, as a finished stream is.
                handler.removeMessages(STATUS_BUFFERING_START);
                handler.removeMessages(STATUS_BUFFERING_END);
                if (eventListener != null) {
                    eventListener.onEvent(21);
                }
                return true;
            }
        });

        // Rooms with isblack set to 1 refuse the feature, and members below level 5 get a toast;
        // only everyone else opens the dialog.
        btn_mike_conn_anchors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveBean.getIsblack() == 1) {
                    UIToast.show(context, "由于主播的权限设置，无法使用此功能");
                } else {
                    if (MemberBean.getInstance().getLevel() < 5) {
                        UIToast.show(context, "达到5级解锁连线功能");
                    } else {
                        showUserMike();
                    }
                }
            }
        });
    }

    /**
     * 用户点击申请连麦
     */
    public void showUserMike() {
        // A new dialog is built on each call. It must be assigned before initLiveDialog runs,
        // because that method sets the dialog's apply or cancel state.
        connMikeDialog = new ConnMikeDialog(context);
        initLiveDialog();
        connMikeDialog.setListener(new ConnMikeDialog.ClickListener() {

            @Override
            public void onClick(int clickNumber) {
                // 申请连麦 或 取消连麦 0 申请连麦 1取消连麦
                if (liveBean.getIsblack() == 1) {
                    UIToast.show(context, "由于主播的权限设置，无法使用此功能");
                } else {
                    // The click flips applyOrCancle and posts the matching request for the
                    // anchor's getMemberid: byte 1 when applying and byte 5 when cancelling. The
                    // dialog then closes; in a room with isblack set to 1 it stays open and shows
                    // a toast instead.
                    if (applyOrCancle == 0) {
                        applyOrCancle = 1;
                        EventBus.getDefault()
                                .post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 1));
                    } else {
                        applyOrCancle = 0;
                        EventBus.getDefault()
                                .post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 5));
                    }
                    connMikeDialog.dismiss();
                }
            }
        });
        // Closing the dialog removes it from the activity's dialog layout, where it is inserted at
        // index 0 below; getActivity must be a VideoPlayActivity.
        connMikeDialog.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                if (connMikeDialog != null) {
                    ((VideoPlayActivity) getActivity()).getDialogLayout().removeView(connMikeDialog);
                }
            }
        });
        ((VideoPlayActivity) getActivity()).getDialogLayout().addView(connMikeDialog, 0);
        connMikeDialog.show();
    }

    /**
     * Closes the current dialog from outside the fragment; it does nothing if no dialog has been
     * shown yet.
     */
    public void setDismissConnMike() {
        if (connMikeDialog != null) {
            connMikeDialog.dismiss();
        }
    }

    /**
     * Forcing 0 in isblack rooms means a blocked user always sees the apply state.
     */
    public void initLiveDialog() {
        if (liveBean.getIsblack() == 1) {
            applyOrCancle = 0;
        }
        if (applyOrCancle == 0) {
            connMikeDialog.setApplyMike();
        } else {
            connMikeDialog.setCancleApplyMike();
        }
    }

    public void setOnPrivateChatViewListener(View.OnClickListener li) {
        // 设置私信按钮点击监听
        listener = li;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts only with a non-empty URL and a player that is not already playing, so
        // returning to a started fragment does not reload the stream.
        if (!TextUtils.isEmpty(playURL) && !mVideoView.isPlaying()) {
            String temp = playURL;
            Pattern pattern = Pattern.compile("(http://)\\S+(/live/)");
            Matcher matcher = pattern.matcher(playURL);
            if (matcher.find()) {
                String host = matcher.group(0);
                String[] ngb = new NGBDao(context).getNGB(host);
                if (ngb != null && ngb.length > 0) {
                    StringBuilder sb = new StringBuilder(playURL);
                    sb.insert(7, ngb[0] + "/");
                    temp = sb.toString();
                }
            }
            realPlayUrl = temp;
            mVideoView.setVideoURI(Uri.parse(temp));
            mVideoView.start();
        }
    }

    @Override
    public void hideFeaturesLayout(boolean isHide) {
        // featuresLayout is null until findView has run, so calls made before that do nothing.
        if (featuresLayout != null)
            AnimUtil.hideView(featuresLayout, isHide, 200);
    }

    @Override
    public void setRibbonHide(boolean isHide) {
    }

    @Override
    public void setFullScreen(boolean isFullScreen, int width, int height) {
        // Full screen uses the caller's exact size with no margin. Leaving full screen recomputes
        // the size from liveBean, which changes nothing for a portrait stream.
        if (isFullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            mVideoView.setLayoutParams(params);
        } else {
            resetSize(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public void resumePlay() {
    }

    LiveChatButton.UnreadMsgChangeListener unreadMsgChangeListener;

    public void setUnreadMsgChangeListener(LiveChatButton.UnreadMsgChangeListener unreadMsgChangeListener) {
        this.unreadMsgChangeListener = unreadMsgChangeListener;
    }

    /**
     * Fits landscape video to screen width, with the height from the given ratio. Example: a 1080
     * px screen and 640x360 gives 1080*360/640 = 607 px, truncated, with a 118 dp top margin.
     * Chat, private-chat and share icons switch to their variants for a black background.
     */
    private void resetSize(int w, int h) {
        if (w >= h && w > 0) {
            int width = DeviceUtil.getScreenSize(context).widthPixels;
            int height = width * h / w;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.topMargin = UIUtils.dip2px(context, 118);
            mVideoView.setLayoutParams(params);
            // videoSizeListener is called directly, so it must be set before any landscape size
            // reaches this method.
            videoSizeListener.onVideoSizeChanged(w, h);

            ImageButton btn_chat = (ImageButton) rootView.findViewById(R.id.btn_chat);
            btn_chat.setImageResource(R.drawable.btn_live_room_chat_full_n);

            LiveChatButton btn_chat_private = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
            btn_chat_private.setIconForBlackBackground();

            ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.btn_share);
            btn_share.setImageResource(R.drawable.btn_play_share_have_stroke_n);
        }
    }

    @Override
    public void onDestroy() {
        // The chat button is torn down first, then every queued buffering message is removed, so
        // none reaches eventListener after the player is released.
        unReadMessageCount.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Pause and release run on the main thread, alongside the view's other calls.
        mVideoView.pause();
        mVideoView.release(true);
        super.onDestroy();
    }

    /**
     * Created with the fragment, so it runs on the looper of the thread that constructed it.
     * eventListener must be set before any message is handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STATUS_BUFFERING_START:
                    eventListener.onEvent(19);
                    break;
                case STATUS_BUFFERING_END:
                    eventListener.onEvent(17);
                    break;
            }
            return true;
        }
    });
}
