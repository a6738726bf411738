/*
 * Shows a fixed waiting layout with no title and decides, for each touch on the root view, whether
 * to consume it. The listener added in setListener passes the touch point to noIntercept, which
 * checks it against the current bounds of the close button and the outside-touch view.
 */
package tv.garvoza.play.fragment;

import android.view.MotionEvent;
import android.view.View;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.play.R;

public class WaitAnchorFragment extends BaseFragment{


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_wait_anchor;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the touch as handled, so it is consumed only when it lands
                // outside both views.
                return noIntercept(event.getX(), event.getY());
            }
        });
    }

    /**
     * 触点不在关闭按钮和外部区域内时返回true
     */
    public boolean noIntercept(float x, float y) {
        View close = rootView.findViewById(R.id.close_btn);
        View outView = rootView.findViewById(R.id.touch_out_view);
        int fistLeft = close.getLeft();
        int fistRight = close.getRight();
        int fistTop = close.getTop();
        int fistBottom = close.getBottom();
        int secondLeft = outView.getLeft();
        int secondRight = outView.getRight();
        int secondTop = outView.getTop();
        int secondBottom = outView.getBottom();
        // getLeft and getTop are relative to each view's parent, so this test lines up with
        // rootView touch coordinates only if both views are direct children of rootView. The
        // comparisons are strict, so with a left edge of 10, x = 10 counts as outside.
        if (x > fistLeft && x < fistRight && y > fistTop && y < fistBottom) {
            return false;
        }else if(x > secondLeft && x < secondRight && y > secondTop && y < secondBottom){
            return false;
        }else {
            return true;
        }
    }
}
