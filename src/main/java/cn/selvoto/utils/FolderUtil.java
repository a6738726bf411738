/*
 * Each getter builds its path as external storage/selvoto/<name> through getFolder. getFolder
 * calls mkdirs when the directory is missing and returns the File whether or not that succeeded.
 */
package cn.selvoto.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录：selvoto/ 下的广告图、视频缓存、视频下载和图片缓存目录。
 * 取目录时不存在的会先创建，init 在应用启动时一次建好。
 */
public class FolderUtil {

    private static final String ROOT = "selvoto";
    private static final String IMAGE_AD = "imageAd";
    private static final String VIDEO_CACHE = "videoCache";
    private static final String VIDEO_DOWNLOAD = "videoDownload";
    private static final String IMAGE_CACHE = "imageCache";

    private FolderUtil() {
        throw new AssertionError();
    }

    /**
     * Calling every getter once creates all four directories up front.
     */
    public static void init() {
        getImageAdFolder();
        getVideoCacheFolder();
        getVideoDowloadFolder();
        getImageCacheFolder();
    }

    /**
     * 广告图片（及更新安装包）目录
     */
    public static File getImageAdFolder() {
        return getFolder(IMAGE_AD);
    }

    /**
     * 录制、剪辑的视频目录
     */
    public static File getVideoCacheFolder() {
        return getFolder(VIDEO_CACHE);
    }

    /**
     * 下载的视频目录
     */
    public static File getVideoDowloadFolder() {
        return getFolder(VIDEO_DOWNLOAD);
    }

    /**
     * 压缩图片等临时文件目录
     */
    public static File getImageCacheFolder() {
        return getFolder(IMAGE_CACHE);
    }

    private static File getFolder(String name) {
        // mkdirs also creates the selvoto root, and it needs external storage to be writable.
        File folder = new File(new File(Environment.getExternalStorageDirectory(), ROOT), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
