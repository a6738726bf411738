/*
 * Keeps decoded bitmaps in an LRU map whose limit and entry sizes are both counted in kilobytes,
 * so the least recently used bitmaps are dropped once their total passes the share of the VM's
 * maximum heap set in the params.
 */
package com.easemob.video.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图的内存缓存，大小为应用可用内存的一个比例
 */
public class ImageCache {

    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheParams params) {
        // Example: a 64 MB maximum heap at 0.1 gives 6710886.4 bytes, which is 6553.6 KB and
        // rounds to 6554; the floor of 1 keeps the limit positive when the percent is 0 or tiny.
        int sizeKb = Math.max(1, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
        memoryCache = new LruCache<String, Bitmap>(sizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in KB to match the limit; the floor of 1 stops small bitmaps from
                // counting as zero and filling the cache without end.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // LruCache rejects null keys and values, so these are skipped here instead.
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * 缓存参数
     */
    public static class ImageCacheParams {
        private float memCacheSizePercent = 0.1f;

        /**
         * @param percent 应用可用内存中给缓存的比例，如 0.25
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}
