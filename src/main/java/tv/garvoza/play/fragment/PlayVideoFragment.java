/*
 * Plays a recorded video from liveBean's m3u8 URL, with a PlayController, a zoom button, and share
 * and gift buttons. initView loads the URL and sizes the view. setListener wires the swipe, info,
 * completion and error callbacks; buffering becomes events 19 and 17 through handler, and
 * completion becomes 21. Pausing and resuming keep the position in pauseTime, while stopPlay and
 * resumePlay set isStop so that onResume leaves a stopped video alone. stop releases the player on
 * a separate thread, and isOver keeps onDestroy from releasing it a second time after completion.
 */
package tv.garvoza.play.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.listener.VideoSizeListener;
import tv.garvoza.play.view.IjkVideoView;
import tv.garvoza.play.view.media.PlayController;

public class PlayVideoFragment extends PlayFragment {
    private IjkVideoView mVideoView;
    private PlayController playController;
    private ImageButton zoomBtn;
    private ImageButton share_btn;
    private ImageView btn_gift;

    /**
     * Orientation the zoom button reports when clicked: NORMAL after resetSize, and LEFT after
     * going full screen.
     */
    private VideoSizeListener.Orientation action;
    /**
     * Position saved in onPause and restored in onResume; a value of 0 skips the seek.
     */
    private int pauseTime;
    /**
     * Set on completion, which already calls stop, so onDestroy skips a second stop.
     */
    private boolean isOver = false;

    private static final int STATUS_BUFFERING_START = 2;
    private static final int STATUS_BUFFERING_END = 3;

