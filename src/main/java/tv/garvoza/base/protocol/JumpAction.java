/*
 * Declares the navigation actions that shared base code calls: sending a gift, sharing a live
 * item, recharging, opening a member profile, logging in, opening a contribution page and
 * speaking. An implementing class supplies the real targets.
 */
package tv.garvoza.base.protocol;

import android.app.Activity;
import android.content.Context;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;

    /**
     * 根据路由跳不同的页面。ACTION
     * */

    public interface JumpAction{
        //去送礼物
        boolean sendGift(Context context);
        //去分享
        void share(Context context, LiveBean liveBean, LiveShareBean shareBean);
        //去充值
        void gotoRecharge(Context context);
        //去个人信息
        void gotoPersonalInfoActivity(Context context,MemberBean memberBean);

        void gotoLogin(Activity activity, int code);

        void gotoContributionFragment(Context context, long id, String memberid, String scid);

        boolean speak(Context context);
    }
