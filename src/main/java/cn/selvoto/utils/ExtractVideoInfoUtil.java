/*
 * Opens one MediaMetadataRetriever on the path in the constructor; getVideoLength queries it, and
 * release frees its native resources when the caller is done.
 */
package cn.selvoto.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 读取本地视频的信息（时长），用完调用 release
 */
public class ExtractVideoInfoUtil {

    private MediaMetadataRetriever mMetadataRetriever;

    /**
     * 视频读不出时不抛出，时长按 0 算
     */
    public ExtractVideoInfoUtil(String path) {
        mMetadataRetriever = new MediaMetadataRetriever();
        try {
            // A failure is only logged; later reads then fail or return nothing, and
            // getVideoLength falls back to "0".
            mMetadataRetriever.setDataSource(path);
        } catch (RuntimeException e) {
            LogUtil.e("ExtractVideoInfoUtil", "setDataSource failed: " + path);
        }
    }

    /**
     * 视频时长（毫秒）的十进制字符串，读不出时为 "0"
     */
    public String getVideoLength() {
        String length = null;
        try {
            length = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            LogUtil.e("ExtractVideoInfoUtil", "extractMetadata failed");
        }
        // Covers both a null result and an empty string, for example a file without a duration
        // entry.
        return TextUtils.isEmpty(length) ? "0" : length;
    }

    public void release() {
        try {
            mMetadataRetriever.release();
        } catch (IOException e) {
            LogUtil.e("ExtractVideoInfoUtil", "release failed");
        }
    }
}
