/*
 * Two-way result callback: a Bitmap on success, nothing on failure.
 */
package tv.garvoza.base.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调
 */
public interface ImageLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
