/*
 * Empty activity that only inherits EasemobBaseActivity's lifecycle behaviour.
 */
package com.easemob.activity;

public class BaiduMapActivity extends EasemobBaseActivity{
	
}
