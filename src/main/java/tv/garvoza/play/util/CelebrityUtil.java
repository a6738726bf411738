/*
 * Static helpers that map a user's certification progress, V-badge tier (ytypevt 1 or 2) and level
 * onto the visibility, text and drawable of the views passed in. The methods share no state and
 * only write to their view arguments. Values outside the handled cases hide the view, except in
 * setCelebrityHeadlevel, which leaves the view untouched above 60.
 */
package tv.garvoza.play.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.garvoza.play.R;

public class CelebrityUtil {

    /**
     * The view is shown first and each progress branch then sets its label. A progress of 0 with a
     * null ytypename matches no branch and falls to the else, so the view is hidden. The same
     * happens for any progress other than -1, 0, 1 or 2.
     */
    public static void setCelebrityState(TextView textView, int ytypevt, String ytypename, int master_progress) {
        textView.setVisibility(View.VISIBLE);
        if (master_progress == 0 && ytypename != null) { //已经认证 - 0 YtypeName
            textView.setText(ytypename);
        } else if (master_progress == 1) {//申请中
            textView.setText("申请中");
        } else if (master_progress == -1) {//未提交认证 ----- 申请按钮
            textView.setText("未提交认证");
        }
        else if (master_progress == 2) {//认证失败
            textView.setText("认证失败");
        } else {
            textView.setVisibility(View.GONE);
        }


    }

    /**
     * Works like the text overload but with icons: certified (0) hides the image, 1, -1 and 2 pick
     * the waiting, apply and failed drawables and show the view, and any other value hides it.
     */
    public static void setCelebrityState(ImageView imgView, int ytypevt, int master_progress) {

        if (master_progress == 0) { //已经认证 - 0 YtypeName
            imgView.setVisibility(View.GONE);
        } else if (master_progress == 1) {//申请中
            imgView.setImageResource(R.drawable.celebrity_apply_wait);
            imgView.setVisibility(View.VISIBLE);
        } else if (master_progress == -1) {//未提交认证 ----- 申请按钮
            imgView.setImageResource(R.drawable.celebrity_apply);
            imgView.setVisibility(View.VISIBLE);
        } else if (master_progress == 2) {//认证失败
            imgView.setImageResource(R.drawable.celebrity_apply_fail);
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }

    }

    /**
     * @param imageView 名人/加V图标
     * @param textView 校验后的描述
     * @param ytypevt  1黄V 2红v
     */
    public static void setCelebrityYtypevt(ImageView imageView, TextView textView, int ytypevt, String prix, String ytypename) {
        // Both tiers are handled the same way here, and the label is prix directly followed by
        // ytypename, so "A" and "B" give "AB".
        if (ytypevt == 1 || ytypevt == 2) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(prix + ytypename);

        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * @param textView 校验后的描述
     * @param ytypevt  1黄V 2红v
     */
    public static void setCelebrityYtypevt(TextView textView, int ytypevt, String prix, String ytypename, View celebrity_type_layout) {
        // Unlike the other overload, the else branch hides only the text. celebrity_type_layout
        // keeps whatever visibility it already had, because this method only ever switches it on.
        if (ytypevt == 1 || ytypevt == 2) {
            textView.setVisibility(View.VISIBLE);
            celebrity_type_layout.setVisibility(View.VISIBLE);
            textView.setText(prix + ytypename);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * @param ytypevt 1黄V 2红v
     */
    public static void setCelebrityHeadVip(ImageView imageView, int ytypevt) {
        // Tier 1 uses the orange badge and tier 2 the red one, and any other value hides the view.
        if (ytypevt == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_vip_orange);
        } else if (ytypevt == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_vip_red);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * @param ytypevt 1黄V 2红v
     */
    public static void setCelebrityHeadVipWhite(ImageView imageView, int ytypevt) {
        // Same mapping as setCelebrityHeadVip, using the white-variant drawables.
        if (ytypevt == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_vip_orange_white);
        } else if (ytypevt == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_vip_red_white);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    public static void setCelebrityHeadlevel(ImageView imageView, int level) {
        // Bands are upper-inclusive and checked in ascending order, so the first matching bound
        // wins. Level 17 fails 5, 10 and 16 and lands on level_twenty. Any level of 5 or less,
        // including 0 and negatives, gets level_five.
        if (level <= 5) {//五级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_five);
        } else if (level <= 10) {//十级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_ten);
        } else if (level <= 16) {//十六级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_sixteen);
        } else if (level <= 20) {//二十级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_twenty);
        } else if (level <= 30) {//三十级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_thirty);
        } else if (level <= 40) {//四十级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_forty);
        } else if (level <= 50) {//五十级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_fifty);
        } else if (level <= 60) {//六十级
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_sixty);
        }
    }
}
