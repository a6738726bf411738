/*
 * Stretches a header by raising its layout-params height while the view is scrolled to the top and
 * the finger moves down. onInterceptTouchEvent takes a downward move past the touch slop away from
 * children. onTouchEvent then starts a pull, captures the header's measured rest height and
 * original layout height, and sets the height to rest plus the clamped pull on each move. On up or
 * cancel, reset animates the extra height back to zero, and an uncancelled finish restores the
 * original layout height.
 */
package com.telrara.pullscrollview.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.telrara.pullscrollview.R;

/**
 * A ScrollView whose header stretches when the content is pulled down at the top. On release the
 * header springs back, and a pull past half the maximum stretch calls OnTurnListener.onTurn.
 * Attributes: header (id of the header view), headerHeight and headerVisibleHeight (the header
 * may stretch by their difference; without them, by a third of this view's height).
 */
public class PullScrollView extends ScrollView {
    /**
     * The header grows by half the finger's travel, before the maxPull cap: a 200 px drag adds 100
     * px.
     */
    private static final float PULL_RATIO = 0.5f;
    private static final int RESET_DURATION = 250;

    private View mHeader;
    private int mHeaderId;
    private final int mHeaderHeight;
    private final int mHeaderVisibleHeight;
    private final int mTouchSlop;
    private OnTurnListener mOnTurnListener;

    /**
     * Measured header height at the start of a pull, or -1 when not yet captured. It is cleared
     * only when a reset ends uncancelled or a new header is set. So a pull that interrupts a
     * spring-back keeps the first rest height instead of the half-stretched one.
     */
    private int mRestHeight = -1;
    private int mOriginalLpHeight;
    private float mStartY;
    private boolean mPulling;
    private ValueAnimator mResetAnimator;

    public PullScrollView(Context context) {
        this(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullScrollView);
        mHeaderId = a.getResourceId(R.styleable.PullScrollView_header, 0);
        mHeaderHeight = a.getDimensionPixelSize(R.styleable.PullScrollView_headerHeight, 0);
        mHeaderVisibleHeight = a.getDimensionPixelSize(R.styleable.PullScrollView_headerVisibleHeight, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header given through setHeader before inflation finishes takes precedence over the
        // header attribute.
        if (mHeader == null && mHeaderId != 0) {
            mHeader = findViewById(mHeaderId);
        }
    }

    /**
     * The view that stretches when pulled.
     */
    public void setHeader(View header) {
        mHeader = header;
        // Makes the next pull measure the new header instead of reusing the old rest height.
        mRestHeight = -1;
    }

    public void setOnTurnListener(OnTurnListener listener) {
        mOnTurnListener = listener;
    }

    /**
     * Uses the attributes only when headerHeight exceeds a positive headerVisibleHeight; for
     * example, 300 and 200 give 100 px. Otherwise it uses a third of the current view height; for
     * example, 900 gives 300.
     */
    private int maxPull() {
        if (mHeaderHeight > mHeaderVisibleHeight && mHeaderVisibleHeight > 0) {
            return mHeaderHeight - mHeaderVisibleHeight;
        }
        return getHeight() / 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeader != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The start is also recorded here because when a child consumes the down event,
                // onTouchEvent never sees it.
                mStartY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && getScrollY() == 0 && ev.getY() - mStartY > mTouchSlop) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mStartY;
                if (!mPulling && getScrollY() == 0 && dy > 0) {
                    mPulling = true;
                    if (mResetAnimator != null) {
                        mResetAnimator.cancel();
                    }
                    if (mRestHeight < 0) {
                        mRestHeight = mHeader.getHeight();
                        mOriginalLpHeight = mHeader.getLayoutParams().height;
                    }
                } else if (!mPulling) {
                    // While not pulling, the start point follows the finger. A pull that begins
                    // after scrolling back to the top therefore measures from there, not from the
                    // first touch.
                    mStartY = ev.getY();
                }
                if (mPulling) {
                    // Clamped to 0..maxPull: dy 500 with maxPull 100 gives min(250, 100) = 100,
                    // and moving above the start gives 0. Consuming the move keeps ScrollView from
                    // scrolling as well.
                    setPull((int) Math.min(Math.max(dy * PULL_RATIO, 0), maxPull()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    int pulled = mHeader.getLayoutParams().height - mRestHeight;
                    reset();
                    // Integer halving sets the threshold: maxPull 100 needs 50 px of stretch,
                    // which is 100 px of finger travel. onTurn runs after the spring-back has
                    // started.
                    if (pulled >= maxPull() / 2 && mOnTurnListener != null) {
                        mOnTurnListener.onTurn();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setPull(int offset) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = mRestHeight + offset;
        mHeader.setLayoutParams(lp);
    }

    private void reset() {
        mResetAnimator = ValueAnimator.ofInt(mHeader.getLayoutParams().height - mRestHeight, 0);
        mResetAnimator.setDuration(RESET_DURATION);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPull((Integer) animation.getAnimatedValue());
            }
        });
        mResetAnimator.addListener(new AnimatorListenerAdapter() {
            // Set when a new pull cancels this animation. ValueAnimator calls onAnimationEnd after
            // a cancel too, and without the flag the header would snap back under the finger.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    // Back at rest: the header gets its own layout height again.
                    ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
                    lp.height = mOriginalLpHeight;
                    mHeader.setLayoutParams(lp);
                    mRestHeight = -1;
                }
            }
        });
        mResetAnimator.start();
    }

    /**
     * Called when the header was pulled far enough and released.
     */
    public interface OnTurnListener {
        void onTurn();
    }
}
