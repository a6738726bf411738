/*
 * Hosts a ContributionFragment in content_main, passing the "memberId" extra (0 when absent).
 * commitAllowingStateLoss lets the transaction commit even after the activity state has been
 * saved.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

import tv.garvoza.play.fragment.ContributionFragment;

public class ContributionActivity extends BaseActivity{

	public void setTag() {
		this.TAG = this.getClass().getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_coontribution);
		
		ContributionFragment fragment = new ContributionFragment();
		fragment.setMemberID(getIntent().getLongExtra("memberId", 0));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commitAllowingStateLoss();
	}
}
