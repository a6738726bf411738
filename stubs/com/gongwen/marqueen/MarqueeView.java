// Replaces com.gongwen:marqueelibrary's MarqueeView (not served): a ViewFlipper that cycles through a MarqueeFactory's item views.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * 跑马灯：依次翻动显示 MarqueeFactory 生成的条目。
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeFactory mMarqueeFactory;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory factory) {
        mMarqueeFactory = factory;
        factory.attachedToMarqueeView(this);
        removeAllViews();
        for (Object o : factory.getMarqueeViews()) {
            View view = (View) o;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public MarqueeFactory getMarqueeFactory() {
        return mMarqueeFactory;
    }

    /** Flipping with no entries yet shows nothing, as a device's ViewAnimator does. */
    @Override
    public void showNext() {
        if (getChildCount() > 0) {
            super.showNext();
        }
    }

    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
    }
}
