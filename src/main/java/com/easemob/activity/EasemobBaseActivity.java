/*
 * Base activity for chat screens: on resume it resets the notifier from HXSDKHelper and reports
 * the resume to MobclickAgent, it reports pauses likewise, and it sets TAG to its own simple class
 * name, which subclasses keep unless they override setTag.
 */
package com.easemob.activity;

import android.os.Bundle;

import cn.selvoto.base.BaseActivity;

import com.easemob.applib.controller.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;

public class EasemobBaseActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onResume() {
	    HXSDKHelper.getInstance().getNotifier().reset();
        super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void setTag()
	{
		this.TAG = EasemobBaseActivity.class.getSimpleName();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
