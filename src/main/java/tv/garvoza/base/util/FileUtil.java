/*
 * Picks a cache directory, preferring external storage, and deletes single files or whole
 * directory trees depth-first.
 */
package tv.garvoza.base.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录与文件删除
 */
public class FileUtil {

    /**
     * 外部缓存目录可用时用它，否则用内部缓存目录
     */
    public File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * 删除文件；目录则连同其内容一起删除
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory. Their
            // results are ignored, and only the top-level delete is returned.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
