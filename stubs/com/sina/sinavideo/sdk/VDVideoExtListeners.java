// Stand-in for the Sina video SDK's VDVideoExtListeners: the listeners a player screen implements.
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoInfo;

public class VDVideoExtListeners {

    public interface OnVDVideoInsertADListener {
        void onInsertADClick(VDVideoInfo info);

        void onInsertADStepOutClick(VDVideoInfo info);
    }

    public interface OnVDVideoFrameADListener {
        void onFrameADPrepared(VDVideoInfo info);
    }

    public interface OnVDVideoPlaylistListener {
        void onPlaylistClick(VDVideoInfo info, int position);
    }

    public interface OnVDVideoCompletionListener {
        void onVDVideoCompletion(VDVideoInfo info, int status);
    }

    public interface OnVDPlayerTypeSwitchListener {
        void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int position);
    }
}
