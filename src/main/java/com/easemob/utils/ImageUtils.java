/*
 * Image decoding helpers.
 */
package com.easemob.utils;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 按目标宽高算出解码时的采样率（2的幂），使解码后的宽和高都不小于目标
     *
     * @param options 已用 inJustDecodeBounds 读出原图尺寸的选项
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // When the image is no larger than the target in both directions, the rate stays 1 and it
        // decodes at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example, 4000x3000 for 500x500: halves are 2000x1500; rate 1 passes and becomes 2,
            // 1000x750 passes and becomes 4, then 500x375 fails since 375 is below 500, so it
            // returns 4 and decodes to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
