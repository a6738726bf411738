/*
 * Screen for reporting one moment, whose id arrives as the "momentId" intent extra. Checking a
 * radio button copies that button's label into reason. submitReport sends the id and reason
 * through reportsDao.reportMoment and closes the screen on success. An isLoading flag blocks a
 * second submission while one is in flight.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

public class ReportActivity extends BaseActivity{

	private RadioGroup rg_report_menu;
	private RadioButton rb_reason1;
	private RadioButton rb_reason2;
	private RadioButton rb_reason3;
	private RadioButton rb_reason4;
	private RadioButton rb_reason5;
	private RadioButton rb_reason6;
	
	/**
	 * 0 means the extra was absent; onCreate then finishes the screen.
	 */
	private int momentId = 0;
	/**
	 * Empty until a button is checked. After that it holds the button's visible text, which is
	 * exactly what is sent to the server.
	 */
	private String reason = "";
	/**
	 * Set when a report is sent and cleared in both callbacks, so repeated taps during a request
	 * do nothing.
	 */
	private boolean isLoading = false;
	@Override
	public void setTag() {
		TAG = ReportActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_report);
		//获取资讯的id
		momentId = getIntent().getExtras().getInt("momentId", 0);
		// A missing or zero id shows a "not found" toast and closes the screen before any views
		// are bound.
		if(momentId == 0){
			ToastUtil.toast(this, "资源未找到");
			finish();
		}else{
			rg_report_menu = (RadioGroup) findViewById(R.id.rg_report_menu);
			rb_reason1 = (RadioButton) findViewById(R.id.rb_reason1);
			rb_reason2 = (RadioButton) findViewById(R.id.rb_reason2);
			rb_reason3 = (RadioButton) findViewById(R.id.rb_reason3);
			rb_reason4 = (RadioButton) findViewById(R.id.rb_reason4);
			rb_reason5 = (RadioButton) findViewById(R.id.rb_reason5);
			rb_reason6 = (RadioButton) findViewById(R.id.rb_reason6);
			rg_report_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Compares the checked id with each button; the matching button's label
					// becomes the reason.
					if(checkedId == rb_reason1.getId()){
						reason = rb_reason1.getText().toString();
					}
					if(checkedId == rb_reason2.getId()){
						reason = rb_reason2.getText().toString();
					}
					if(checkedId == rb_reason3.getId()){
						reason = rb_reason3.getText().toString();
					}
					if(checkedId == rb_reason4.getId()){
						reason = rb_reason4.getText().toString();
					}
					if(checkedId == rb_reason6.getId()){
						reason = rb_reason6.getText().toString();
					}
					if(checkedId == rb_reason5.getId()){
						reason = rb_reason5.getText().toString();
					}
				}
			});
		};
	}
	
	/**
	 * Without a reason it only asks the user to choose one. Otherwise it sends the report, unless
	 * a request is already running.
	 */
	public void submitReport(View v){
		if(TextUtils.isEmpty(reason)){
			ToastUtil.toast(this, "请选择举报类型");
		}else if(!isLoading){
			isLoading = true;
			dialogUtil.showProgressDialog("正在提交举报信息...");
			DaoUtil.getInstance().reportsDao.reportMoment(momentId, reason, new BaseDao.DaoResult() {
				
				@Override
				public void onSuccess(String content) {
					dialogUtil.dismissProgressDialog();
					ToastUtil.toast(ReportActivity.this, "举报成功");
					// Clearing the flag on both paths lets the user retry after a failure.
					isLoading = false;
					finish();
				}
				
				@Override
				public void onFailure(int statusCode, String msg) {
					dialogUtil.dismissProgressDialog();
					ToastUtil.toast(ReportActivity.this, msg);
					isLoading = false;
				}
			});
		}
	}
	
}
