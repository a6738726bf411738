/*
 * Registration screen where the user enters a phone number, requests an SMS verification code and
 * submits phone, code and password to the server. SMSSDK results come in on an EventHandler, which
 * repackages them as Messages for the activity's Handler; that Handler shows toasts and, after a
 * successful code submission, reads the ShareSDK platform's user data. A TimeCount countdown locks
 * the send-code button and stores its remaining milliseconds in MainApplication, so onResume can
 * restart it when the screen is reopened. When registration succeeds, the phone is stored as the
 * user name and the screen returns to LoginActivity.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.RegexUtils;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity{
	
	/**
	 * Countdown that drives the send-code button; sendCode and onResume replace it with a new
	 * instance.
	 */
	private TimeCount timeCount;
	
	

	/**短信SDK回调消息*/
	private static final int MSG_SMSSDK_CALLBACK = 1;
	/**获取第三方的信息*/
	private static final int MSG_AUTH_COMPLETE = 2;
	private EditText et_phone;
	private EditText et_verify_code;
	private Button btn_send_code;
	private EditText et_password;
	
	@Override
	public void setTag() {
		TAG = RegisterActivity.class.getSimpleName();
	}
	
	@Override
	public void back(View v) {
		back();
	}
	
	/**
	 * Closes this screen, opens LoginActivity and slides it in from the left. The back button, the
	 * hardware back key and a successful registration all use it.
	 */
	public void back(){
		finish();
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				back();
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initSMSSDK();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		initView();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// MainApplication holds 60,000 ms when no countdown is running, because onFinish resets it
		// to that. Any other value means a countdown was cut off. For example, leaving with 42,000
		// ms left restarts a TimeCount(42000, 1000) here.
		if(MainApplication.getInstance().getTimeCount() !=  60 *  1000){
			if (btn_send_code != null) {
				btn_send_code.setEnabled(false);
			}
			// Cancel any earlier timer first, so two timers never drive the same button.
			if (timeCount != null) {
				timeCount.cancel();
			}
			timeCount = new TimeCount(MainApplication.getInstance().getTimeCount(), 1 *  1000);
			timeCount.start();
		}
	}
	
	private void initView() {
		// Created with the stored time but not started; only onResume and sendCode start a timer.
		timeCount = new TimeCount(MainApplication.getInstance().getTimeCount(), 1 *  1000);
	}
	
	/**
	 * The Handler is created on the UI thread and runs there, so SMSSDK results forwarded to it
	 * can update views and show toasts.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SMSSDK_CALLBACK:// 回调验证码信息
					// arg2 carries the SMSSDK result; 0 is treated as failure. In that case obj is
					// a Throwable whose message is parsed as JSON with "detail" and "status"
					// fields.
					if (msg.arg2 == 0) {// 操作失败
						ToastUtil.toast(RegisterActivity.this, "操作失败");
						// 提示具体问题
						System.out.println();
						Throwable t = (Throwable) msg.obj;
						t.printStackTrace();
						
						JSONObject object = JSON.parseObject(t.getMessage());
						System.out.println("===="+ object.toJSONString());
						String des = object.getString("detail");
						int status = object.getInteger("status");
						if (status > 0 && !TextUtils.isEmpty(des)){
						}
					} else {
						// arg1 carries the SMSSDK event type, which tells a code submission apart
						// from a code request.
						switch (msg.arg1) {
						case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE: //提交验证码回调  
							ToastUtil.toast(RegisterActivity.this, "提交验证码成功");
							// Passes the callback data on as MSG_AUTH_COMPLETE with the platform
							// name "SMSSDK". The data must be a HashMap, because that branch casts
							// it to one.
							Message m = new Message();
							m.what = MSG_AUTH_COMPLETE;
							m.obj = new Object[] { "SMSSDK", msg.obj };
							handler.sendMessage(m);
							break;
						case SMSSDK.EVENT_GET_VERIFICATION_CODE: // 获取验证码回调  
							ToastUtil.toast(RegisterActivity.this, "验证码已经发送");
							break;
						}
					}
				break;
			case MSG_AUTH_COMPLETE:
				// objs[0] is the platform name and objs[1] the result map, as packed by the submit
				// branch above.
				Object[] objs = (Object[]) msg.obj;
				String platName = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				LogUtil.d(TAG, "========="+ res.toString());
				Platform platform = ShareSDK.getPlatform(platName);
				String userIcon = platform.getDb().getUserIcon();
				String userName = platform.getDb().getUserName();
				String userId = platform.getDb().getUserId();
				LogUtil.d(TAG, "=======userIcon=="+ userIcon +  "\n=======userName=="+ userName + "\n=======userId=="+ userId);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Registers a single EventHandler for SMSSDK. afterEvent may run off the UI thread, so it only
	 * copies event, result and data into a Message for the Handler.
	 */
	public void initSMSSDK(){
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		 //回调完成注册
        EventHandler eh = new EventHandler(){            
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.what = MSG_SMSSDK_CALLBACK;
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        
        SMSSDK.registerEventHandler(eh); //注册短信回调
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Removes the SMSSDK callbacks so that no further results are sent to this activity's
		 // Handler.
		 SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Requests a code only when RegexUtils.isPhone accepts the number. It then starts a fresh
	 * 60-second countdown that ticks once per second.
	 */
	public void sendCode(View v){
		String phoneNums = et_phone.getText().toString();
		if(!RegexUtils.isPhone(phoneNums)){
			ToastUtil.toast(this, "请输入正确的手机号");
		}else{
			 SMSSDK.getVerificationCode("86", phoneNums);
			timeCount = new TimeCount(60 *  1000, 1 *  1000);
			timeCount.start();
		}
	}
	
	/**
	 * Inputs are checked in this order: phone format, code present, code exactly 4 characters,
	 * password format. The first failing check shows its toast and nothing is sent. The code is
	 * checked on the server by register, not locally.
	 */
	public void submitInfo(View v){
		final String phone = et_phone.getText().toString();
		Log.e("et_verify_code==", "" + et_phone.getText());
		final String code = et_verify_code.getText().toString();
		Log.e("et_verify_code==", "" + et_verify_code.getText());
		String pass = et_password.getText().toString();
		if(!RegexUtils.isPhone(phone)){
			ToastUtil.toast(this, "手机号码格式不正确");
		}else if(TextUtils.isEmpty(code)){
			ToastUtil.toast(this, "请输入验证码");
		}else if(code.length() != 4){
			ToastUtil.toast(this, "验证码格式不正确");
		}else if(!RegexUtils.isPass(pass)){
			ToastUtil.toast(this, "密码格式不正确");
		}else{
			dialogUtil.showProgressDialog("正在提交注册信息...");
			// 注册完毕以后的逻辑处理
			DaoUtil.getInstance().usersDao.register(phone, pass, code, new BaseDao.DaoResult() {
				
				@Override
				public void onSuccess(String content) {
					// The phone number becomes the stored user name before the dialog closes and
					// the screen returns to login.
					MainApplication.getInstance().setUserName(phone); //设置用户名
					dialogUtil.dismissProgressDialog();
					ToastUtil.toast(RegisterActivity.this, "注册成功");
					back();
				}
				
				@Override
				public void onFailure(int statusCode, String msg) {
					// Closes the progress dialog and shows the server's failure message.
					dialogUtil.dismissProgressDialog();
					ToastUtil.toast(RegisterActivity.this, msg);
					Log.e("conde==", code);
					Log.e("smssdk==", "验证码正确但是就是显示不正确");
				}
			});
		}
	}
	
	/** 
	 * 定义一个倒计时的内部类
	 *  */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {// 计时完毕时触发
			// Resets the stored time to 60,000 ms, the value onResume reads as "no countdown
			// running", and re-enables the button.
			MainApplication.getInstance().setTimeCount(1 *  60 *  1000);
			btn_send_code.setText(getResources().getString(R.string.get_verify_code));
			btn_send_code.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			btn_send_code.setEnabled(false);
			// Stores the remaining time as an int and shows it as two-digit seconds. For example,
			// 9,400 ms gives 9400 / 1000 = 9, which becomes "09" in the count_down_timer string.
			MainApplication.getInstance().setTimeCount(new Long(millisUntilFinished).intValue());
			String timer = String.format("%02d", MainApplication.getInstance().getTimeCount() / 1000 );
			btn_send_code.setText(String.format(getResources().getString(R.string.count_down_timer), timer));
		}
	}
	
	
}
