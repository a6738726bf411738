/*
 * Base for FragmentActivity pages: onCreate lets the subclass set its log tag, then creates the
 * page's DialogUtil.
 */
package cn.selvoto.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.selvoto.utils.DialogUtil;

/**
 * Activity 基类：创建时由子类设置日志 TAG，并准备好本页的对话框工具 dialogUtil；
 * 布局里的返回按钮 android:onClick="back" 关闭本页。
 */
public abstract class BaseActivity extends FragmentActivity {

    /** 日志标签，由 setTag() 设置 */
    protected String TAG = BaseActivity.class.getSimpleName();

    /** 本页的对话框工具（加载中、确认、分享等） */
    public DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTag runs after super.onCreate and before DialogUtil is built. Both are done before a
        // subclass's own onCreate continues past its super call, so TAG and dialogUtil are ready
        // there.
        setTag();
        dialogUtil = new DialogUtil(this);
    }

    /**
     * 设置 TAG
     */
    public abstract void setTag();

    /**
     * 返回
     */
    public void back(View v) {
        // The method must stay public, return void and take a single View, because a layout's
        // android:onClick attribute finds it by that signature.
        finish();
    }
}
