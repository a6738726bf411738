// Stand-in for the Sina video SDK's preferences: FFMpeg (soft) decoding unless hardware is set.
package com.sina.sinavideo.sdk.utils;

import android.content.Context;

import com.sina.sinavideo.sdk.VDVideoConfig;

public class VDSharedPreferencesUtil {

    public static boolean isDecodingTypeFFMpeg(Context context) {
        return VDVideoConfig.mDecodingType != VDVideoConfig.eVDDecodingType.eVDDecodingTypeHardWare;
    }
}
