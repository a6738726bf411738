/*
 * Shows a MessageFragment on its own screen. If the intent says the chat account signed in
 * elsewhere or was removed, it shows a toast and finishes without a layout.
 */
package cn.selvoto.activity;

import android.os.Bundle;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.fragment.MessageFragment;
import cn.selvoto.utils.ToastUtil;

/**
 * 消息页：首页消息按钮打开，内容是消息Fragment（聊天记录和通知）。
 * 聊天帐号在其他设备登录（"isConflict"）或已被移除（"accountRemove"）时提示后关闭。
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a screen that closes at once never inflates its
        // layout.
        if (getIntent().getBooleanExtra("isConflict", false)) {
            ToastUtil.toast(this, R.string.chat_conflict);
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("accountRemove", false)) {
            ToastUtil.toast(this, R.string.chat_account_removed);
            finish();
            return;
        }
        setContentView(R.layout.activity_message);
        // Added only on first creation; after recreation the FragmentManager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_message_container, new MessageFragment())
                    .commit();
        }
    }

    @Override
    public void setTag() {
        TAG = MessageActivity.class.getSimpleName();
    }
}
