/*
 * A ListView that saves the vertical position of each primary touch-down in downY. It then passes
 * every touch event, unchanged, to the standard ListView handling. The constructors only forward
 * to the matching ListView ones.
 */
package cn.selvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListEvenView extends ListView {
    private int downY=0;

    public ListEvenView(Context context) {
        super(context);
    }

    public ListEvenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListEvenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ListEvenView.this.getChildAt(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
            default:

                break;
        }

        return super.onTouchEvent(event);
    }
}
