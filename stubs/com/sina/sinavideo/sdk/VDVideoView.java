// Stand-in for the Sina video SDK's player view, a renderer not rebuilt here: play() reports the
// video prepared through the screen's controller, and the view shows nothing.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.sinavideo.sdk.data.VDVideoListInfo;

public class VDVideoView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VDVideoListInfo listInfo;
    private boolean fullScreen;

    public VDVideoView(Context context) {
        super(context);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVDVideoViewContainer(ViewGroup container) {
    }

    public void setIsFullScreen(boolean isFullScreen) {
        if (fullScreen != isFullScreen) {
            fullScreen = isFullScreen;
            VDVideoViewController.getInstance(getContext()).notifyFullScreen(isFullScreen);
        }
    }

    public void setFrameADListener(VDVideoExtListeners.OnVDVideoFrameADListener listener) {
    }

    public void setInsertADListener(VDVideoExtListeners.OnVDVideoInsertADListener listener) {
    }

    public void setPlaylistListener(VDVideoExtListeners.OnVDVideoPlaylistListener listener) {
    }

    public void setCompletionListener(VDVideoExtListeners.OnVDVideoCompletionListener listener) {
    }

    public void open(Context context, VDVideoListInfo listInfo) {
        this.listInfo = listInfo;
    }

    public void play(int index) {
        if (listInfo == null || index < 0 || index >= listInfo.getVideoListSize()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                VDVideoViewController.getInstance(getContext()).notifyPrepared();
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release(boolean isOnlyReleasePlayer) {
        handler.removeCallbacksAndMessages(null);
    }

    /** The stand-in uses no key, so back and the others reach the screen. */
    public boolean onVDKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
