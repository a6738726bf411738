/*
 * Draws a full faint ring and, on top of it, a clockwise arc from the top that covers
 * progress/maxProgress of the circle. Both strokes are 3 dp wide.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 连击按钮外圈的环形进度条
 */
public class GiftDoubleHitProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;

    public GiftDoubleHitProgressBar(Context context) {
        super(context);
        init();
    }

    public GiftDoubleHitProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFF5859);
    }

    public void setMaxProgress(int maxProgress) {
        // Values of 0 or below become 1, so onDraw never divides by zero.
        this.maxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke width so the stroke's outer edge stays inside the
        // view instead of being clipped.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, ringPaint);
        // Starts at -90 degrees, which is the top; progress 25 of 100 sweeps 90 degrees, a quarter
        // turn clockwise.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, progressPaint);
    }
}
