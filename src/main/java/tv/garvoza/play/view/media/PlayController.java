/*
 * A replay control bar. The play button toggles an IjkVideoView, the seek bar seeks it when the
 * user drags, and a runnable on the main looper copies position and duration into the bar and two
 * time labels once a second. Refreshing starts when setMediaPlayer attaches a player and continues
 * until stopRefreshPosition. The play button's selected state means playing; taps set it and each
 * refresh syncs it with the player.
 */
package tv.garvoza.play.view.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.play.R;
import tv.garvoza.play.view.IjkVideoView;

/**
 * 回放的播放控制条：播放/暂停、进度条、当前位置与时长。显示期间每秒刷新一次位置。
 */
public class PlayController extends LinearLayout {
    /**
     * Main looper, so the refresh touches views on the UI thread whichever thread attaches the
     * player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageButton playBtn;
    private TextView currentTV;
    private TextView totalTV;
    private SeekBar seekBar;
    private IjkVideoView player;
    /**
     * Stops the runnable from being posted twice, which would refresh twice a second.
     */
    private boolean isRefreshing;

    public PlayController(Context context) {
        super(context);
        init(context);
    }

    public PlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_play_controller, this);
        setOrientation(HORIZONTAL);
        playBtn = (ImageButton) findViewById(R.id.play_btn);
        currentTV = (TextView) findViewById(R.id.time_current);
        totalTV = (TextView) findViewById(R.id.time_total);
        seekBar = (SeekBar) findViewById(R.id.play_seek);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                // The player's own state decides the toggle. Starting selects the button at once
                // instead of waiting for the next refresh.
                if (player.isPlaying()) {
                    pausePlay();
                } else {
                    player.start();
                    playBtn.setSelected(true);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser excludes the refresh's own setProgress calls, which would otherwise
                // seek to the current spot every second.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** 由 IjkVideoView.setMediaController 调用 */
    public void setMediaPlayer(IjkVideoView player) {
        this.player = player;
        // Attaching another player while refreshing posts nothing new; the runnable reads the
        // player field on every run.
        startRefreshPosition();
    }

    public void pausePlay() {
        if (player != null) {
            player.pause();
        }
        playBtn.setSelected(false);
    }

    /** 横屏视频用深色底 */
    public void setFullScreen(boolean isFullScreen) {
        setBackgroundColor(isFullScreen ? 0x99000000 : 0x00000000);
    }

    public void stopRefreshPosition() {
        isRefreshing = false;
        // Removing the queued run ends the self-reposting loop, which otherwise keeps going even
        // with no player.
        handler.removeCallbacks(refresh);
    }

    private void startRefreshPosition() {
        if (!isRefreshing) {
            isRefreshing = true;
            handler.post(refresh);
        }
    }

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int position = player.getCurrentPosition();
                int duration = player.getDuration();
                // The maximum is never below the position: a duration of 0 with a position of 5000
                // gives a max of 5000.
                seekBar.setMax(Math.max(duration, position));
                seekBar.setProgress(position);
                currentTV.setText(format(position));
                totalTV.setText(format(duration));
                playBtn.setSelected(player.isPlaying());
            }
            // Reposts even when no player is set, so only stopRefreshPosition ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 125000 ms gives "02:05". Minutes are not folded into hours: 3723000 ms gives "62:03".
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
