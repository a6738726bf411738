// Stand-in for the Sina video SDK's VDVideoViewListeners: listeners kept by the controller.
package com.sina.sinavideo.sdk;

public class VDVideoViewListeners {

    public interface OnFullScreenListener {
        void onFullScreen(boolean isFullScreen, boolean isFromHand);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