    public static PlayVideoFragment getInstance(LiveBean liveBean) {
        PlayVideoFragment fragment = new PlayVideoFragment();
        fragment.liveBean = liveBean;
        fragment.playURL = liveBean.getM3u8url();
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_video;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findView() {
        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        playController = (PlayController) rootView.findViewById(R.id.play_controller);
        share_btn = (ImageButton) rootView.findViewById(R.id.btn_share);
        btn_gift = (ImageView) rootView.findViewById(R.id.btn_gift);
    }

    @Override
    protected void initView() {
        if (TextUtils.isEmpty(playURL)) {
            UIToast.show(context, "播放地址错误");
        } else {
            // For play_type 1 or source "10018" the controller gets a 40 dp left margin, by
            // editing its existing layout params in place.
            if (liveBean.getPlay_type() == 1 || liveBean.getSource().equals("10018")) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playController.getLayoutParams();
                params.leftMargin = UIUtils.dip2px(getContext(), 40);
            }
            // Only the URI and controller are set here; playback is started by onResume unless
            // isStop is set.
            mVideoView.setVideoURI(Uri.parse(playURL));
            mVideoView.setMediaController(playController);
            resetSize(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(clickListener);
        // Same swipe tracking as the live fragment: on release, a horizontal drift beyond 200 px
        // fires onEnd and consumes the event.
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
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // The first frame records the duration and falls through, so it also counts as
                    // buffering end.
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
                // isOver is set before the check, so onDestroy skips stop even if the player still
                // reports playing at this point.
                isOver = true;
                handler.sendEmptyMessage(STATUS_BUFFERING_END);
                // Once playback has stopped, queued buffering messages are removed, the player is
                // released through stop, and 21 is reported.
                if (!iMediaPlayer.isPlaying()) {
                    handler.removeMessages(STATUS_BUFFERING_START);
                    handler.removeMessages(STATUS_BUFFERING_END);
                    stop();
                    if (eventListener != null) {
                        eventListener.onEvent(21);
                    }
                }
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
                // Any player error shows the network dialog instead of sending an event.
                onNetWorkError();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An isStop set by stopPlay keeps a return to the screen from restarting playback;
        // otherwise the player resumes and seeks back to the saved position.
        if (!isStop) {
            mVideoView.resume();
            mVideoView.start();
            if (pauseTime > 0)
                mVideoView.seekTo(pauseTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pausing so that onResume can seek back to it.
        pauseTime = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    public void onDestroy() {
        // Queued buffering messages are removed first, so no buffering event arrives while the
        // player is torn down.
        handler.removeMessages(STATUS_BUFFERING_START);
        handler.removeMessages(STATUS_BUFFERING_END);
        if (!isOver) {
            stop();
        }
        playController.stopRefreshPosition();
        super.onDestroy();
    }

    @Override
    public void hideFeaturesLayout(boolean isHide) {
        AnimUtil.hideView(playController, isHide, 200);
        AnimUtil.hideView(share_btn, isHide, 200);
        AnimUtil.hideView(btn_gift, isHide, 200);
    }

    public void stop() {
        // Stopping playback, stopping background play and releasing run in that order on a new
        // thread, and the caller returns before they finish.
        new Thread() {
            @Override
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.stopBackgroundPlay();
                mVideoView.release(true);
            }
        }.start();
    }

    public void pausePlay() {
        if (null != playController) {
            playController.pausePlay();
        }
    }

    /**
     * The dialog cannot be cancelled, and its button finishes the activity. Any exception thrown
     * while building or showing it is swallowed, and no dialog appears.
     */
    private void onNetWorkError() {
        try {
            new AlertDialog.Builder(getActivity())
                    .setMessage("网络错误，请检测网络后重新连接")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getActivity().finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void setRibbonHide(boolean isHide) {
    }

    @Override
    public void setFullScreen(boolean isFullScreen, int width, int height) {
        // Full screen sizes the video to the given width and height. Once resetSize has created
        // the zoom button, it moves the button 50 dp above the screen bottom on the right, with
        // the close icon, and sets action so the next click reports LEFT.
        if (isFullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            mVideoView.setLayoutParams(params);
            if (zoomBtn != null) {
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.topMargin = DeviceUtil.getScreenSize(context).heightPixels - UIUtils.dip2px(context, 50);
                params2.gravity = Gravity.RIGHT;
                zoomBtn.setLayoutParams(params2);
                this.action = VideoSizeListener.Orientation.LEFT;
                zoomBtn.setImageResource(R.drawable.btn_zoom_close_n);
                zoomBtn.setLayoutParams(params2);
            }
        } else {
            resetSize(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    @Override
    public void stopPlay() {
        // Pauses without saving the position; isStop then keeps onResume from restarting until
        // resumePlay clears it.
        mVideoView.pause();
        isStop = true;
    }

    @Override
    public void resumePlay() {
        mVideoView.resume();
        isStop = false;
    }

    private void resetSize(int w, int h) {
        // Handles landscape or square sizes only. The width is the screen width and the height
        // keeps the ratio; the zoom button sits 50 dp above the video's bottom edge, on the right.
        // Example: a 1080 px screen and 1920x1080 give 1080*1080/1920 = 607 px, truncated, so the
        // button's top margin is 118 dp + 607 px - 50 dp.
        if (w >= h) {
            this.action = VideoSizeListener.Orientation.NORMAL;
            int width = DeviceUtil.getScreenSize(context).widthPixels;
            int height = width * h / w;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.topMargin = UIUtils.dip2px(context, 118);
            mVideoView.setLayoutParams(params);
            videoSizeListener.onVideoSizeChanged(w, h);

            share_btn.setImageResource(R.drawable.btn_play_share_have_stroke_n);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params2.topMargin = UIUtils.dip2px(context, 118) + height - UIUtils.dip2px(context, 50);
            params2.gravity = Gravity.RIGHT;
            // The zoom button is created once and added to rootView, which must be a FrameLayout;
            // later calls only move it and reset its icon.
            if (zoomBtn == null) {
                zoomBtn = new ImageButton(context);
                zoomBtn.setBackgroundResource(0);
                zoomBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // action is read at click time, so the click reports whatever the latest
                        // resetSize or setFullScreen set.
                        videoSizeListener.onScreenOrientationChanged(action);
                    }
                });
                ((FrameLayout) rootView).addView(zoomBtn);
            }
            zoomBtn.setImageResource(R.drawable.btn_zoom_open_n);
            zoomBtn.setLayoutParams(params2);

            playController.setFullScreen(true);
        }
    }

    /**
     * Turns buffering codes into events 19 and 17 on this handler's looper, and completion and
     * onDestroy can remove queued ones. eventListener must be set before any message arrives.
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
    /**
     * Set by stopPlay, cleared by resumePlay and read by onResume.
     */
    private boolean isStop = false;
}
