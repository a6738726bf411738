/*
 * Tests login against the local server in two ways, by password and by SMS code, and also tests
 * the forgotten-password reset. Each test creates its user directly on the server under a fresh
 * phone number and reaches the login screen by tapping the login-gated publish tab.
 */
package cn.selvoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.base.MainApplication;

/** Logging in, from a login-gated action, against the local server, and resetting a forgotten password. */
public class LoginTest extends JobTestCase {

    /**
     * Returns the login screen that the publish tab opens while nobody is logged in.
     */
    private LoginActivity openLoginFromPublish() {
        MainActivity main = StartTest.startToMain();
        click(main, R.id.tv_tab_publish);
        return follow(LoginActivity.class);
    }

    @Test
    public void logsInWithPhoneAndPassword_aWrongPasswordIsRefused() {
        String phone = newPhone();
        int id = api().createUser(phone, "secret1", "小舞").getIntValue("id");
        LoginActivity login = openLoginFromPublish();

        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "wrong12");
        click(login, R.id.btn_login);
        waitUntil("the refusal", () -> toastShown("手机号或密码错误"));
        // A refused login leaves the app logged out.
        assertFalse(MainApplication.getInstance().isLogined());

        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        waitUntil("login", login::isFinishing);
        MainApplication app = MainApplication.getInstance();
        assertTrue(app.isLogined());
        assertEquals(id, app.getUsId());
        // The in-memory user is cleared; the assertion then expects the getter to bring the user
        // back from local storage.
        app.setUserBean(null);
        assertNotNull("the user is stored locally", app.getUserBean());
        assertEquals("小舞", app.getUserBean().getNick());
    }

    @Test
    public void logsInWithAnSmsCode_andResetsAForgottenPassword() {
        String phone = newPhone();
        api().createUser(phone, "secret1", "小舞");
        LoginActivity login = openLoginFromPublish();
        type(login, R.id.et_phone, phone);

        // Switches the screen from password login to code login.
        click(login, R.id.tv_login_mode);
        click(login, R.id.btn_send_code);
        waitUntil("the code", () -> api().sentCodes.containsKey(phone));
        // Picks a code that surely differs from the real one: "1111" when the sent code is "0000",
        // otherwise "0000".
        type(login, R.id.et_code, "0000".equals(api().sentCodes.get(phone)) ? "1111" : "0000");
        click(login, R.id.btn_login);
        waitUntil("the wrong code", () -> toastShown("验证码错误"));
        type(login, R.id.et_code, api().sentCodes.get(phone));
        click(login, R.id.btn_login);
        waitUntil("login", login::isFinishing);
        assertTrue(MainApplication.getInstance().isLogined());

        // A new login screen is launched directly, because the user is already logged in and the
        // publish tab would no longer lead here.
        LoginActivity reset = launch(LoginActivity.class, new android.content.Intent());
        reset.forgetPass(null);
        type(reset, R.id.et_phone, phone);
        click(reset, R.id.btn_send_code);
        waitUntil("the reset code", () -> api().sentCodes.containsKey(phone));
        type(reset, R.id.et_code, api().sentCodes.get(phone));
        type(reset, R.id.et_password, "newpass1");
        // In reset mode the login button submits the new password.
        click(reset, R.id.btn_login);
        waitUntil("the reset", () -> toastShown("密码重置成功，请登录"));
        int id = MainApplication.getInstance().getUsId();
        // Logging in with the new password must return the session's id, which shows that the
        // reset changed this user's password.
        assertEquals(id, login(phone, "newpass1"));
    }
}
