package com.valvivio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.imageloader.ImageLoadingListener;

/**
 * Loads an image URL for the live room through Picasso. The listener gets a mutable copy of the
 * bitmap on a worker thread; when an ImageView is given, the bitmap is also set into it on its
 * own thread.
 */
public class ImageLoaderUtil {
    private static final int THUMBNAIL_SIZE = 200;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void loadImage(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        load(context, url, 0, imageView, listener);
    }

    /**
     * Like loadImage, scaled down to fit THUMBNAIL_SIZE pixels.
     */
    public void getImageThumbnail(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        load(context, url, THUMBNAIL_SIZE, imageView, listener);
    }

    private void load(Context context, final String url, final int size, final ImageView imageView,
                      final ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    RequestCreator request = Picasso.with(appContext).load(url);
                    if (size > 0) {
                        request.resize(size, size).centerInside();
                    }
                    Bitmap loaded = request.get();
                    if (loaded != null) {
                        // Callers blur the bitmap in place, so they get a copy they may change.
                        bitmap = loaded.copy(Bitmap.Config.ARGB_8888, true);
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                if (imageView != null) {
                    final Bitmap shown = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(shown);
                        }
                    });
                }
                if (listener != null) {
                    listener.onSuccess(bitmap);
                }
            }
        });
    }
}
