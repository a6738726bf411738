// Stand-in for the Sina video SDK's VDApplication: the stand-in player needs no set-up.
package com.sina.sinavideo.sdk.utils;

import android.content.Context;

public class VDApplication {

    private static final VDApplication instance = new VDApplication();

    public static VDApplication getInstance() {
        return instance;
    }

    public void initPlayer(Context context) {
    }
}
