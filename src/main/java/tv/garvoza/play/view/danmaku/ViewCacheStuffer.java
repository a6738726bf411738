/*
 * Lets the danmaku library draw any Android View as a bullet comment. measure sizes the View held
 * in danmaku.obj to the size it wants and stores that as the paint size. drawDanmaku then draws
 * the View at the position the library passes. Any other obj gets size zero and is not drawn.
 */
package tv.garvoza.play.view.danmaku;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * 以 View 为内容的弹幕：danmaku.obj 是要显示的 View，按它自身的大小测量，并把它画在弹幕的位置。
 */
public class ViewCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (!(danmaku.obj instanceof View)) {
            danmaku.paintWidth = 0;
            danmaku.paintHeight = 0;
            return;
        }
        View view = (View) danmaku.obj;
        // UNSPECIFIED with 0 lets the view take whatever size its content asks for. The layout
        // call that follows gives it the bounds that draw needs.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        danmaku.paintWidth = view.getMeasuredWidth();
        danmaku.paintHeight = view.getMeasuredHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread) {
        if (!(danmaku.obj instanceof View)) {
            return;
        }
        View view = (View) danmaku.obj;
        // A view not yet laid out has zero width and height, so it is measured and laid out first.
        // The paint argument is not used here, so null is passed.
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            measure(danmaku, null, fromWorkerThread);
        }
        // Translating moves the view's 0,0 to the danmaku position. restoreToCount undoes the
        // translation before the canvas is used for the next item.
        int save = canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }
}
