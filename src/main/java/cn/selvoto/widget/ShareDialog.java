/*
 * Bottom sheet on the same layout as the hot-page share dialog, with its extra action row hidden
 * so that five platform entries and cancel remain. show records the callback and displays the
 * sheet. onClick dismisses and then invokes the callback method that matches the tapped entry;
 * cancel only closes.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.selvoto.R;

/**
 * 分享框：微信、朋友圈、微博、QQ、QQ空间。选中的平台交给调用方，由其调用ShareSDK分享，
 * 分享成功后由调用方通过MomentsDao.shareMoment记录分享数
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private ShareCallBack callBack;

    public ShareDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hides the extra-actions row of the shared layout; nothing inside that row gets a
        // listener here.
        findViewById(R.id.ll_hot_actions).setVisibility(View.GONE);
        findViewById(R.id.tv_weixin).setOnClickListener(this);
        findViewById(R.id.tv_moments).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_qzone).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void show(ShareCallBack callBack) {
        this.callBack = callBack;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, so the callback runs after the sheet has started closing.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_weixin) {
            callBack.onWeixinSelect();
        } else if (id == R.id.tv_moments) {
            callBack.onMomentsSelect();
        } else if (id == R.id.tv_weibo) {
            callBack.onWeiboSelect();
        } else if (id == R.id.tv_qq) {
            callBack.onQQSelect();
        } else if (id == R.id.tv_qzone) {
            callBack.onQQZoneSelect();
        }
    }

    /**
     * A separate type from HotShareDialog.ShareCallBack although its five methods have the same
     * signatures, so one class implementing both can serve both dialogs.
     */
    public interface ShareCallBack {
        void onWeixinSelect();

        void onMomentsSelect();

        void onWeiboSelect();

        void onQQSelect();

        void onQQZoneSelect();
    }
}
