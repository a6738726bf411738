/*
 * Wraps a LivePlayer behind the start, pause, seek and position calls of a standard video view.
 * start creates the player once and begins pulling the stream. The player's own thread reports
 * events, which onPlayerEvent posts to the main thread and turns into listener calls that carry
 * the mediaPlayer wrapper. The position is a wall clock kept in playedTime and segmentStart. The
 * first-frame event starts it, and pause, stop, end or error stop it. The synchronized methods
 * guard that clock and isStarted.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.play.view.media.PlayController;

/**
 * 点播（回放）和大延时直播的播放视图：一个 SurfaceView 加上原生播放器 LivePlayer。播放器的事件
 * 转成 IMediaPlayer 的回调在主线程发出（1205 开始播放 → 开始渲染，1000/1100/1101 → 缓冲，
 * 1105 → 播放结束，1203 → 出错）。LivePlayer 只能从头播放，不能定位，所以 pause 停止播放，
 * 再次 start 重新拉流；播放位置按播放时长计。
 */
public class IjkVideoView extends FrameLayout {
    /**
     * Raw codes from the LivePlayer delegate; any other code reaching onPlayerEvent is ignored.
     */
    private static final int EVENT_BUFFERING = 1000;
    private static final int EVENT_CONNECTING = 1100;
    private static final int EVENT_RECONNECTING = 1101;
    private static final int EVENT_STOPPED = 1105;
    private static final int EVENT_TIMEOUT = 1203;
    private static final int EVENT_STARTED = 1205;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceView surfaceView;
    private LivePlayer player;
    private Uri uri;
    /**
     * It is volatile because isPlaying() and the wrapper read it without taking the lock.
     */
    private volatile boolean isPlaying;
    /**
     * True from startPlay until pause, stop, end or error; it keeps start from opening the stream
     * twice.
     */
    private boolean isStarted;
    /** 已播放的毫秒数（不含当前这段） */
    private long playedTime;
    /** 当前这段开始播放的时刻，未在播放时为 0 */
    private long segmentStart;

    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    /** 回调里交给使用方的播放器 */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public long getDuration() {
            return IjkVideoView.this.getDuration();
        }

        @Override
        public boolean isPlaying() {
            return isPlaying;
        }
    };

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new source restarts the position count at 0.
        playedTime = 0;
    }

    public void setMediaController(PlayController controller) {
        if (controller != null) {
            // The controller gets this view as its player; a null controller is ignored.
            controller.setMediaPlayer(this);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    /** 原生播放器不报告画面尺寸，这个回调不会发生 */
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
    }

    public synchronized void start() {
        if (uri == null || isStarted) {
            return;
        }
        // The player is built once and kept across pause and start until release, and only its
        // event callback is forwarded.
        if (player == null) {
            player = new LivePlayer(getContext());
            player.setUIVIew(surfaceView);
            player.setDelegate(new LivePlayer.LivePlayerDelegate() {
                @Override
                public void onEventCallback(int event, String msg) {
                    onPlayerEvent(event);
                }

                @Override
                public void onNetStatisticsCallback(int event, String msg) {
                }

                @Override
                public void onLogCallback(int event, String msg) {
                }
            });
        }
        // Set before startPlay, so a second start while the stream is connecting returns early.
        isStarted = true;
        player.startPlay(uri.toString());
    }

    /** 从暂停处继续 */
    public void resume() {
        // Reopens the stream from its beginning; only the position counter continues from where
        // pause left it.
        start();
    }

    public synchronized void pause() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        // Folds the running segment into playedTime before the player stops.
        setPlaying(false);
        if (player != null) {
            player.stopPlay();
        }
    }

    /** 替身播放器不能定位，只改播放位置 */
    public synchronized void seekTo(int msec) {
        playedTime = Math.max(msec, 0);
        // While playing, restarting the segment clock now makes the position count from msec:
        // seekTo(30000) followed by 1 s of play reports 31000.
        if (segmentStart != 0) {
            segmentStart = SystemClock.elapsedRealtime();
        }
    }

    public synchronized int getCurrentPosition() {
        long position = playedTime;
        if (segmentStart != 0) {
            // Example: 5000 ms already played and a segment started 2000 ms ago give 7000.
            position += SystemClock.elapsedRealtime() - segmentStart;
        }
        return (int) position;
    }

    /** 原生播放器不报告时长，为 0（未知） */
    public int getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Same as pause but runs even when not started; the player and the uri are kept, so start can
     * play again.
     */
    public synchronized void stopPlayback() {
        isStarted = false;
        setPlaying(false);
        if (player != null) {
            player.stopPlay();
        }
    }

    /** 没有后台播放服务，无事可做 */
    public void stopBackgroundPlay() {
    }

    public synchronized void release(boolean clearTargetState) {
        stopPlayback();
        if (player != null) {
            // The delegate is detached first, so the destroyed player sends no more events here.
            player.setDelegate(null);
            player.onDestroy();
            player = null;
        }
        if (clearTargetState) {
            // Without a uri, start does nothing until setVideoURI is called.
            uri = null;
        }
    }

    private synchronized void setPlaying(boolean playing) {
        // A segmentStart of 0 means no running segment, and elapsedRealtime counts from boot, so a
        // real start time is nonzero. Repeated calls with the same value change nothing.
        if (playing && segmentStart == 0) {
            segmentStart = SystemClock.elapsedRealtime();
        } else if (!playing && segmentStart != 0) {
            playedTime += SystemClock.elapsedRealtime() - segmentStart;
            segmentStart = 0;
        }
        isPlaying = playing;
    }

    /** 播放器线程上的事件，转到主线程 */
    private void onPlayerEvent(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case EVENT_STARTED:
                        // The clock starts at the first rendered frame, so connecting time is not
                        // counted as played.
                        setPlaying(true);
                        if (onInfoListener != null) {
                            onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        }
                        break;
                    case EVENT_BUFFERING:
                    case EVENT_CONNECTING:
                    case EVENT_RECONNECTING:
                        if (onInfoListener != null) {
                            onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                        }
                        break;
                    case EVENT_STOPPED:
                        // Held because start and pause change the same state under this lock from
                        // other threads.
                        synchronized (IjkVideoView.this) {
                            // Clearing isStarted lets a later start reopen the stream after it has
                            // ended.
                            isStarted = false;
                            setPlaying(false);
                        }
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(mediaPlayer);
                        }
                        break;
                    case EVENT_TIMEOUT:
                        synchronized (IjkVideoView.this) {
                            isStarted = false;
                            setPlaying(false);
                        }
                        if (onErrorListener != null) {
                            // The raw event code goes out as the error's what value, with 0 as the
                            // extra.
                            onErrorListener.onError(mediaPlayer, event, 0);
                        }
                        break;
                    default:
                }
            }
        });
    }
}
