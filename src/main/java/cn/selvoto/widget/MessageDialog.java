/*
 * Centered confirm dialog. show sets the message and the callback, and any button tap dismisses
 * the dialog and then reports ok or cancel to the callback, which may be null.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selvoto.R;

/**
 * 确认提示框：显示一条消息，带取消和确定
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private MessageCallBack callBack;
    private TextView tv_msg;

    public MessageDialog(Context context) {
        super(context, R.style.DialogCenterTheme);
        setContentView(R.layout.dialog_message);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    public void show(String msg, MessageCallBack callBack) {
        this.callBack = callBack;
        tv_msg.setText(msg);
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With a null callback the buttons still close the dialog.
        if (callBack == null) {
            return;
        }
        if (v.getId() == R.id.btn_ok) {
            callBack.onOkClick();
        } else {
            // Every view other than ok that has this listener, which is only btn_cancel, is
            // reported as cancel.
            callBack.onCancelClick();
        }
    }

    public interface MessageCallBack {
        void onOkClick();

        void onCancelClick();
    }
}
