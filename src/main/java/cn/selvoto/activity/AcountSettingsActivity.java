/*
 * An account settings screen that shows the bound phone and the current login type, and binds or
 * unbinds QQ, WeChat and Sina Weibo accounts through ShareSDK. Each modify method checks the
 * shared user bean: with no account stored it starts a fresh authorization with this activity as
 * the listener; otherwise it asks the server to unbind. Authorization results arrive in
 * onComplete, onError or onCancel, which pack the platform and an outcome code into a Message for
 * the handler. The handler binds on success or clears state on error or cancel. Every state change
 * ends in refreshBind, which redraws the three buttons from the user bean.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.OpenUserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import java.util.HashMap;

public class AcountSettingsActivity extends BaseActivity implements
		PlatformActionListener {
	@Override
	public void setTag() {
		TAG = AcountSettingsActivity.class.getSimpleName();
	}

	/**
	 * The view fields are bound in onCreate and written by initView and refreshBind, which both
	 * expect onCreate to have run first.
	 */
	private TextView tv_phone;
	private TextView tv_used_status;
	/**
	 * Its label switches between 更换号码 and 绑定手机, depending on whether the user bean has a phone.
	 */
	private RadioButton ib_change_phone;
	private RadioButton btn_bind_wechat;
	private RadioButton btn_bind_qq;
	private RadioButton btn_bind_weibo;
	private RelativeLayout rl_modify_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_settings);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_used_status = (TextView) findViewById(R.id.tv_used_status);
		ib_change_phone = (RadioButton) findViewById(R.id.ib_change_phone);
		btn_bind_wechat = (RadioButton) findViewById(R.id.btn_bind_wechat);
		btn_bind_qq = (RadioButton) findViewById(R.id.btn_bind_qq);
		btn_bind_weibo = (RadioButton) findViewById(R.id.btn_bind_weibo);
		rl_modify_pass = (RelativeLayout) findViewById(R.id.rl_modify_pass);
	}

	// ----------------增加事件------------------//

	// 更换绑定手机
	public void modifyPhone(View v) {
		startActivity(new Intent(this, BindPhoneActivity.class));
	}

	// 修改密码
	public void modifyPass(View v) {
		startActivity(new Intent(this, ModifyPassActivity.class));
	}

	// 绑定QQ
	public void modifyQQ(View v) {
		// A null QQ entry in the user bean means not bound. removeAccount drops any cached
		// authorization first, so authorize asks the user again.
		final Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
		if (MainApplication.getInstance().getUserBean().getUserQQ() == null) {
			platform.removeAccount();
			platform.SSOSetting(false);
			platform.setPlatformActionListener(this);
			// Binding is not finished here: the result comes back through the listener methods and
			// the handler, which makes the server call.
			platform.authorize();
		} else {
			// Otherwise unbind on the server. Local state changes only in onSuccess, so after a
			// failure the button still shows as bound.
			DaoUtil.getInstance().usersDao.unBindQQ(MainApplication
					.getInstance().getUsId(), new BaseDao.DaoResult() {

				@Override
				public void onSuccess(String content) {
					ToastUtil.toast(AcountSettingsActivity.this, "解绑成功");
					// After the server confirms, drop the cached platform authorization, null the
					// bean entry, clear the stored by_qq record, then redraw the buttons.
					platform.removeAccount();
					MainApplication.getInstance().getUserBean().setUserQQ(null);
					DaoUtil.getInstance().userOpenBeanToDB("by_qq", null);

					refreshBind();
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					ToastUtil.toast(AcountSettingsActivity.this, msg);
				}
			});
		}
	}

	// 绑定微信
	public void modifyWechat(View v) {
		// The same flow as modifyQQ, keyed on the WeChat bean entry and the by_wechat record.
		final Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
		
		if (MainApplication.getInstance().getUserBean().getUserWX() == null) {
			platform.removeAccount();
			platform.SSOSetting(false);
			platform.setPlatformActionListener(this);
			platform.authorize();
		} else {
			DaoUtil.getInstance().usersDao.unBindWechat(
					MainApplication.getInstance().getUsId(), new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content) {
							ToastUtil.toast(AcountSettingsActivity.this, "解绑成功");
							platform.removeAccount();
							MainApplication.getInstance().getUserBean().setUserWX(null);
							DaoUtil.getInstance().userOpenBeanToDB("by_wechat", null);
							refreshBind();
						}

						@Override
						public void onFailure(int statusCode, String msg) {
							ToastUtil.toast(AcountSettingsActivity.this, msg);
						}
					});
		}

		
	}

	// 绑定微博
	public void modifyWeibo(View v) {
		// The same flow as modifyQQ, keyed on the Weibo bean entry and the by_weibo record.
		final Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (MainApplication.getInstance().getUserBean().getUserWeiBo() == null) {
			platform.removeAccount();
			platform.SSOSetting(false);
			platform.setPlatformActionListener(this);
			platform.authorize();
		} else {
			DaoUtil.getInstance().usersDao.unBindWeibo(MainApplication
					.getInstance().getUsId(), new BaseDao.DaoResult() {

				@Override
				public void onSuccess(String content) {
					ToastUtil.toast(AcountSettingsActivity.this, "解绑成功");
					platform.removeAccount();
					MainApplication.getInstance().getUserBean().setUserWeiBo(null);
					DaoUtil.getInstance().userOpenBeanToDB("by_weibo", null);
					
					refreshBind();
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					ToastUtil.toast(AcountSettingsActivity.this, msg);
				}
			});
		}

		
	}

	/**
	 * The listener methods post here instead of touching views. Messages are handled on the looper
	 * of the thread that created the activity, where the UI and DAO calls below run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Platform plat = (Platform) msg.obj;
			// arg1 holds the outcome code set by the listener methods: 1 for complete, 2 for
			// error, 3 for cancel.
			switch (msg.arg1) {
			case 1:// 成功
			{
				// The open id and token from the platform's stored data form the payload sent to
				// the server. The type string set below also keys the local record.
				final OpenUserBean openUserBean = new OpenUserBean();
				openUserBean.setOpenId(plat.getDb().getUserId());
				openUserBean.setAccessToken(plat.getDb().getToken());
				
				// The platform name chooses the bind call and the bean field. A name that matches
				// none of the three does nothing and does not redraw.
				if (SinaWeibo.NAME.equals(plat.getName())) {
					openUserBean.setType("by_weibo");
					DaoUtil.getInstance().usersDao.bindWeibo(MainApplication
							.getInstance().getUsId(), openUserBean,
							new BaseDao.DaoResult() {
								@Override
								public void onSuccess(String content) {
									ToastUtil.toast(AcountSettingsActivity.this, "绑定成功");
									// The bean and the local record are updated only after the
									// server accepts the bind. On failure, only the server message
									// is shown.
									MainApplication.getInstance().getUserBean().setUserWeiBo(openUserBean);
									DaoUtil.getInstance().userOpenBeanToDB("by_weibo", openUserBean);
									refreshBind();
								}

								@Override
								public void onFailure(int statusCode, String msg) {
									ToastUtil.toast(AcountSettingsActivity.this, msg);
								}
							});

				} else if (Wechat.NAME.equals(plat.getName())) {
					openUserBean.setType("by_wechat");
					DaoUtil.getInstance().usersDao.bindWechat(MainApplication
							.getInstance().getUsId(), openUserBean,
							new BaseDao.DaoResult() {
								@Override
								public void onSuccess(String content) {
									ToastUtil.toast(AcountSettingsActivity.this, "绑定成功");
									MainApplication.getInstance().getUserBean().setUserWX(openUserBean);
									DaoUtil.getInstance().userOpenBeanToDB("by_wechat", openUserBean);
									refreshBind();
								}

								@Override
								public void onFailure(int statusCode, String msg) {
									ToastUtil.toast(AcountSettingsActivity.this, msg);
								}
							});
				} else if (QQ.NAME.equals(plat.getName())) {
					openUserBean.setType("by_qq");
					DaoUtil.getInstance().usersDao.bindQQ(MainApplication
							.getInstance().getUsId(), openUserBean,
							new BaseDao.DaoResult() {
								@Override
								public void onSuccess(String content) {
									ToastUtil.toast(AcountSettingsActivity.this, "绑定成功");
									MainApplication.getInstance().getUserBean().setUserQQ(openUserBean);
									DaoUtil.getInstance().userOpenBeanToDB("by_qq", openUserBean);
									refreshBind();
								}

								@Override
								public void onFailure(int statusCode, String msg) {
									ToastUtil.toast(AcountSettingsActivity.this, msg);
								}
							});

				}
				break;
			}
			// Error and cancel share one path: drop the cached authorization and clear that
			// platform's bean entry and local record, so the button returns to the 绑定 state.
			case 2:// 失败
			case 3:// 取消
			{
				plat.removeAccount();
				if (SinaWeibo.NAME.equals(plat.getName())) {
					MainApplication.getInstance().getUserBean().setUserWeiBo(null);
					DaoUtil.getInstance().userOpenBeanToDB("by_weibo", null);
				} else if (Wechat.NAME.equals(plat.getName())) {
					MainApplication.getInstance().getUserBean().setUserWX(null);
					DaoUtil.getInstance().userOpenBeanToDB("by_wechat", null);
				} else if (QQ.NAME.equals(plat.getName())) {
					MainApplication.getInstance().getUserBean().setUserQQ(null);
					DaoUtil.getInstance().userOpenBeanToDB("by_qq", null);
				}
				
				refreshBind();
			}
			}
		};
	};

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Each of the three listener methods builds a Message with the outcome code in arg1, the
		// action in arg2 and the platform in obj, then hands it to the handler.
		throwable.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
	}

	private void initView() {
		// When logged out, every button is reset to its bind label without reading the user bean.
		// refreshBind is called only in the logged-in branch.
		if (MainApplication.getInstance().isLogined()) {
			// With a phone number, the row shows it and offers to change it and the password.
			// Without one, it offers to bind a phone and hides the password row.
			if(!TextUtils.isEmpty(MainApplication.getInstance().getUserBean().getPhone())){
				tv_phone.setText(MainApplication.getInstance().getUserBean().getPhone());
				ib_change_phone.setText("更换号码");
				rl_modify_pass.setVisibility(View.VISIBLE);
			}else{
				ib_change_phone.setText("绑定手机");
				rl_modify_pass.setVisibility(View.GONE);
			}

			// A non-empty login type that matches none of the three strings leaves the label
			// visible, with whatever text it already had.
			if (!TextUtils.isEmpty(MainApplication.getInstance().getLoginType())) {
				tv_used_status.setVisibility(View.VISIBLE);
				if ("by_qq".equals(MainApplication.getInstance().getLoginType())) {
					tv_used_status.setText("你正在使用QQ登录");
				}
				if ("by_wechat".equals(MainApplication
						.getInstance().getLoginType())) {
					tv_used_status.setText("你正在使用微信登录");
				}
				if ("by_weibo".equals(MainApplication
						.getInstance().getLoginType())) {
					tv_used_status.setText("你正在使用新浪微博登录");
				}
			} else {
				tv_used_status.setVisibility(View.GONE);
			}
			refreshBind();
		} else {
			rl_modify_pass.setVisibility(View.GONE);
			ib_change_phone.setText("绑定手机");
			btn_bind_wechat.setText("绑定");
			btn_bind_wechat.setChecked(false);
			btn_bind_qq.setText("绑定");
			btn_bind_qq.setChecked(false);
			btn_bind_weibo.setText("绑定");
			btn_bind_weibo.setChecked(false);
		}

	}

	/**
	 * For each platform, a non-null bean entry means bound: the button is checked and labelled 解绑.
	 * Null means unchecked and labelled 绑定. Expects a logged-in user bean, because it calls
	 * getUserBean without a null check.
	 */
	public void refreshBind() {

		if (MainApplication.getInstance().getUserBean().getUserWX() != null) {
			btn_bind_wechat.setChecked(true);
			btn_bind_wechat.setText("解绑");
		} else {
			btn_bind_wechat.setText("绑定");
			btn_bind_wechat.setChecked(false);
		}

		if (MainApplication.getInstance().getUserBean().getUserQQ() != null) {
			btn_bind_qq.setChecked(true);
			btn_bind_qq.setText("解绑");
		} else {
			btn_bind_qq.setText("绑定");
			btn_bind_qq.setChecked(false);
		}

		if (MainApplication.getInstance().getUserBean().getUserWeiBo() != null) {
			btn_bind_weibo.setChecked(true);
			btn_bind_weibo.setText("解绑");
		} else {
			btn_bind_weibo.setText("绑定");
			btn_bind_weibo.setChecked(false);
		}
	}
}
