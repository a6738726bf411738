/*
 * Static helpers for views: typed lookups by id from an activity or from a view tree, and removing
 * a global layout listener in a way that works on old and new API levels.
 */
package cn.selvoto.widget.scrollable;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /**
     * The private constructor keeps this helper class from being instantiated.
     */
    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(Activity activity, @IdRes int id) {
        return (V) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View root, @IdRes int id) {
        return (V) root.findViewById(id);
    }

    public static void removeOnGlobalLayoutListener(final View v,
                                                    final ViewTreeObserver.OnGlobalLayoutListener listener) {
        final ViewTreeObserver vto = v.getViewTreeObserver();
        // API 16 added removeOnGlobalLayoutListener; older levels only have the
        // removeGlobalOnLayoutListener spelling.
        if (Build.VERSION.SDK_INT >= 16) {
            vto.removeOnGlobalLayoutListener(listener);
        } else {
            vto.removeGlobalOnLayoutListener(listener);
        }
    }

}
