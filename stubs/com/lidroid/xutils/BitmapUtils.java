// Replaces xUtils 2's BitmapUtils: shows an image URL or file in an ImageView through Picasso, or through a configured Downloader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<View, BitmapLoadTask<?>> tasks =
            Collections.synchronizedMap(new WeakHashMap<View, BitmapLoadTask<?>>());
    private Downloader downloader;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDownloader(Downloader downloader) {
        downloader.setContext(context);
        this.downloader = downloader;
        return this;
    }

    /**
     * 在主线程调用。没有配置Downloader时交给Picasso加载。
     */
    public void display(ImageView container, String uri, BitmapDisplayConfig config) {
        BitmapLoadTask<?> old = tasks.remove(container);
        if (old != null) {
            old.cancelled = true;
        }
        BitmapSize size = config == null ? null : config.getBitmapMaxSize();
        if (downloader == null) {
            Picasso.with(context).cancelRequest(container);
            RequestCreator request = uri != null && uri.startsWith("/")
                    ? Picasso.with(context).load(new File(uri)) : Picasso.with(context).load(uri);
            if (size != null) {
                request.resize(size.getWidth(), size.getHeight()).centerInside().onlyScaleDown();
            }
            if (config != null && config.getLoadingDrawable() != null) {
                request.placeholder(config.getLoadingDrawable());
            }
            if (config != null && config.getLoadFailedDrawable() != null) {
                request.error(config.getLoadFailedDrawable());
            }
            request.into(container);
            return;
        }
        if (config != null && config.getLoadingDrawable() != null) {
            container.setImageDrawable(config.getLoadingDrawable());
        }
        BitmapLoadTask<ImageView> task = new BitmapLoadTask<ImageView>(container, uri, config);
        tasks.put(container, task);
        EXECUTOR.execute(task);
    }

    private static Bitmap decode(byte[] data, BitmapSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size.getWidth()
                    && options.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 用Downloader读取一张图片并显示在容器中
     */
    public class BitmapLoadTask<T extends ImageView> implements Runnable {
        private final T container;
        private final String uri;
        private final BitmapDisplayConfig config;
        private volatile boolean cancelled;

        BitmapLoadTask(T container, String uri, BitmapDisplayConfig config) {
            this.container = container;
            this.uri = uri;
            this.config = config;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * @return 容器已被用来显示别的图片时返回null
         */
        public T getTargetContainer() {
            return tasks.get(container) == this ? container : null;
        }

        /** 没有进度监听，进度不再传递 */
        public void updateProgress(long total, long current) {
        }

        @Override
        public void run() {
            // The Downloader path downloads and decodes the image on every call and keeps no
            // bitmap afterwards. xUtils 2's BitmapUtils keeps decoded bitmaps in a memory cache
            // and downloaded files in a disk cache.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            long result = downloader.downloadToStream(uri, out, this);
            final Bitmap bitmap = result < 0 ? null
                    : decode(out.toByteArray(), config == null ? null : config.getBitmapMaxSize());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled || getTargetContainer() == null) {
                        return;
                    }
                    tasks.remove(container);
                    if (bitmap != null) {
                        container.setImageBitmap(bitmap);
                    } else if (config != null && config.getLoadFailedDrawable() != null) {
                        container.setImageDrawable(config.getLoadFailedDrawable());
                    }
                }
            });
        }
    }
}
