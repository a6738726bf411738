/*
 * Shows the activity_group_info layout with no other setup and sets TAG to this class's simple
 * name.
 */
package cn.selvoto.activity;

import android.os.Bundle;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

public class GroupInfoActivity extends BaseActivity
{

	@Override
	protected void onCreate (Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_group_info);
	}

	@Override
	public void setTag()
	{
		TAG = GroupInfoActivity.class.getSimpleName();
	}
}
