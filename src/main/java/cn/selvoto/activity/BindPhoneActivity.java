/*
 * Runs the screen that binds a phone number to the logged-in user: it sends an SMS verification
 * code, runs a resend countdown, and submits the phone and code to the server. SMSSDK callbacks
 * are turned into Handler messages, so their results are handled through the handler rather than
 * on the SDK's calling thread. The countdown's remaining milliseconds live in MainApplication, so
 * leaving and reopening the screen continues the same countdown. The value 60000 there marks "no
 * countdown running", and onResume and onFinish both rely on it.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class BindPhoneActivity extends BaseActivity{
	private Button btn_send_code;
	private EditText et_phone;
	private EditText et_verify_code;
	private TimeCount timeCount;

	private static final int MSG_SMSSDK_CALLBACK = 1;  
	private static final int MSG_AUTH_COMPLETE = 2;
	private static BindPhoneActivity instance;

	/**
	 * Returns the most recently created instance, set in onCreate; it is null until one has been
	 * created.
	 */
	public static BindPhoneActivity getInstance() {
		return instance;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Here arg1 holds the SDK event and arg2 the result; a result of 0 is handled as a
			// failure, and its obj is read as a Throwable whose message is parsed as JSON.
			case MSG_SMSSDK_CALLBACK:
				if (msg.arg2 == 0) {
					ToastUtil.toast(BindPhoneActivity.this, "操作失败");
					System.out.println();
					Throwable throwable = (Throwable) msg.obj;
					throwable.printStackTrace();
					JSONObject object = JSON.parseObject(throwable.getMessage());
					System.out.println("===="+object.toJSONString());
					String des = object.getString("detail");
					int status = object.getInteger("status");
					if (status > 0 && !TextUtils.isEmpty(des)) {
					}
					break;

				} else {
					switch(msg.arg1){
					case 2:
						ToastUtil.toast(BindPhoneActivity.this, "验证码已经发送");
						break;
					// Event 3 re-posts its data as MSG_AUTH_COMPLETE, tagged with the platform
					// name "SMSSDK", so the second case can look the platform up by name.
					case 3:
						ToastUtil.toast(BindPhoneActivity.this, "提交验证码成功");
						Message m = new Message();
						m.what = MSG_AUTH_COMPLETE;
						m.obj = new Object[]{"SMSSDK",msg.obj};
						handler.sendMessage(m);
						break;
					}
				}
				break;
			case MSG_AUTH_COMPLETE:
				Object[] objs = (Object[]) msg.obj;
				String platName = (String) objs[0];
				// The cast holds only when the event-3 data is a HashMap; only the result map and
				// the ShareSDK platform's stored user icon, name and id are logged.
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				LogUtil.d(TAG, "========="+res.toString());
				Platform platform = ShareSDK.getPlatform(platName);
				String userIcon = platform.getDb().getUserIcon();
				String userName = platform.getDb().getUserName();
				String userId = platform.getDb().getUserId();
				LogUtil.d(TAG, "=======userIcon=="+userIcon+"\n=======userName=="+userName+"\n=======userId=="+userId);
				break;
			}
		}
	};

	@Override
	public void setTag() {
		TAG = BindPhoneActivity.class.getSimpleName();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initSMSSDK();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		instance = this;
		initView();
	};
	@Override
	public void onResume() {
		super.onResume();
		// A stored value other than 60000 means a countdown was left running, so the button stays
		// disabled and the timer restarts from the stored remainder. timeCount is already non-null
		// here because initView runs in onCreate.
		if(MainApplication.getInstance().getTimeCount() != 60000){
			if(btn_send_code != null){
				btn_send_code.setEnabled(false);
			}
			if(timeCount !=null){
				timeCount.cancel();
				timeCount = new TimeCount(MainApplication.getInstance().getTimeCount(), 1000);
				timeCount.start();
			}
		}
	}

	private void initView() {
		// Built from the remaining milliseconds stored when the screen is created. For
		// example, leaving with 42000 left resumes a 42-second countdown; otherwise it runs the
		// full 60000.
		timeCount = new TimeCount(MainApplication.getInstance().getTimeCount(), 1000);


	}

	public void initSMSSDK(){
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", true);  
		EventHandler eh = new EventHandler(){  

			@Override  
			public void afterEvent(int event, int result, Object data) {  

				// Each SDK callback is copied into a Message and posted to handler, so the toasts
				// and follow-up work are processed by the handler.
				Message msg = new Message();  
				msg.what = MSG_SMSSDK_CALLBACK;
				msg.arg1 = event;  
				msg.arg2 = result;  
				msg.obj = data;  
				handler.sendMessage(msg);  
			}  
		};  
		SMSSDK.registerEventHandler(eh);
	}

	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		// This removes every SMSSDK event handler, not only the one registered by this screen.
		SMSSDK.unregisterAllEventHandler();  
	} 

	public void sendCode(View v) {
		final String phone = et_phone.getText().toString();
		
		if(!RegexUtils.isPhone(phone)){
			ToastUtil.toast(this, "请输入正确的手机号");
		}else{
			// The code is requested with country code "86". The old timer is cancelled before it
			// is replaced, so two timers never drive the button at once.
			SMSSDK.getVerificationCode("86", phone);
			timeCount.cancel();
			timeCount = new TimeCount(60000, 1000);
			timeCount.start();
		}

	}


	public void bindPhone(View v) {
		final String phone = et_phone.getText().toString();
		final String code = et_verify_code.getText().toString();
		// Checks run in order: phone format, then an empty code, then a code whose length is not
		// exactly 4; only input that passes all three reaches the server.
		if(!RegexUtils.isPhone(phone)){
			ToastUtil.toast(this, "手机号码格式不正确");
		}else if(TextUtils.isEmpty(code)){
			ToastUtil.toast(this, "请输入验证码");
		}else if(code.length() != 4){
			ToastUtil.toast(this, "验证码格式不正确");
		}else{
			dialogUtil.showProgressDialog("正在绑定手机...");
			DaoUtil.getInstance().usersDao.rebindPhone(MainApplication.getInstance().getUsId(), phone, null, code, null, new BaseDao.DaoResult() {
				
				@Override
				public void onSuccess(String content) {
					// On success, the cached user bean takes the new phone before the screen
					// closes.
					MainApplication.getInstance().getUserBean().setPhone(phone);
					dialogUtil.dismissProgressDialog();
					ToastUtil.toast(BindPhoneActivity.this, "绑定成功");
					finish();
				}
				
				@Override
				public void onFailure(int statusCode, String msg) {
					dialogUtil.dismissProgressDialog();
					// On status 465, this screen closes and NewPassActivity opens with the same
					// phone and code; any other failure shows the server message.
					if(465 == statusCode){
						finish();
						startActivity(new Intent(BindPhoneActivity.this,NewPassActivity.class)
						.putExtra("phone", phone)
						.putExtra("code", code));
					}else{
						ToastUtil.toast(BindPhoneActivity.this, msg);
					}
				}
			});
		}

	}
	class TimeCount extends CountDownTimer {



		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Resetting the stored value to 60000 tells onResume that no countdown is pending.
			MainApplication.getInstance().setTimeCount(60000);
			btn_send_code.setText(getResources().getString(R.string.get_verify_code));
			btn_send_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_send_code.setEnabled(false);
			// The remainder is stored on every tick, and the label uses whole seconds padded to
			// two digits. For example, 9500 ms becomes 9, shown as "09".
			MainApplication.getInstance().setTimeCount(new Long(millisUntilFinished).intValue());


			String timer = String.format("%02d", MainApplication.getInstance().getTimeCount()/1000);
			btn_send_code.setText(String.format(getResources().getString(R.string.count_down_timer), timer));
		}
	}

}
