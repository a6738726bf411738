/*
 * A centered dialog whose message callers set from a string or a string resource id. Because it is
 * non-cancelable, back and outside taps cannot close it, so callers must dismiss it.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.selvoto.R;

/**
 * 下载文件提示框
 */

public class DownloadProgressDialog extends Dialog {

    private TextView tv_msg;


    public DownloadProgressDialog(Context context) {
        super(context, R.style.DialogCenterTheme);
        setContentView(R.layout.dialog_progress);
        tv_msg=(TextView) findViewById(R.id.tv_msg);
        setCancelable(false);//禁止取消框
    }


    public void setMsg(String msg){
        tv_msg.setText(msg);
    }

    public void setMsg(int resid){
        tv_msg.setText(resid);
    }
}
