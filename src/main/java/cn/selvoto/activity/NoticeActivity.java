/*
 * Hosts a single NoticeFragment. replace is used so the container holds only that fragment, and
 * the fragment is added only on first creation.
 */
package cn.selvoto.activity;

import android.os.Bundle;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.fragment.NoticeFragment;

/**
 * 通知列表页：从自己主页的通知按钮进入，内容为 NoticeFragment
 */
public class NoticeActivity extends BaseActivity {

    @Override
    public void setTag() {
        TAG = NoticeActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // 重建时由 FragmentManager 恢复，不再重复添加
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_notice_container, new NoticeFragment())
                    .commit();
        }
    }
}
