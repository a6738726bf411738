// Stand-in for UtoVR's UVPlayerCallBack: what the player asks of the screen that hosts it.
package com.utovr.player;

import android.view.Surface;

public interface UVPlayerCallBack {

    void createEnv(Surface surface);

    void updateProgress(long position);
}
