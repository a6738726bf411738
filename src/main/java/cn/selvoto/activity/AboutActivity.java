/*
 * An about screen that shows the app's version name after a "版本 " prefix, filled in once while the
 * screen is created.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.utils.AppUtil;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseActivity {

	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// initView writes to tv_version, so it must run after the view lookup above, or it would
		// dereference null.
		initView();
	}

	private void initView() {
		String version = AppUtil.getVersionName(this);
		tv_version.setText("版本 " + version);
	}
	@Override
	public void setTag() {
		TAG = AboutActivity.class.getSimpleName();
	}
}
