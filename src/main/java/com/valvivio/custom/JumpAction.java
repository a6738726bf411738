/*
 * Provides the host app's navigation and sharing hooks. Recharge and contribution requests start
 * activities through intents. share shows a dialog whose callbacks each build ShareSDK parameters
 * for one platform, attach the shared result listener and start the share. The mContext field
 * holds the context from the latest gotoRecharge, share or gotoContributionFragment call. The
 * listener and most share callbacks read it later, so a result that arrives after a newer call
 * uses the newer context.
 */
package com.valvivio.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.activity.ContributionActivity;
import cn.selvoto.activity.PayActivity;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.ShareDialog;

import java.util.HashMap;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;

public class JumpAction implements tv.garvoza.base.protocol.JumpAction {

    /**
     * Holds the context last passed to a method that stores it. The share callbacks and the result
     * toasts read it after the triggering call has returned.
     */
    private Context mContext;

    @Override
    public void gotoPersonalInfoActivity(Context context, MemberBean memberBean) {
    }

    @Override
    public void gotoRecharge(Context context) {
        mContext = context;
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void share(Context context, final LiveBean liveBean, LiveShareBean liveShareBean) {
        // Stored before the dialog opens so the callbacks and the result listener, which run
        // later, have a context to use.
        mContext = context;
        DialogUtil dialogUtil = new DialogUtil(context);
        dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
            @Override
            public void onWeixinSelect() {
                // Builds a webpage share with these parts: the title with the app tag appended, a
                // share-page link carrying the stream's m3u8 address as the src parameter, and the
                // cover path under the image host. This callback fetches the platform with the
                // share call's own context, while the other callbacks use mContext.
                Wechat.ShareParams wechat = new Wechat.ShareParams();
                wechat.setShareType(Platform.SHARE_WEBPAGE);
                wechat.setTitle(liveBean.getTitle() + "（来自@示例APP）");
                wechat.setUrl("http://share.example/share/v.html?src=" + liveBean.getM3u8url());
                wechat.setImageUrl("http://alcdn.img.garvoza.tv/" + liveBean.getCover());
                Platform weixin = ShareSDK.getPlatform(context, Wechat.NAME);
                weixin.setPlatformActionListener(platformActionListener);
                weixin.share(wechat);
            }

            @Override
            public void onMomentsSelect() {
                WechatMoments.ShareParams weixinMoments = new WechatMoments.ShareParams();
                weixinMoments.setShareType(Platform.SHARE_WEBPAGE);
                weixinMoments.setTitle(liveBean.getTitle() + "（来自@示例APP）");
                weixinMoments.setUrl("http://share.example/share/v.html?src=" + liveBean.getM3u8url());
                weixinMoments.setImageUrl("http://alcdn.img.garvoza.tv/" + liveBean.getCover());
                Platform weixinMomentsPlatform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                weixinMomentsPlatform.setPlatformActionListener(platformActionListener);
                weixinMomentsPlatform.share(weixinMoments);
            }

            @Override
            public void onWeiboSelect() {
                SinaWeibo.ShareParams sinaWeibo = new SinaWeibo.ShareParams();
                sinaWeibo.setShareType(Platform.SHARE_WEBPAGE);
                // Weibo's setup differs from the others. Its title link comes from liveShareBean's
                // target URL, and the tagged title goes into the text. The cover is passed without
                // the image host prefix.
                sinaWeibo.setTitle(liveBean.getTitle());
                sinaWeibo.setTitleUrl(liveShareBean.getTargetUrl());
                sinaWeibo.setText(liveBean.getTitle() + "（来自@示例APP）");
                sinaWeibo.setImageUrl(liveBean.getCover());
                sinaWeibo.setUrl("http://share.example/share/v.html?src=" + liveBean.getM3u8url());
                Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                sina.setPlatformActionListener(platformActionListener);
                sina.share(sinaWeibo);
            }

            @Override
            public void onQQSelect() {
                QQ.ShareParams qq = new QQ.ShareParams();
                // QQ gets only the app tag as text, the plain title, and the share-page link as
                // title URL. No share type is set.
                qq.setText("（来自@示例APP）");
                qq.setTitle(liveBean.getTitle());
                qq.setTitleUrl("http://share.example/share/v.html?src=" + liveBean.getM3u8url());
                qq.setImageUrl("http://alcdn.img.garvoza.tv/" + liveBean.getCover());
                Platform qqplatfor = ShareSDK.getPlatform(mContext, QQ.NAME);
                qqplatfor.setPlatformActionListener(platformActionListener);
                qqplatfor.share(qq);
            }

            @Override
            public void onQQZoneSelect() {
                QZone.ShareParams qzone = new QZone.ShareParams();
                qzone.setTitle(liveBean.getTitle());
                qzone.setTitleUrl("http://share.example/share/v.html?src=" + liveBean.getM3u8url());
                // QZone takes the stream description as its text instead of the app tag.
                qzone.setText(liveBean.getDesc());
                qzone.setImageUrl("http://alcdn.img.garvoza.tv/" + liveBean.getCover());
                Platform qzoneplatform = ShareSDK.getPlatform(mContext, QZone.NAME);
                qzoneplatform.setPlatformActionListener(platformActionListener);
                qzoneplatform.share(qzone);
            }
        });
    }

    @Override
    public void gotoLogin(Activity activity, int i) {
    }

    @Override
    public void gotoContributionFragment(Context context, long memberId, String name, String scid) {
        mContext = context;
        Intent intent = new Intent(context, ContributionActivity.class);
        // Each argument is passed as an extra keyed by its own name; a null name or scid is stored
        // as a null extra.
        intent.putExtra("memberId", memberId);
        intent.putExtra("name", name);
        intent.putExtra("scid", scid);
        context.startActivity(intent);
    }

    @Override
    public boolean speak(Context context) {
        return true;
    }

    @Override
    public boolean sendGift(Context context) {
        return true;
    }

    // share callback
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Shows a share-failed toast on mContext; the platform, action code and error are not
            // used.
            ToastUtil.toast(mContext, "分享失败！");
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Shows a share-succeeded toast; the result map from the platform is ignored.
            ToastUtil.toast(mContext, "分享成功！");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // Shows a share-cancelled toast on whichever context mContext holds at that moment.
            ToastUtil.toast(mContext, "分享已取消！");
        }
    };
}
