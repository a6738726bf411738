// Replaces DanmakuFlameMaster's DanmakuView (not served): a view that shows the danmakus added to it, each in turn, scrolling right to left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕 View：start 后时间轴从 0 开始走，每条弹幕到了它的 time 就进入一行，从右向左滚过屏幕，
 * 用时 DanmakuContext.getScrollDuration()。行数受 setMaximumLines 限制；不允许重叠的类型
 * 在没有空行时排队等待。弹幕的测量和绘制交给 DanmakuContext 的 BaseCacheStuffer（没有时画文字）。
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final long FRAME_MS = 16;

    /** 屏幕上的一条弹幕 */
    private static class Shown {
        BaseDanmaku danmaku;
        int line;
        long start;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Danmakus mPending = new Danmakus();
    private final List<Shown> mShown = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext mContext;
    private DrawHandler.Callback mCallback;
    private OnDanmakuClickListener mOnDanmakuClickListener;
    private boolean mStarted;
    private boolean mTicking;
    private boolean mHadDanmakus;
    private long mBaseUptime;
    private float mLineHeight;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTicking = false;
            if (mStarted) {
                step();
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** 取解析器里的弹幕，随后回调 prepared */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mContext = config;
        final float density = getResources().getDisplayMetrics().density;
        parser.setConfig(config).setTimer(mTimer).setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        synchronized (mPending) {
            for (BaseDanmaku d : parser.getDanmakus().getCollection()) {
                mPending.addItem(d);
                mHadDanmakus = true;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    /** 时间轴从 0 开始 */
    @Override
    public void start() {
        mStarted = true;
        mBaseUptime = SystemClock.uptimeMillis();
        mTimer.update(0);
        schedule();
    }

    /**
     * This does nothing in this stub; DanmakuFlameMaster's DanmakuView draws a frames-per-second
     * counter on the view when this is true.
     */
    public void showFPS(boolean show) {
    }

    /**
     * The flag is ignored here, so drawing is the same either way; the library uses it to turn its
     * cached drawing of danmakus on or off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mOnDanmakuClickListener = listener;
    }

    @Override
    public long getCurrentTime() {
        return mTimer.currMillisecond;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (mPending) {
            mPending.addItem(item);
        }
        mHadDanmakus = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                schedule();
            }
        });
    }

    /** 清掉屏幕上正在显示的弹幕 */
    public void clear() {
        for (Shown s : new ArrayList<>(mShown)) {
            release(s);
        }
        mShown.clear();
        invalidate();
    }

    /** 去掉所有 isLive 的弹幕（排队的和显示中的） */
    public void removeAllLiveDanmakus() {
        synchronized (mPending) {
            Iterator<BaseDanmaku> it = mPending.getCollection().iterator();
            while (it.hasNext()) {
                if (it.next().isLive) {
                    it.remove();
                }
            }
        }
        Iterator<Shown> it = mShown.iterator();
        while (it.hasNext()) {
            Shown s = it.next();
            if (s.danmaku.isLive) {
                it.remove();
                release(s);
            }
        }
    }

    @Override
    public void release() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        mTicking = false;
        synchronized (mPending) {
            mPending.clear();
        }
        clear();
        if (mContext != null && mContext.cacheStuffer != null) {
            mContext.cacheStuffer.clearCaches();
        }
    }

    /**
     * Frames are stepped on the main looper every FRAME_MS milliseconds in this stub, whereas
     * DanmakuFlameMaster's DanmakuView drives its drawing through a DrawHandler on a thread of its
     * own.
     */
    private void schedule() {
        if (mStarted && !mTicking) {
            mTicking = true;
            mHandler.postDelayed(mTick, FRAME_MS);
        }
    }

    /** 时间轴前进一帧：移走滚完的，放入到时的，全部结束时回调 drawingFinished */
    private void step() {
        long now = SystemClock.uptimeMillis() - mBaseUptime;
        mTimer.update(now);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        long duration = duration();
        Iterator<Shown> it = mShown.iterator();
        while (it.hasNext()) {
            Shown s = it.next();
            if (now - s.start >= duration) {
                it.remove();
                release(s);
            }
        }
        while (true) {
            BaseDanmaku next;
            synchronized (mPending) {
                next = mPending.first();
            }
            if (next == null || next.time > now) {
                break;
            }
            measure(next);
            int line = findLine(next, now);
            if (line < 0) {
                break;
            }
            synchronized (mPending) {
                mPending.removeItem(next);
            }
            Shown s = new Shown();
            s.danmaku = next;
            s.line = line;
            s.start = now;
            mShown.add(s);
            if (mCallback != null) {
                mCallback.danmakuShown(next);
            }
        }
        invalidate();
        boolean pending;
        synchronized (mPending) {
            pending = !mPending.isEmpty();
        }
        if (pending || !mShown.isEmpty()) {
            schedule();
        } else if (mHadDanmakus) {
            mHadDanmakus = false;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }

    private long duration() {
        return mContext != null ? Math.max(1, mContext.getScrollDuration()) : DanmakuContext.BASE_SCROLL_DURATION;
    }

    private void measure(BaseDanmaku d) {
        if (d.isMeasured()) {
            return;
        }
        BaseCacheStuffer stuffer = mContext != null ? mContext.cacheStuffer : null;
        if (stuffer != null) {
            stuffer.prepare(d, false);
            stuffer.measure(d, mPaint, false);
        } else {
            applyTextStyle(d);
            CharSequence text = d.text == null ? "" : d.text;
            d.paintWidth = mPaint.measureText(text, 0, text.length());
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            d.paintHeight = fm.descent - fm.ascent;
        }
        mLineHeight = Math.max(mLineHeight, d.paintHeight);
    }

    private void applyTextStyle(BaseDanmaku d) {
        mPaint.setTextSize(d.textSize * (mContext != null ? mContext.scaleTextSize : 1f));
        mPaint.setColor(d.textColor);
        mPaint.setShadowLayer(d.textShadowColor != 0 ? 2f : 0f, 0, 0, d.textShadowColor);
    }

    /** 找一行放下这条弹幕；不允许重叠时，前一条已完全进入且不会被追上的行才算空，没有则 -1 */
    private int findLine(BaseDanmaku d, long now) {
        int lines;
        Integer max = mContext != null && mContext.maximumLines != null ? mContext.maximumLines.get(d.getType()) : null;
        if (max != null && max > 0) {
            lines = max;
        } else {
            lines = mLineHeight > 0 ? Math.max(1, (int) (getHeight() / mLineHeight)) : 1;
        }
        Boolean prevent = mContext != null && mContext.overlappingEnabled != null ? mContext.overlappingEnabled.get(d.getType()) : null;
        long duration = duration();
        int width = getWidth();
        int bestLine = 0;
        long bestStart = Long.MAX_VALUE;
        for (int line = 0; line < lines; line++) {
            Shown last = null;
            for (Shown s : mShown) {
                if (s.line == line && (last == null || s.start > last.start)) {
                    last = s;
                }
            }
            if (last == null) {
                return line;
            }
            float lastRight = left(last, now, width) + last.danmaku.paintWidth;
            boolean entered = lastRight <= width;
            boolean noCatchUp = now + (long) (duration * (double) width / (width + d.paintWidth)) >= last.start + duration;
            if (entered && noCatchUp) {
                return line;
            }
            if (last.start < bestStart) {
                bestStart = last.start;
                bestLine = line;
            }
        }
        return Boolean.TRUE.equals(prevent) ? -1 : bestLine;
    }

    private float left(Shown s, long now, int width) {
        float progress = (now - s.start) / (float) duration();
        return width - progress * (width + s.danmaku.paintWidth);
    }

    private float top(Shown s) {
        return s.line * mLineHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = mTimer.currMillisecond;
        int width = getWidth();
        BaseCacheStuffer stuffer = mContext != null ? mContext.cacheStuffer : null;
        for (Shown s : mShown) {
            float left = left(s, now, width);
            float top = top(s);
            if (stuffer != null) {
                stuffer.drawDanmaku(s.danmaku, canvas, left, top, false);
            } else if (s.danmaku.text != null) {
                applyTextStyle(s.danmaku);
                canvas.drawText(s.danmaku.text, 0, s.danmaku.text.length(), left, top - mPaint.getFontMetrics().ascent, mPaint);
            }
        }
    }

    private void release(Shown s) {
        if (mContext != null && mContext.cacheStuffer != null) {
            mContext.cacheStuffer.releaseResource(s.danmaku);
        }
    }

    /** 点中位置上的弹幕，后显示的在后 */
    private IDanmakus hit(float x, float y) {
        Danmakus hits = new Danmakus();
        long now = mTimer.currMillisecond;
        for (Shown s : mShown) {
            float left = left(s, now, getWidth());
            float top = top(s);
            if (x >= left && x <= left + s.danmaku.paintWidth && y >= top && y <= top + s.danmaku.paintHeight) {
                hits.getCollection().add(s.danmaku);
            }
        }
        return hits;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnDanmakuClickListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                return !hit(event.getX(), event.getY()).isEmpty() || super.onTouchEvent(event);
            }
            if (action == MotionEvent.ACTION_UP) {
                IDanmakus hits = hit(event.getX(), event.getY());
                if (!hits.isEmpty()) {
                    mOnDanmakuClickListener.onDanmakuClick(hits);
                    mOnDanmakuClickListener.onDanmakuClick(hits.last());
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
        mTicking = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }
}
