/*
 * Shows the privacy settings screen: it sets the log tag to the class name and inflates its
 * layout, with no other behaviour.
 */
package cn.selvoto.activity;

import android.os.Bundle;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

/**
 * 隐私设置界面
 */
public class PrivacySettingsActivity extends BaseActivity {

    @Override
    public void setTag() {
        TAG = PrivacySettingsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);

    }

}
