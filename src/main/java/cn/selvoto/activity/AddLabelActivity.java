/*
 * An add-label screen that only inflates its layout and sets its log tag; it defines no handlers
 * of its own.
 */
package cn.selvoto.activity;

import android.os.Bundle;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

/**
 * 添加标签
 *
 */
public class AddLabelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_label);
	}

	@Override
	public void setTag() {
		TAG = AddLabelActivity.class.getSimpleName();
	}

}
