// Stand-in for the Sina video SDK's controller, one for each screen: it keeps the listeners and
// gives the (empty) video view of the current decoding mode.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.view.View;

import com.sina.sinavideo.coreplayer.splayer.VideoView;
import com.sina.sinavideo.coreplayer.splayer.VideoViewHard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VDVideoViewController {

    private static final Map<Context, VDVideoViewController> controllers =
            new WeakHashMap<Context, VDVideoViewController>();

    private final Context context;
    private final List<VDVideoViewListeners.OnFullScreenListener> fullScreenListeners =
            new ArrayList<VDVideoViewListeners.OnFullScreenListener>();
    private final List<VDVideoViewListeners.OnPreparedListener> preparedListeners =
            new ArrayList<VDVideoViewListeners.OnPreparedListener>();
    private final List<VDVideoViewListeners.OnCompletionListener> completionListeners =
            new ArrayList<VDVideoViewListeners.OnCompletionListener>();

    private VDVideoViewController(Context context) {
        this.context = context;
    }

    public static synchronized VDVideoViewController getInstance(Context context) {
        VDVideoViewController controller = controllers.get(context);
        if (controller == null) {
            controller = new VDVideoViewController(context);
            controllers.put(context, controller);
        }
        return controller;
    }

    public void addOnFullScreenListener(VDVideoViewListeners.OnFullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public void addOnPreparedListener(VDVideoViewListeners.OnPreparedListener listener) {
        preparedListeners.add(listener);
    }

    public void addOnCompletionListener(VDVideoViewListeners.OnCompletionListener listener) {
        completionListeners.add(listener);
    }

    public View getVideoView() {
        if (VDVideoConfig.mDecodingType == VDVideoConfig.eVDDecodingType.eVDDecodingTypeHardWare) {
            return new VideoViewHard(context);
        }
        return new VideoView(context);
    }

    void notifyFullScreen(boolean isFullScreen) {
        for (VDVideoViewListeners.OnFullScreenListener l : new ArrayList<VDVideoViewListeners.OnFullScreenListener>(fullScreenListeners)) {
            l.onFullScreen(isFullScreen, false);
        }
    }

    void notifyPrepared() {
        for (VDVideoViewListeners.OnPreparedListener l : new ArrayList<VDVideoViewListeners.OnPreparedListener>(preparedListeners)) {
            l.onPrepared();
        }
    }
}
