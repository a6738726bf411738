/*
 * Builds square-ish thumbnails of image or video files on two background threads and shows them in
 * ImageViews. A cache hit is shown at once; otherwise a placeholder is set, a worker waits while
 * paused, decodes, stores the bitmap in the cache and posts it to the main thread. The view's tag
 * holds the path it was last asked to show, so a late result for a recycled view is dropped.
 * pauseWork and exitTasksEarly share one lock that workers wait on.
 */
package com.easemob.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.easemob.utils.ImageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台把图片或视频文件做成边长约为 imageSize 的缩略图，放进内存缓存并显示到 ImageView。
 * 列表滑动时可暂停后台加载（setPauseWork），页面退出时可让未完成的任务直接结束（setExitTasksEarly）。
 */
public class ImageResizer {

    private final Context context;
    private final int imageSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two thumbnails are decoded at a time; further requests queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Object pauseWorkLock = new Object();
    private ImageCache imageCache;
    /**
     * Zero means no placeholder is set while loading.
     */
    private int loadingImage;
    private boolean pauseWork = false;
    private boolean exitTasksEarly = false;

    public ImageResizer(Context context, int imageSize) {
        this.context = context.getApplicationContext();
        this.imageSize = imageSize;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    /**
     * 显示 filePath 的缩略图：缓存中有则直接显示，否则先显示加载图，后台做好后再显示
     */
    public void loadImage(final String filePath, final ImageView imageView) {
        if (filePath == null) {
            return;
        }
        Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(filePath);
        // The tag is set even on a cache hit, so a slower load started earlier for this view no
        // longer matches and is not shown.
        imageView.setTag(filePath);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Workers block here while paused; setPauseWork(false) or setExitTasksEarly wakes
                // them, and an interrupt from closeCache ends the task.
                synchronized (pauseWorkLock) {
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseWorkLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // Checked again after waiting, so tasks woken by exit return without decoding.
                if (exitTasksEarly) {
                    return;
                }
                // May be null for files that are neither decodable images nor readable videos; the
                // cache skips null.
                final Bitmap bitmap = processBitmap(filePath);
                if (imageCache != null) {
                    imageCache.addBitmapToCache(filePath, bitmap);
                }
                // Views may only be touched on the main thread, so the result is posted there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表项已被复用给别的文件时不再显示
                        if (bitmap != null && !exitTasksEarly && filePath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 图片按采样率解码；解不出的（视频）取一帧作缩略图
     */
    private Bitmap processBitmap(String filePath) {
        // The first decode only reads the size into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A file the image decoder cannot read leaves the sizes not positive, which sends it to
        // the video path.
        if (options.outWidth > 0 && options.outHeight > 0) {
            // The same size is used for both sides, so each side ends at least imageSize or the
            // file's own size.
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, imageSize, imageSize);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }
        // The video frame is center-cropped and scaled to imageSize square, and the full frame is
        // recycled by the crop call.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, imageSize, imageSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseWorkLock) {
            pauseWork = pause;
            // Only resuming needs to wake waiting workers; pausing just makes new ones wait.
            if (!pause) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exit) {
        synchronized (pauseWorkLock) {
            exitTasksEarly = exit;
            // Always wakes waiters, so paused tasks see the exit flag and return.
            pauseWorkLock.notifyAll();
        }
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    /**
     * 页面销毁时调用：停止后台加载
     */
    public void closeCache() {
        // Interrupts running workers; after this the executor takes no new tasks, so loadImage
        // must not be called again on this instance.
        executor.shutdownNow();
    }
}
