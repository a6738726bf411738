/*
 * Adds a gap after every list item except the last and paints a drawable into that gap.
 * getItemOffsets reserves the space, below the item for vertical lists and to its right for
 * horizontal ones. onDraw paints into the same rectangles before the items are drawn, so both must
 * agree on the size. isHorizontal and isLast are the rules both share.
 */
package tv.garvoza.base.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用一个 drawable 作条目分隔：纵向列表画在条目下方（高为 drawable 固有高度），
 * 横向列表画在条目右侧（宽为 drawable 固有宽度）。最后一个条目后不画。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * When this is null, no space is reserved and nothing is drawn.
     */
    private final Drawable divider;

    public DividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // The support class is named in full because this package has its own LinearLayoutManager.
        // That subclass and GridLayoutManager also pass the check, while any other layout manager
        // counts as vertical.
        return manager instanceof android.support.v7.widget.LinearLayoutManager
                && ((android.support.v7.widget.LinearLayoutManager) manager).getOrientation()
                == android.support.v7.widget.LinearLayoutManager.HORIZONTAL;
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter no item counts as last, so every item gets a divider.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (isHorizontal(parent)) {
            // getIntrinsicWidth returns -1 for drawables with no natural size, such as a
            // ColorDrawable. Math.max turns that into 0, so no negative offset is set.
            outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 0), 0);
        } else {
            outRect.set(0, 0, 0, Math.max(divider.getIntrinsicHeight(), 0));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (horizontal) {
                // The divider starts at the child's right edge, inside the gap that getItemOffsets
                // reserved.
                int left = child.getRight();
                divider.setBounds(left, child.getTop(), left + Math.max(divider.getIntrinsicWidth(), 0),
                        child.getBottom());
            } else {
                int top = child.getBottom();
                divider.setBounds(child.getLeft(), top, child.getRight(),
                        top + Math.max(divider.getIntrinsicHeight(), 0));
            }
            divider.draw(c);
        }
    }
}
