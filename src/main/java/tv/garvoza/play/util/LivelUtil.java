/*
 * Shows a user's level as a 30 by 15 dp badge whose background drawable is looked up by a name
 * built from the level.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.garvoza.base.util.UIUtils;

public class LivelUtil {
    public static void getLevelBac(int level, TextView textView, Context context) {
        if (level <= 0) {
            textView.setVisibility(View.GONE);
        } else {
            // The clamp keeps the looked-up name at level_60 or below: level 75 uses level_60,
            // while level 0 or below hides the view instead.
            if (level > 60) {
                level = 60;
            }
            textView.setVisibility(View.VISIBLE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            int resID = context.getResources().getIdentifier("level_" + level, "drawable", appInfo.packageName);
            ViewGroup.LayoutParams p = textView.getLayoutParams();
            p.height = UIUtils.dip2px(context, 15f);
            p.width = UIUtils.dip2px(context, 30f);
            textView.setLayoutParams(p);
            textView.setBackgroundResource(resID);
        }
    }
}
