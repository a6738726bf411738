/*
 * Bottom sheet of post actions whose visible rows and attention label are recomputed from the
 * caller's flags on every show. The constructor caches the row views and makes this dialog their
 * only click listener. show applies the flags and stores the callback, and onClick dismisses and
 * then routes the tapped id to one callback method. The attention button view itself is passed to
 * onAddAttentionClick.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.selvoto.R;

/**
 * 动态的"更多"操作框：关注、收藏、下载、举报、删除、上热门、下热门
 */
public class OperatePickerDialog extends Dialog implements View.OnClickListener {
    private OperatePickerCallBack callBack;
    private Button btn_attention;
    /**
     * tv_item1 to tv_item5 are collect, report, delete, promote and demote, in the order
     * documented on the callback.
     */
    private TextView tv_item1, tv_item2, tv_item3, tv_item4, tv_item5, tv_download;

    public OperatePickerDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_operate_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_attention = (Button) findViewById(R.id.btn_attention);
        tv_item1 = (TextView) findViewById(R.id.tv_item1);
        tv_item2 = (TextView) findViewById(R.id.tv_item2);
        tv_item3 = (TextView) findViewById(R.id.tv_item3);
        tv_item4 = (TextView) findViewById(R.id.tv_item4);
        tv_item5 = (TextView) findViewById(R.id.tv_item5);
        tv_download = (TextView) findViewById(R.id.tv_download);
        btn_attention.setOnClickListener(this);
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
        tv_item4.setOnClickListener(this);
        tv_item5.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * @param isCollected    已收藏时显示"取消收藏"
     * @param isSelf         自己的动态：可删除，不可举报、不可关注
     * @param isHot          已在热门：管理员可下热门，否则可上热门
     * @param isAdmin        管理员才有上/下热门
     * @param attentionState 关注状态：-1不显示，0无关系，1已关注，2对方关注了我，3互相关注
     * @param canDownload    是否显示下载
     */
    public void show(boolean isCollected, boolean isSelf, boolean isHot, boolean isAdmin, int attentionState,
                     boolean canDownload, OperatePickerCallBack callBack) {
        this.callBack = callBack;
        tv_item1.setText(isCollected ? "取消收藏" : "收藏");
        // Report (item2) and delete (item3) never show together: own posts show only delete, other
        // posts show only report.
        tv_item2.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        tv_item3.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // Promote and demote are admin-only, and at most one shows: admin and not hot shows item4,
        // admin and hot shows item5, and a non-admin sees neither.
        tv_item4.setVisibility(isAdmin && !isHot ? View.VISIBLE : View.GONE);
        tv_item5.setVisibility(isAdmin && isHot ? View.VISIBLE : View.GONE);
        tv_download.setVisibility(canDownload ? View.VISIBLE : View.GONE);
        // The attention button is hidden for own posts or for any negative state. Otherwise state
        // 3 shows mutual, 1 shows followed, and 0, 2 or any other value falls back to the follow
        // label.
        if (isSelf || attentionState < 0) {
            btn_attention.setVisibility(View.GONE);
        } else {
            btn_attention.setVisibility(View.VISIBLE);
            btn_attention.setText(attentionState == 3 ? "互相关注" : attentionState == 1 ? "已关注" : "关注");
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With a null callback every button still closes the sheet.
        if (callBack == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_attention) {
            // The callback receives the same button whose label show set.
            callBack.onAddAttentionClick(btn_attention);
        } else if (id == R.id.tv_item1) {
            callBack.onItem1Click();
        } else if (id == R.id.tv_item2) {
            callBack.onItem2Click();
        } else if (id == R.id.tv_item3) {
            callBack.onItem3Click();
        } else if (id == R.id.tv_item4) {
            callBack.onItem4Click();
        } else if (id == R.id.tv_item5) {
            callBack.onItem5Click();
        } else if (id == R.id.tv_download) {
            callBack.onDownLoad();
        }
    }

    public interface OperatePickerCallBack {
        /**
         * 关注或取消关注
         */
        void onAddAttentionClick(Button btn);

        /**
         * 收藏或取消收藏
         */
        void onItem1Click();

        /**
         * 举报
         */
        void onItem2Click();

        /**
         * 删除
         */
        void onItem3Click();

        /**
         * 上热门
         */
        void onItem4Click();

        /**
         * 下热门
         */
        void onItem5Click();

        /**
         * 下载
         */
        void onDownLoad();
    }
}
