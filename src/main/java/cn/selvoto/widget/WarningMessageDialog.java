/*
 * Centered message dialog with only an ok button, which back press and outside touch cannot close.
 * show sets the text and the callback. The ok tap only notifies the callback and leaves the dialog
 * open.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selvoto.R;

/**
 * 强制提示框：只有确定，不能取消（如必须更新），由调用方关闭
 */
public class WarningMessageDialog extends Dialog {
    private WarningMessageCallBack callBack;
    private TextView tv_msg;

    public WarningMessageDialog(Context context) {
        super(context, R.style.DialogCenterTheme);
        setContentView(R.layout.dialog_message);
        // Back press and outside touch do not close it.
        setCancelable(false);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // The cancel button of the shared message layout is hidden, so ok is the only action.
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不自行关闭，由调用方关闭（DialogUtil.closeWarningMessageDialog）
                if (callBack != null) {
                    callBack.onOkClick();
                }
            }
        });
    }

    /**
     * May be called again while showing to replace the message and callback.
     */
    public void show(String msg, WarningMessageCallBack callBack) {
        this.callBack = callBack;
        tv_msg.setText(msg);
        super.show();
    }

    public interface WarningMessageCallBack {
        void onOkClick();
    }
}
