/*
 * Template for module screens: subclasses implement the abstract hooks and onCreate calls them,
 * and context refers to the activity itself for subclass use. onClick and onEventMainThread do
 * nothing by default, so subclasses override only what they handle.
 */
package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;

/**
 * 直播模块界面基类。onCreate 里依次：setContentView(getContentView())、initData()，
 * initData 返回 true 时再 findView()、initView()、setListener()；返回 false 表示缺少数据，界面关闭。
 * 界面存活期间注册在 EventBus 上。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getContentView());
        // This is the abstract no-argument hook, not Activity.setTitle. A non-null result is
        // passed to the inherited setTitle(CharSequence).
        String title = setTitle();
        if (title != null) {
            setTitle(title);
        }
        // Registration comes before initData, so a screen that finishes for lack of data still
        // unregisters in onDestroy. The inherited @Subscribe method lets EventBus accept every
        // subclass, even one without subscriber methods of its own.
        EventBus.getDefault().register(this);
        if (initData()) {
            findView();
            initView();
            setListener();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 布局 id
     */
    protected abstract int getContentView();

    /**
     * 标题，null 表示不设置
     */
    protected abstract String setTitle();

    /**
     * 读取数据，返回 false 时界面关闭
     */
    protected abstract boolean initData();

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    /**
     * 返回按钮
     */
    public void onBreakClick(View v) {
        finish();
    }

    /**
     * 子类按事件 id 处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
    }
}
