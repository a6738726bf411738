/*
 * A FrameLayout subclass with no behaviour of its own: each constructor only forwards its
 * arguments to FrameLayout.
 */
package tv.garvoza.play.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnimFrameContainer extends FrameLayout{
    public AnimFrameContainer(Context context) {
        super(context);
    }

    public AnimFrameContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimFrameContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimFrameContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context) {

    }
}
