/*
 * One screen handles password login, SMS-code login and password reset, switching between them
 * with setMode, and also QQ, WeChat and Weibo authorization. Every login request ends in
 * LoginResult, which reads the token and user from the reply and passes them to loginSuccess.
 * loginSuccess stores the session in MainApplication, writes the user to the database, logs into
 * chat and, for password logins, the live account, reports the push client id, posts a UserEvent
 * and closes the screen. Third-party results come back through the listener callbacks, move to the
 * main thread through the handler, and go to openLogin, which registers the account and retries
 * once when the server answers 404.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.UserEvent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.RegexUtils;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.user.AsyncListener;
import tv.garvoza.user.YZBHelper;

/**
 * 登录：手机号+密码、手机号+短信验证码、QQ/微信/微博授权登录；同一页面的第三种模式为找回密码。
 * 登录成功后保存 token、用户 id、用户名和登录方式，把用户写入数据库，同步直播账号，上报推送 clientId。
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    /** 密码登录 */
    private static final int MODE_PASS = 0;
    /** 验证码登录 */
    private static final int MODE_CODE = 1;
    /** 找回密码 */
    private static final int MODE_RESET = 2;

    /** 服务器对未注册的第三方账号的回答 */
    private static final int CODE_NOT_REGISTERED = 404;

    private EditText et_phone;
    private EditText et_password;
    private EditText et_code;
    private View ll_code;
    private Button btn_login;
    private TextView tv_login_mode;
    private TextView tv_title;

    /**
     * Decides which fields show, which endpoint sendCode uses and how login validates input.
     */
    private int mode = MODE_PASS;
    /**
     * Set by startLoading and cleared by stopLoading; login ignores taps while it is set.
     */
    private boolean isLoading = false;

    @Override
    public void setTag() {
        TAG = LoginActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_code = (EditText) findViewById(R.id.et_code);
        ll_code = findViewById(R.id.ll_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_login_mode = (TextView) findViewById(R.id.tv_login_mode);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // 注册成功后手机号存为用户名，回到登录页时填好
        String userName = MainApplication.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            et_phone.setText(userName);
        }
        setMode(MODE_PASS);
    }

    /**
     * Each switch clears the password and code fields, so a value typed in one mode is never sent
     * in another. Password mode hides the code row, code mode hides the password field, and reset
     * mode shows both, using the password field for the new password.
     */
    private void setMode(int mode) {
        this.mode = mode;
        et_password.setVisibility(mode == MODE_CODE ? View.GONE : View.VISIBLE);
        ll_code.setVisibility(mode == MODE_PASS ? View.GONE : View.VISIBLE);
        et_password.setText("");
        et_code.setText("");
        et_password.setHint(mode == MODE_RESET ? "请输入新密码（6-16位）" : "请输入密码");
        btn_login.setText(mode == MODE_RESET ? "重置密码" : "登录");
        tv_title.setText(mode == MODE_RESET ? "找回密码" : "登录");
        tv_login_mode.setText(mode == MODE_CODE ? "密码登录" : "验证码登录");
    }

    @Override
    public void back(View v) {
        // Back from reset mode returns to password login instead of closing the screen.
        if (mode == MODE_RESET) {
            setMode(MODE_PASS);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the on-screen back button.
        back(null);
    }

    // 切换密码登录/验证码登录
    public void switchLoginMode(View v) {
        setMode(mode == MODE_CODE ? MODE_PASS : MODE_CODE);
    }

    // 忘记密码
    public void forgetPass(View v) {
        setMode(MODE_RESET);
    }

    // 注册
    public void register(View v) {
        finish();
        startActivity(new Intent(this, RegisterActivity.class));
    }

    // 获取验证码：登录用或找回密码用
    public void sendCode(View v) {
        // The phone number is checked before any request, so an invalid number never reaches the
        // server.
        String phone = et_phone.getText().toString().trim();
        if (!RegexUtils.isPhone(phone)) {
            ToastUtil.toast(this, "请输入正确的手机号");
            return;
        }
        BaseDao.DaoResult result = new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                ToastUtil.toast(LoginActivity.this, "验证码已经发送");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(LoginActivity.this, msg);
            }
        };
        // Reset mode asks for a reset code; the login code request is sent with the purpose
        // "login".
        if (mode == MODE_RESET) {
            DaoUtil.getInstance().codesDao.getCodeToResetPass(phone, result);
        } else {
            DaoUtil.getInstance().codesDao.getCode(phone, "login", result);
        }
    }

    // 登录按钮（找回密码模式下为重置密码）
    public void login(View v) {
        if (isLoading) {
            return;
        }
        final String phone = et_phone.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the format check.
        final String pass = et_password.getText().toString();
        final String code = et_code.getText().toString().trim();
        // Password mode checks phone and password. The other two modes check phone then code, and
        // only reset mode also checks the password, which becomes the new password.
        if (mode == MODE_PASS) {
            if (!RegexUtils.isPhone(phone)) {
                ToastUtil.toast(this, "请输入正确的手机号");
            } else if (!RegexUtils.isPass(pass)) {
                ToastUtil.toast(this, "密码格式不正确");
            } else {
                startLoading("正在登录...");
                DaoUtil.getInstance().tokensDao.loginByPass(phone, pass, new LoginResult("", phone, pass));
            }
        } else if (!RegexUtils.isPhone(phone)) {
            ToastUtil.toast(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.toast(this, "请输入验证码");
        } else if (mode == MODE_CODE) {
            startLoading("正在登录...");
            // A null password here means loginSuccess skips the live-account login.
            DaoUtil.getInstance().tokensDao.loginByCode(phone, code, new LoginResult("", phone, null));
        } else if (!RegexUtils.isPass(pass)) {
            ToastUtil.toast(this, "密码格式不正确");
        } else {
            resetPass(phone, code, pass);
        }
    }

    /**
     * 找回密码：先校验验证码，再用手机号、新密码和验证码修改密码
     */
    private void resetPass(final String phone, final String code, final String pass) {
        // The single progress dialog covers both requests; each failure path and the final success
        // call stopLoading.
        startLoading("正在重置密码...");
        DaoUtil.getInstance().codesDao.checkCode(phone, code, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // The password is changed only after the code check succeeds, and the same code is
                // sent again with the change.
                DaoUtil.getInstance().usersDao.modifyPass(phone, pass, code, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        stopLoading();
                        ToastUtil.toast(LoginActivity.this, "密码重置成功，请登录");
                        // After a reset the screen returns to password mode with the phone filled
                        // in, ready for the user to log in.
                        setMode(MODE_PASS);
                        et_phone.setText(phone);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        stopLoading();
                        ToastUtil.toast(LoginActivity.this, msg);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                stopLoading();
                ToastUtil.toast(LoginActivity.this, msg);
            }
        });
    }

    private void startLoading(String msg) {
        isLoading = true;
        dialogUtil.showProgressDialog(msg);
    }

    private void stopLoading() {
        isLoading = false;
        dialogUtil.dismissProgressDialog();
    }

    /**
     * 登录接口的回答：{"token": "...", "id": 用户id, "user": {UserBean}}
     */
    private class LoginResult implements BaseDao.DaoResult {
        private final String loginType;
        private final String phone;
        private final String password;

        /**
         * @param loginType 登录方式（by_qq、by_wechat、by_weibo，手机登录为 ""）
         * @param phone     登录用的手机号，第三方登录为 null
         * @param password  密码登录时的密码，用于登录直播账号
         */
        LoginResult(String loginType, String phone, String password) {
            this.loginType = loginType;
            this.phone = phone;
            this.password = password;
        }

        @Override
        public void onSuccess(String content) {
            stopLoading();
            // A missing body or a reply without a token is reported as a failed login and no state
            // is saved.
            JSONObject object = TextUtils.isEmpty(content) ? null : JSON.parseObject(content);
            String token = object == null ? null : object.getString("token");
            if (TextUtils.isEmpty(token)) {
                ToastUtil.toast(LoginActivity.this, "登录失败");
                return;
            }
            UserBean userBean = object.getObject("user", UserBean.class);
            int userId = object.getIntValue("id");
            // When the top-level id is missing or zero, the id inside the user object is used
            // instead.
            if (userId == 0 && userBean != null) {
                userId = userBean.getId();
            }
            loginSuccess(token, userId, userBean, loginType, phone, password);
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            stopLoading();
            ToastUtil.toast(LoginActivity.this, msg);
        }
    }

    /**
     * Every field is set in MainApplication before the chat login and the other follow-up requests
     * start.
     */
    private void loginSuccess(String token, int userId, UserBean userBean, String loginType,
                              String phone, String password) {
        MainApplication app = MainApplication.getInstance();
        app.setToken(token);
        app.setUserId(userId);
        // The user name is the phone that was typed; third-party logins have none, so the user's
        // stored phone is used.
        app.setUserName(phone != null ? phone : userBean == null ? null : userBean.getPhone());
        app.setLoginType(loginType);
        if (userBean != null) {
            // The bean's id is replaced with the resolved id so the database row and the in-memory
            // user agree.
            userBean.setId(userId);
            DaoUtil.getInstance().userBeanToDB(userBean);
            app.setUserBean(userBean);
        }
        // 登录聊天服务器，聊天账号是用户 id
        EMChatManager.getInstance().login(String.valueOf(userId), token, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "chat login");
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "chat login: " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // 同步直播账号（密码登录时）
        if (password != null) {
            // password is non-null only when loginByPass started the login; code and third-party
            // logins skip this step.
            new YZBHelper().login(phone, password, new AsyncListener<MemberBean>() {
                @Override
                public void onFinish(boolean result, String msg, MemberBean data) {
                    LogUtil.e(TAG, "yzb login: " + result + " " + msg);
                }
            });
        }
        // 上报推送 clientId
        DaoUtil.getInstance().pushEventDao.updateClientId(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                LogUtil.d(TAG, "clientId updated");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e(TAG, "clientId: " + msg);
            }
        });
        // Posted before finish so other screens holding user state can refresh.
        EventBus.getDefault().post(new UserEvent());
        ToastUtil.toast(this, "登录成功");
        finish();
    }

    // ---------------- 第三方登录 ----------------

    public void loginByQQ(View v) {
        authorize(QQ.NAME);
    }

    public void loginByWechat(View v) {
        authorize(Wechat.NAME);
    }

    public void loginByWeibo(View v) {
        authorize(SinaWeibo.NAME);
    }

    private void authorize(String name) {
        // Each tap starts a new authorization flow for the named platform.
        Platform platform = ShareSDK.getPlatform(this, name);
        // 先清掉之前的授权，避免沿用旧账号
        platform.removeAccount();
        // With single sign-on turned off, the platform's own authorization page is used instead of
        // an installed client.
        platform.SSOSetting(false);
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    /**
     * 授权结果在主线程处理：arg1 为 1 成功、2 失败、3 取消
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is always the Platform passed to sendAuthMessage.
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case 1:
                    // The platform's stored user id and token become the open id and access token;
                    // the last argument allows one register-and-retry.
                    openLogin(plat.getName(), plat.getDb().getUserId(), plat.getDb().getToken(), true);
                    break;
                case 2:
                    plat.removeAccount();
                    ToastUtil.toast(LoginActivity.this, "授权失败");
                    break;
                case 3:
                    plat.removeAccount();
                    ToastUtil.toast(LoginActivity.this, "已取消授权");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用第三方账号登录；服务器回答未注册时先注册该账号，再登录一次
     */
    private void openLogin(final String platName, final String openId, final String accessToken,
                           final boolean registerIfNeeded) {
        // Without an open id there is nothing to log in with, so no request is sent.
        if (TextUtils.isEmpty(openId)) {
            ToastUtil.toast(this, "授权失败");
            return;
        }
        startLoading("正在登录...");
        // Any platform name other than Weibo or WeChat is treated as QQ, both here and in the
        // endpoint choice below.
        final String loginType = SinaWeibo.NAME.equals(platName) ? "by_weibo"
                : Wechat.NAME.equals(platName) ? "by_wechat" : "by_qq";
        final LoginResult loginResult = new LoginResult(loginType, null, null);
        BaseDao.DaoResult result = new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                loginResult.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Only the first attempt may register. The retry passes false, so a second 404 is
                // shown as an error instead of looping.
                if (statusCode == CODE_NOT_REGISTERED && registerIfNeeded) {
                    registerOpen(platName, openId, accessToken);
                } else {
                    loginResult.onFailure(statusCode, msg);
                }
            }
        };
        if (SinaWeibo.NAME.equals(platName)) {
            DaoUtil.getInstance().tokensDao.loginByWeibo(openId, accessToken, result);
        } else if (Wechat.NAME.equals(platName)) {
            DaoUtil.getInstance().tokensDao.loginByWeixin(openId, accessToken, result);
        } else {
            DaoUtil.getInstance().tokensDao.loginByQQ(openId, accessToken, result);
        }
    }

    private void registerOpen(final String platName, final String openId, final String accessToken) {
        BaseDao.DaoResult result = new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // The dialog is closed here because openLogin opens it again for the retry.
                stopLoading();
                openLogin(platName, openId, accessToken, false);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                stopLoading();
                ToastUtil.toast(LoginActivity.this, msg);
            }
        };
        if (SinaWeibo.NAME.equals(platName)) {
            DaoUtil.getInstance().usersDao.registerByWeibo(openId, accessToken, result);
        } else if (Wechat.NAME.equals(platName)) {
            DaoUtil.getInstance().usersDao.registerByWeixin(openId, accessToken, result);
        } else {
            DaoUtil.getInstance().usersDao.registerByQQ(openId, accessToken, result);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The codes 1, 2 and 3 match the cases in the handler.
        sendAuthMessage(1, action, platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        sendAuthMessage(2, action, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        sendAuthMessage(3, action, platform);
    }

    /**
     * The listener callbacks are turned into a Message so the handler processes the result on the
     * thread it was created on.
     */
    private void sendAuthMessage(int result, int action, Platform platform) {
        Message msg = new Message();
        msg.arg1 = result;
        msg.arg2 = action;
        msg.obj = platform;
        handler.sendMessage(msg);
    }
}
