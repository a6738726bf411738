/*
 * Vertical picker that draws adapter item views itself, with the current item centred and its
 * neighbours above and below, all shifted by scrollingOffset. Touch moves and Scroller steps both
 * go through doScroll, which turns accumulated pixel offset into whole-item steps and changes
 * currentItem through setCurrentItem so that listeners fire. A slow release calls justify and a
 * fast release starts a fling; when either scroller run ends, finishScrolling snaps the offset
 * back to zero. Item height is measured once from the first item and cached until a new adapter is
 * set.
 */
package cn.selvoto.widget.citypicker.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.selvoto.widget.citypicker.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动，中间一项为当前选中项。条目View由WheelViewAdapter提供。
 * 当前项改变时通知OnWheelChangedListener。
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Snap animation length in milliseconds.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    /**
     * Item views cached by index, created on first draw and cleared when the adapter or the view
     * size changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * 0 means not yet measured; getItemHeight computes and caches it.
     */
    private int itemHeight = 0;
    /**
     * 当前项相对中心的偏移（像素），向下为正
     */
    private int scrollingOffset = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * Last Scroller Y read in computeScroll; each run starts at 0, so the difference gives the
     * step to apply.
     */
    private int lastScrollY;
    /**
     * True while a snap started by justify is running, so that finishScrolling and doScroll can
     * tell it apart from a fling.
     */
    private boolean justifying;
    private final int minFlingVelocity;

    private final Paint linePaint = new Paint();
    /**
     * Fades from nearly opaque white to transparent over the rows above and below the selection
     * band.
     */
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        // A release slower than this snaps instead of flinging.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Cached views, height and offset are reset so that the next measure and draw use the new
        // items; currentItem is left unchanged.
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Number of rows shown; the wanted height is this count times the item height plus
        // padding.
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项（超出范围时取边界），改变时通知监听
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the index stays as it is and no listener runs.
        if (count == 0) {
            return;
        }
        // Clamped to the item range: with 4 items, 7 becomes 3 and -2 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // The offset is always reset here, so a caller that needs to keep it must restore it
        // afterwards, as doScroll does.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Builds each view once through the adapter, and lays it out to the wheel width and item
     * height whenever its width differs, once both sizes are known.
     */
    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, null);
            itemViews.put(index, view);
        }
        if (view.getWidth() != getWidth() && getWidth() > 0 && itemHeight > 0) {
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
        }
        return view;
    }

    /**
     * The height is the larger of 36dp and the measured height of item 0 at the given width; if
     * item 0 measures 30dp, rows are 36dp.
     */
    private int getItemHeight(int width) {
        if (itemHeight == 0) {
            View sample = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
            int min = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
            if (sample != null) {
                sample.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 1), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                min = Math.max(min, sample.getMeasuredHeight());
            }
            itemHeight = min;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width constraint, a width of 100dp is used.
        int width = widthMode == MeasureSpec.UNSPECIFIED
                ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())
                : MeasureSpec.getSize(widthMeasureSpec);
        // Wanted height is rows times item height plus padding; 5 rows of 36dp give 180dp, which
        // resolveSize fits to the parent's limit.
        int height = resolveSize(getItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached views were laid out for the old width, so they are rebuilt at the new size.
        itemViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight(getWidth());
        // Top of the selection band, which holds the centred row.
        int centerTop = (getHeight() - h) / 2;
        // One extra row is drawn on each side so that rows sliding in during a scroll are painted;
        // 5 visible rows give half 3, which covers indices current-3 to current+3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            canvas.save();
            // Row i sits i item heights from the centre band, shifted by the scroll offset.
            canvas.translate(0, centerTop + i * h + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // 选中区域的上下分隔线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
        // 上下渐隐
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + h, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes events even when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap in progress.
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger's change since the last handled move; lastTouchY advances
                // only after a move of at least one whole pixel, so smaller moves add up.
                int dy = (int) (event.getY() - lastTouchY);
                if (dy != 0) {
                    doScroll(dy);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int vy = (int) velocityTracker.getYVelocity();
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(vy) > minFlingVelocity) {
                    lastScrollY = 0;
                    justifying = false;
                    // The fling starts from 0 with effectively unbounded limits; computeScroll
                    // passes the position changes to doScroll, which stops the fling at the first
                    // or last item.
                    scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 滚动delta像素：偏移超过一项高度时换到相邻项，首尾不再越过
     */
    private void doScroll(int delta) {
        int h = getItemHeight(getWidth());
        int count = getItemsCount();
        scrollingOffset += delta;
        // Whole items crossed, truncated toward zero: h 100 and offset 250 give 2 steps, so the
        // item two above becomes current and 50 remains.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        // Steps are capped at the first and last item, so the offset keeps the surplus: current 1,
        // offset 250 and h 100 give pos -1, which is capped to 0 with 1 step and offset 150.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= steps * h;
        // At either end the offset may go at most half an item past the edge, so the 150 above is
        // clamped to 50.
        boolean atEdge = (pos == 0 && scrollingOffset > h / 2) || (pos == count - 1 && scrollingOffset < -h / 2);
        if (atEdge) {
            scrollingOffset = scrollingOffset > 0 ? h / 2 : -h / 2;
            // A fling stops when it reaches the edge; a running snap is left to finish.
            if (!justifying) {
                scroller.forceFinished(true);
            }
        }
        if (pos != currentItem) {
            // setCurrentItem zeroes the offset, so the remainder is saved and restored to keep the
            // rows where they were drawn.
            int offset = scrollingOffset;
            setCurrentItem(pos);
            scrollingOffset = offset;
        }
        invalidate();
    }

    /**
     * 停止后对齐到最近的一项
     */
    private void justify() {
        int h = getItemHeight(getWidth());
        // By default the target scrolls the offset back to 0, and an offset more than half an item
        // out moves to the neighbour instead: h 100, offset 70 and a current item above 0 give
        // target 30, so doScroll crosses into the previous item and leaves 0.
        int target = -scrollingOffset;
        if (scrollingOffset > h / 2 && currentItem > 0) {
            target = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && currentItem < getItemsCount() - 1) {
            target = -h - scrollingOffset;
        }
        // Nothing to animate when the wheel is already aligned.
        if (target != 0) {
            justifying = true;
            // Scroller positions restart from 0 on each run.
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step applies only the change since the previous one.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // 到达首尾时doScroll会提前结束滚动
            if (scroller.isFinished()) {
                finishScrolling();
            } else {
                // Requests another frame so the animation keeps stepping.
                postInvalidate();
            }
        }
    }

    /**
     * After a snap the offset is set to 0; after a fling, or a fling stopped at an edge, a snap is
     * started from wherever it stopped.
     */
    private void finishScrolling() {
        if (justifying) {
            justifying = false;
            scrollingOffset = 0;
            invalidate();
        } else {
            justify();
        }
    }
}
