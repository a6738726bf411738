/*
 * Builds a disk cache config and an image pipeline config and passes both to Fresco.initialize,
 * which has to run before any Fresco view is used.
 */
package cn.selvoto.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片加载的初始化：磁盘缓存放在应用缓存目录下，解码时按控件大小缩小
 */
public class FrescoConfig {

    /** 磁盘缓存上限 50M */
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    public void initFrescoConfig(Context context) {
        // The cache lives in a "fresco" folder inside the app's internal cache directory, so it
        // needs no storage permission and the system may clear it.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, config);
    }
}
