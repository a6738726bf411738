/*
 * A recursive delete that removes children before their directory and quietly ignores null,
 * missing paths and failed deletions.
 */
package cn.selvoto.utils;

import java.io.File;

/**
 * 图片文件工具类
 */
public class PictureUtils {

    private PictureUtils() {
        throw new AssertionError();
    }

    /**
     * 删除文件或整个目录（如取封面时截出的帧目录）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
