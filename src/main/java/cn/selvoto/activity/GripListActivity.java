/*
 * An activity that adds nothing to BaseActivity; its setTag assigns nothing.
 */
package cn.selvoto.activity;

import cn.selvoto.base.BaseActivity;

public class GripListActivity extends BaseActivity
{

	@Override
	public void setTag()
	{
	}

}
