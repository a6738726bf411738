// Replaces xUtils 2's bitmap Downloader: the pluggable source that BitmapUtils reads image bytes from.
package com.lidroid.xutils.bitmap.download;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

import java.io.OutputStream;

public abstract class Downloader {

    private Context context;

    /**
     * 把uri的内容写入stream
     *
     * @return 缓存过期时间（毫秒时间戳），失败或取消时为-1
     */
    public abstract long downloadToStream(String uri, OutputStream stream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 30天 */
    public long getDefaultExpiry() {
        return 30L * 24 * 60 * 60 * 1000;
    }

    public int getDefaultConnectTimeout() {
        return 15 * 1000;
    }

    public int getDefaultReadTimeout() {
        return 15 * 1000;
    }
}
