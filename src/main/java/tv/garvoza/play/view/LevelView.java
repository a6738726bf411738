/*
 * Image view that shows a user level badge, starting with a default drawable and later swapping in
 * a drawable named level_N, looked up at runtime in the app's package.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.garvoza.play.R;

/**
 * 等级显示view
 */

public class LevelView extends ImageView {
    private ApplicationInfo appInfo;

    public LevelView(Context context) {
        super(context);
        initView(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        appInfo = context.getApplicationInfo();
        setImageResource(R.drawable.one_eight_level);
    }

    public void setLevel(int level) {
        // Clamps the level to 1..60, so 0 becomes level_1 and 75 becomes level_60.
        if (level < 1) level = 1;
        if (level > 60) level = 60;
        int resID = getResources().getIdentifier("level_" + level, "drawable", appInfo.packageName);
        setImageResource(resID);
    }

}
