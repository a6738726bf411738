/*
 * Draws a divider after each visible item of a RecyclerView and reserves space for it.
 * getItemOffsets adds the drawable's intrinsic width on the right or its intrinsic height below.
 * onDraw then paints the drawable into exactly that gap, placed past the child's margin. The
 * drawable is resolved once in the constructor and shared by all items.
 */
package cn.selvoto.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表项之间的分割线。横向列表（LinearLayoutManager.HORIZONTAL，即 0）画在每项右边，
 * 纵向列表画在每项下面。默认用主题的 android:listDivider，主题没有时不画、不留空。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.HORIZONTAL; any other value is treated as vertical.
     */
    private final int orientation;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read from it.
        a.recycle();
    }

    /**
     * @param drawableId 分割线的 drawable，横向列表用它的宽度、纵向列表用它的高度
     */
    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no drawable, drawing is skipped, which matches the zero offsets from
        // getItemOffsets.
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Starts after the child's right margin; vertically the divider spans the parent's
                // height minus its top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                // Starts below the child's bottom margin; horizontally the divider spans the
                // parent's width minus its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            // A drawable with no intrinsic size reports -1; Math.max turns that into a 0 offset
            // instead of a negative one.
            outRect.set(0, 0, Math.max(0, divider.getIntrinsicWidth()), 0);
        } else {
            outRect.set(0, 0, 0, Math.max(0, divider.getIntrinsicHeight()));
        }
    }
}
