// Replaces com.gjiazhe:PanoramaImageView (not served): an image that fills the view, shifted by the GyroscopeObserver's tilt (none here).
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 全景图片：图片按比例放大到铺满 View，超出的部分随倾斜进度 progress（-1 到 1）平移；
 * progress 为 0 时居中。
 */
public class PanoramaImageView extends ImageView {

    private float mProgress;

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setGyroscopeObserver(GyroscopeObserver observer) {
        if (observer != null) {
            observer.addPanoramaImageView(this);
        }
    }

    void updateProgress(float progress) {
        mProgress = Math.max(-1f, Math.min(1f, progress));
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float scale = Math.max((float) vw / dw, (float) vh / dh);
        float extraX = dw * scale - vw, extraY = dh * scale - vh;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // 多出的宽或高一半在两侧，progress 把它移向一侧
        matrix.postTranslate(-extraX / 2 * (1 + mProgress), -extraY / 2 * (1 + mProgress));
        setImageMatrix(matrix);
    }
}
