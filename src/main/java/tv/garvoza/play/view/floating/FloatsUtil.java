/*
 * Builds the round, solid-color drawables for floating like icons. Each call makes a new 30dp
 * oval, and its color is chosen by index from a fixed table.
 */
package tv.garvoza.play.view.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import tv.garvoza.base.util.UIUtils;

/**
 * 点赞飘心的图案：10 种颜色的圆形，按下标取用（超出范围时取余）。
 */
public class FloatsUtil {
    private static final int[] COLORS = {0xFFFF5859, 0xFFFF9800, 0xFFFFD54F, 0xFF8BC34A, 0xFF26C6DA,
            0xFF42A5F5, 0xFF7E57C2, 0xFFEC407A, 0xFFFF7043, 0xFF66BB6A};
    private final int size;

    public FloatsUtil(Context context) {
        size = UIUtils.dip2px(context, 30);
    }

    public Drawable getFloats(int index) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The index is wrapped into the table: 12 gives the third color and -3 gives the fourth.
        drawable.setColor(COLORS[Math.abs(index) % COLORS.length]);
        drawable.setSize(size, size);
        return drawable;
    }
}
