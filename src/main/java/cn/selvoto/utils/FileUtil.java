/*
 * Static helpers for files handled before upload. compressImage reads the image's bounds, picks a
 * power-of-two sample size, and decodes at that size. It then writes a JPEG into FolderUtil's
 * image cache folder, or falls back to a plain byte copy. deleteFile removes a file or a directory
 * tree, deleting children first.
 */
package cn.selvoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类：上传前压缩图片、删除文件
 */
public class FileUtil {

    /** 压缩后的长边上限（px） */
    private static final int MAX_SIDE = 1280;
    /** 压缩后的 JPEG 质量 */
    private static final int QUALITY = 80;

    private FileUtil() {
        throw new AssertionError();
    }

    /**
     * 把图片压缩成图片缓存目录里的一份 JPEG 副本并返回它，原图不变。长边大于 1280px 的按 2 的倍数缩小。
     * 图片解不出时原样复制，所以返回的总是可以上传后删除的副本；原图读不出时返回原图的 File。
     */
    public static File compressImage(String path) {
        // The name comes from the current time; FolderUtil creates the cache folder if it is
        // missing.
        File out = new File(FolderUtil.getImageCacheFolder(), "compress_" + System.currentTimeMillis() + ".jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: for a 4000x3000 image, 4000/1 and 4000/2 exceed 1280 but 4000/4=1000 does not,
        // so sampleSize is 4 and the result is about 1000x750. If the bounds cannot be read,
        // outWidth and outHeight are -1, the loop never runs, and sampleSize stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        try {
            if (bitmap != null) {
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
                } finally {
                    // The stream is closed and the bitmap recycled even if compress throws.
                    fos.close();
                    bitmap.recycle();
                }
            } else {
                copy(new File(path), out);
            }
            return out;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "compressImage failed: " + e.getMessage());
            // On failure the original file comes back, so a caller that deletes the result after
            // upload must first check it is not the source.
            return new File(path);
        }
    }

    /**
     * 删除文件或目录（含其中所有文件），路径为空或不存在时返回 false
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only directories recurse; children go first
        // because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // If a child could not be deleted, the directory stays non-empty and this returns false.
        return file.delete();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                // The loop stops at end of stream, where read returns -1.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }
}
