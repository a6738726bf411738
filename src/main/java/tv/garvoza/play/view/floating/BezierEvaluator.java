/*
 * Gives the point on a cubic Bézier curve for an animator's fraction, so a PointF animated from
 * start to end bends through the two control points given at construction.
 */
package tv.garvoza.play.view.floating;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线：起点、终点由动画给出，两个控制点由构造传入。
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private final PointF pointF1;
    private final PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        PointF point = new PointF();
        // Bernstein form: t 0 gives start and t 1 gives end. At t 0.5 the weights are 0.125,
        // 0.375, 0.375 and 0.125. Each call returns a new PointF.
        point.x = u * u * u * start.x + 3 * u * u * t * pointF1.x + 3 * u * t * t * pointF2.x + t * t * t * end.x;
        point.y = u * u * u * start.y + 3 * u * u * t * pointF1.y + 3 * u * t * t * pointF2.y + t * t * t * end.y;
        return point;
    }
}
