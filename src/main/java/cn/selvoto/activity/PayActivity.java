/*
 * Hosts an AliPayFragment in content_layout and does nothing else.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

import tv.garvoza.play.fragment.AliPayFragment;

public class PayActivity extends BaseActivity {
	
	@Override
	public void setTag() {
		TAG = "PayActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		AliPayFragment aliPayFragment = new AliPayFragment();
    	trx.replace(R.id.content_layout, aliPayFragment);
    	// commitAllowingStateLoss commits even after the state has been saved; the cost is that
    	// the transaction may be missing if the activity is restored later.
    	trx.commitAllowingStateLoss();
	}
}
