/*
 * AppCompatActivity counterpart of BaseActivity, with the same onCreate order but without the
 * back(View) handler.
 */
package cn.selvoto.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.selvoto.utils.DialogUtil;

/**
 * 与 BaseActivity 相同，用于需要 AppCompat 主题和控件的页面
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /** 日志标签，由 setTag() 设置 */
    protected String TAG = BaseAppCompatActivity.class.getSimpleName();

    /** 本页的对话框工具 */
    public DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is set before DialogUtil is created, and both are ready once a subclass's
        // onCreate returns from its super call.
        setTag();
        dialogUtil = new DialogUtil(this);
    }

    /**
     * 设置 TAG
     */
    public abstract void setTag();
}
