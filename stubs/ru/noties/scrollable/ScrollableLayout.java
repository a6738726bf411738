// Replaces ru.noties:scrollable's ScrollableLayout (not served): a header above scrollable content that scrolls away first.
package ru.noties.scrollable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.selvoto.R;

/**
 * 竖直的 LinearLayout：第一个子 View 是头部，后面的子 View（如吸顶的 tab 和 ViewPager）跟在下面。
 * 可滚动距离 maxScroll 是属性 scrollable_maxScroll，未设置时为头部的高度；最后一个子 View
 * 的高度会补上 maxScroll，头部滚走后内容正好占满。上滑先滚走头部，下滑在内容
 * （CanScrollVerticallyDelegate）到顶后再拉回头部；头部滚完后剩下的惯性交给 OnFlingOverListener。
 */
public class ScrollableLayout extends LinearLayout {

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnFlingOverListener mOnFlingOverListener;
    private OnScrollChangedListener mOnScrollChangedListener;
    private final int mMaxScrollAttr;
    private int mMaxScroll;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    private boolean mFlinging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableLayout);
        mMaxScrollAttr = a.getDimensionPixelSize(R.styleable.ScrollableLayout_scrollable_maxScroll, -1);
        a.recycle();
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxScrollAttr >= 0) {
            mMaxScroll = mMaxScrollAttr;
        } else if (getChildCount() > 0) {
            View header = getChildAt(0);
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            mMaxScroll = header.getMeasuredHeight();
        } else {
            mMaxScroll = 0;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxScroll, MeasureSpec.EXACTLY));
        if (getScrollY() > mMaxScroll) {
            scrollTo(0, mMaxScroll);
        }
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mOnFlingOverListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /** 惯性滚动的摩擦系数 */
    public void setFriction(float friction) {
        mScroller.setFriction(friction);
    }

    public int getMaxScrollY() {
        return mMaxScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxScroll)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScroll);
        }
    }

    private boolean contentAtTop() {
        return mCanScrollVerticallyDelegate == null || !mCanScrollVerticallyDelegate.canScrollVertically(-1);
    }

    /** 竖直拖动：上滑且头部还没滚完，或下滑且头部不在原位、内容已到顶 */
    private boolean shouldDrag(float dx, float dy) {
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        int y = getScrollY();
        return dy < 0 ? y < mMaxScroll : y > 0 && contentAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                stopFling();
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (shouldDrag(ev.getX() - mDownX, ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!mDragging && shouldDrag(ev.getX() - mDownX, ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                if (mDragging) {
                    scrollBy(0, (int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev, false);
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // 向上的惯性不设上限，越过 maxScroll 的部分在 computeScroll 里交给 OnFlingOverListener
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, velocityY < 0 ? Integer.MAX_VALUE : mMaxScroll);
                        mFlinging = true;
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mFlinging && mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            if (y >= mMaxScroll && mScroller.getFinalY() > mMaxScroll) {
                int rest = mScroller.getFinalY() - mMaxScroll;
                long duration = Math.max(0, mScroller.getDuration() - mScroller.timePassed());
                stopFling();
                scrollTo(0, mMaxScroll);
                if (mOnFlingOverListener != null) {
                    mOnFlingOverListener.onFlingOver(rest, duration);
                }
                return;
            }
            scrollTo(0, y);
            postInvalidateOnAnimation();
        } else {
            mFlinging = false;
        }
    }

    private void stopFling() {
        mFlinging = false;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
