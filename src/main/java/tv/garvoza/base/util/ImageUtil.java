/*
 * Scales a bitmap into a mutable copy, and blurs a mutable bitmap in place. The blur copies the
 * pixels into an array and runs a horizontal box average into a temporary array. A vertical pass
 * then writes back into the first array, which is stored into the same bitmap.
 */
package tv.garvoza.base.util;

import android.graphics.Bitmap;

/**
 * 图片缩略与模糊
 */
public class ImageUtil {

    /**
     * 缩放成 width x height 的可修改副本
     */
    public static Bitmap createThumbnail(Bitmap source, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may return an immutable bitmap, such as the source itself when the
        // size already matches. Copying makes the result acceptable to blurBitMap.
        if (!scaled.isMutable()) {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
        return scaled;
    }

    /**
     * 就地做半径为 radius 的盒式模糊（横向一遍、纵向一遍）；不可修改的位图原样返回
     */
    public static Bitmap blurBitMap(Bitmap bitmap, int radius) {
        if (bitmap == null || !bitmap.isMutable() || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int arrays of width times height are allocated, one for the pixels and one for the
        // intermediate pass.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so fewer pixels are averaged there. For
                // example, with r = 2 at i = 0 only k = 0..2 counts, so n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // >>> reads alpha as unsigned. Each channel is averaged separately with
                    // integer division rounding down, so every average fits back into 8 bits.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] =
                        ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
