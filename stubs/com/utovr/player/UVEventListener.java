// Stand-in for UtoVR's UVEventListener: player state and errors.
package com.utovr.player;

public interface UVEventListener {

    void onRenderTypeChanged(UVReaderType type);

    void onGyroCtrl(int state, String message);

    void onVideoSizeChanged(int width, int height);

    void onStateChanged(int playbackState);

    void onError(Exception e, int errType);
}
