// Stand-in for UtoVR's VR video player, a renderer not rebuilt here: it reports that the source is
// ready and playing (state 4), and shows nothing. Duration and positions stay 0.
package com.utovr.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

public class UVMediaPlayer {

    private static final int STATE_READY = 4;

    private boolean inited;
    private boolean playing;
    private boolean gyroEnabled;
    private boolean dualScreenEnabled;
    private UVEventListener listener;

    public UVMediaPlayer(Context context, RelativeLayout playView) {
    }

    public void setToolbar(RelativeLayout toolbar, View gyroButton, View screenButton) {
    }

    public void initPlayer() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setSurface(Surface surface) {
    }

    public void setListener(UVEventListener listener) {
        this.listener = listener;
    }

    public void setInfoListener(UVInfoListener infoListener) {
    }

    public void setSource(UVMediaType type, String path) {
        playing = true;
        final UVEventListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onStateChanged(STATE_READY);
                }
            });
        }
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void replay() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long position) {
    }

    public long getDuration() {
        return 0;
    }

    public long getBufferedPosition() {
        return 0;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    public void setGyroEnabled(boolean enabled) {
        gyroEnabled = enabled;
    }

    public boolean isDualScreenEnabled() {
        return dualScreenEnabled;
    }

    public void setDualScreenEnabled(boolean enabled) {
        dualScreenEnabled = enabled;
    }

    public void onResume(Context context) {
    }

    public void onPause() {
    }

    public void release() {
        inited = false;
        playing = false;
    }
}
