/*
 * Holds one lazily created static MediaPlayer, plus a flag that records whether pause stopped it,
 * so resume restarts only playback that pause itself stopped.
 */
package cn.selvoto.widget.video;

import android.media.MediaPlayer;

/**
 * 列表视频共用的MediaPlayer：同一时间只播放一个视频，页面暂停/恢复时随之暂停/继续
 */
public class MediaHelp {
    private static MediaPlayer mPlayer;
    private static boolean isPause = false;

    private MediaHelp() {
    }

    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared so a later resume cannot restart a new player.
        isPause = false;
    }

    public static void pause() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                isPause = true;
            }
        } catch (IllegalStateException e) {
            // 尚未准备好的播放器没有可暂停的内容
        }
    }

    public static void resume() {
        // Playback that was never paused here is not restarted.
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }
}
