/*
 * Bottom sheet that shows the share layout, including its collect and report row, and passes the
 * tapped entry to a ShareCallBack. The constructor makes this dialog the single click listener for
 * every button. show stores the callback, sets the collect label from the current state and then
 * displays the sheet. onClick always dismisses first and then maps the view id to one callback
 * method, so a tap on cancel only closes the sheet. Each show replaces the callback, so the most
 * recent caller receives the taps.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvoto.R;

/**
 * 热门页的分享框：五个分享平台，另有收藏和举报
 */
public class HotShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Replaced on every show; the cancel button never reaches it.
     */
    private ShareCallBack callBack;
    private TextView tv_collect;

    public HotShareDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_share);
        // Full width and content height, pinned to the bottom edge of the window.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        findViewById(R.id.tv_weixin).setOnClickListener(this);
        findViewById(R.id.tv_moments).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_qzone).setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * @param isCollected 已收藏时显示"取消收藏"
     */
    public void show(ShareCallBack callBack, boolean isCollected) {
        this.callBack = callBack;
        // The label is reset on every show because one instance may be shown for items in
        // different states; isCollected true gives the uncollect text, false gives the collect
        // text.
        tv_collect.setText(isCollected ? "取消收藏" : "收藏");
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before dispatch whichever entry was tapped, so the callback runs
        // with the sheet already closing.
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
        } else if (id == R.id.tv_collect) {
            callBack.onShouCang();
        } else if (id == R.id.tv_report) {
            callBack.onJuBao();
        }
    }

    /**
     * Each tapped entry produces exactly one call, and cancel produces none.
     */
    public interface ShareCallBack {
        void onWeixinSelect();

        void onMomentsSelect();

        void onWeiboSelect();

        void onQQSelect();

        void onQQZoneSelect();

        /**
         * 收藏或取消收藏
         */
        void onShouCang();

        /**
         * 举报
         */
        void onJuBao();
    }
}
