/*
 * A horizontal row of equal-width payment items built from a PayMethodBean array. setMethodBeans
 * rebuilds the row and selects the first item. A tap selects that item through the view selected
 * state, which the item background shows, and passes its index to the listener.
 */
package tv.garvoza.play.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PayMethodBean;

/**
 * 支付方式选择条：每种方式一项（图标加名称），选中的高亮，点击时回调它的下标。
 */
public class PayMethodView extends LinearLayout {
    private OnItemClickListener onItemClickListener;
    private int selected;

    public PayMethodView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMethodBeans(PayMethodBean[] methodBeans) {
        removeAllViews();
        // Reset before the null check, so a null array leaves an empty row with index 0.
        selected = 0;
        if (methodBeans == null) {
            return;
        }
        int padding = UIUtils.dip2px(getContext(), 8);
        for (int i = 0; i < methodBeans.length; i++) {
            // A final copy so each item's listener reports its own position.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(methodBeans[i].getName());
            // The icon is a drawable resource id placed left of the name; 0 leaves the other sides
            // empty.
            item.setCompoundDrawablesWithIntrinsicBounds(methodBeans[i].getIcon(), 0, 0, 0);
            item.setCompoundDrawablePadding(padding);
            item.setPadding(padding, 0, padding, 0);
            item.setBackgroundResource(R.drawable.bg_pay_method_item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: three methods get a third each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The first item starts selected. With an empty array the loop has no children, so nothing
        // is selected.
        select(0);
    }

    private void select(int index) {
        selected = index;
        // Exactly one child ends up selected; an index past the last child selects none.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
