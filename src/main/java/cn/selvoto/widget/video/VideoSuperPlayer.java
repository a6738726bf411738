/*
 * Plays a URL on a SurfaceView with a MediaPlayer handed in by the caller, and layers a loading
 * spinner, a close button and a full-screen button over the video. loadAndPlay resets the player,
 * prepares it asynchronously and starts it once ready, while the SurfaceHolder callbacks attach or
 * detach the display as the surface comes and goes. Tapping the surface toggles pause. Close, full
 * screen, completion and error are reported through VideoPlayCallbackImpl, and close() returns the
 * player to idle without releasing it.
 */
package cn.selvoto.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * 列表中的视频播放器：在SurfaceView上用MediaHelp提供的MediaPlayer播放，点击画面暂停/继续，
 * 带关闭和全屏按钮，播放结束或关闭时通过VideoPlayCallbackImpl通知列表
 */
public class VideoSuperPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * 是否正在播放（已开始，未结束或关闭）
     */
    public boolean mIsPlay = false;

    private final SurfaceView surfaceView;
    private final ProgressBar loadingView;
    private final TextView fullScreenView;
    /**
     * Null until the surface exists and again after it is destroyed; loadAndPlay and
     * surfaceCreated use it to decide when the display can be set.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private VideoPlayCallbackImpl videoPlayCallback;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Children are added bottom to top, so the spinner and buttons draw over the video.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView closeView = createButton("关闭");
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, closing is left to it; only without one does the view close
                // itself.
                if (videoPlayCallback != null) {
                    videoPlayCallback.onCloseVideo();
                } else {
                    close();
                }
            }
        });

        fullScreenView = createButton("全屏");
        addView(fullScreenView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen does nothing when no callback is set.
                if (videoPlayCallback != null) {
                    videoPlayCallback.onSwitchPageType();
                }
            }
        });

        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
    }

    private TextView createButton(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x88000000);
        // Gives 8dp horizontal and 4dp vertical padding, for example 16 and 8 pixels at density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.videoPlayCallback = callback;
    }

    /**
     * 用player播放url
     *
     * @param seekTime   开始位置（毫秒）
     * @param fullScreen 是否为全屏页面（全屏时不显示全屏按钮）
     */
    public void loadAndPlay(MediaPlayer player, String url, final int seekTime, boolean fullScreen) {
        this.player = player;
        fullScreenView.setVisibility(fullScreen ? GONE : VISIBLE);
        loadingView.setVisibility(VISIBLE);
        // Set before preparation, so a surface created meanwhile still gets the display attached.
        mIsPlay = true;
        try {
            // reset returns the player to idle, the only state in which setDataSource is allowed,
            // even if it was playing another video.
            player.reset();
            player.setDataSource(url);
            // If there is no surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingView.setVisibility(GONE);
                    // Seeking happens before start and only for a positive time, so 0 plays from
                    // the beginning.
                    if (seekTime > 0) {
                        mp.seekTo(seekTime);
                    }
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsPlay = false;
                    if (videoPlayCallback != null) {
                        videoPlayCallback.onPlayFinish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mIsPlay = false;
                    loadingView.setVisibility(GONE);
                    if (videoPlayCallback != null) {
                        videoPlayCallback.onCloseVideo();
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            mIsPlay = false;
            loadingView.setVisibility(GONE);
        }
    }

    private void togglePause() {
        // There is nothing to toggle before loadAndPlay, after close, or once playback has ended.
        if (player == null || !mIsPlay) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } catch (IllegalStateException e) {
            // 还在准备中
        }
    }

    /**
     * 当前播放位置（毫秒）
     */
    public int getCurrentPosition() {
        try {
            // Returns 0 when nothing is playing or the player refuses the call, so passing the
            // result back as seekTime starts at the beginning.
            return player != null && mIsPlay ? player.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 停止在本控件上的播放；共用的MediaPlayer由MediaHelp.release释放
     */
    public void close() {
        mIsPlay = false;
        if (player != null) {
            try {
                // Reset to idle so the next loadAndPlay can set a new source.
                player.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Dropping the reference makes togglePause and getCurrentPosition inert until the next
        // loadAndPlay.
        player = null;
        loadingView.setVisibility(GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Re-attaches the display when the surface is recreated during playback.
        if (player != null && mIsPlay) {
            try {
                player.setDisplay(holder);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaches the player from the surface being destroyed while playback is active.
        if (player != null && mIsPlay) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public interface VideoPlayCallbackImpl {
        /**
         * Called by the close button and on playback errors.
         */
        void onCloseVideo();

        /**
         * 切换到全屏页面
         */
        void onSwitchPageType();

        /**
         * Called when playback reaches the end; mIsPlay is already false by then.
         */
        void onPlayFinish();
    }
}
