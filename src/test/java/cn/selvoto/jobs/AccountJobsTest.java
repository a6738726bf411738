/*
 * Exercises the account screens against the server reached through api(). Each test creates its
 * users there and reads back the SMS codes from api().sentCodes, which is keyed by phone, so it
 * waits until a code arrives before typing it. It then types into and clicks through the login,
 * register, bind-phone, new-password, modify-password and account-settings screens, and checks
 * both the toast shown and the server's user record. openLogin reaches the login screen through
 * the publish tab, openAccountSettings goes from the Mine tab through settings, and the
 * three-argument follow clicks a view and runs the screen that it opens.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.AcountSettingsActivity;
import cn.selvoto.activity.BindPhoneActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.ModifyPassActivity;
import cn.selvoto.activity.NewPassActivity;
import cn.selvoto.activity.RegisterActivity;
import cn.selvoto.activity.SettingsActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.base.MainApplication;

/** Open-account sign-in, registering, the phone, the password and the bindings. */
public class AccountJobsTest extends JobTestCase {

    private static LoginActivity openLogin() {
        MainActivity main = StartTest.startToMain();
        // The tests that call this have not logged in, and the publish tab is expected to open the
        // login screen.
        click(main, R.id.tv_tab_publish);
        return follow(LoginActivity.class);
    }

    /** Mine tab → settings → account settings, as a logged-in user reaches them. */
    private static AcountSettingsActivity openAccountSettings() {
        MainActivity main = StartTest.startToMain();
        main.switchTab(MainActivity.TAB_MINE);
        idle();
        click(main, R.id.rl_settings);
        SettingsActivity settings = follow(SettingsActivity.class);
        click(settings, R.id.rl_account_settings);
        AcountSettingsActivity account = follow(AcountSettingsActivity.class);
        settle();
        return account;
    }

    /** Clicks the view and runs the activity that it opens. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> next) {
        click(from, id);
        return follow(next);
    }

    @Test
    public void openAccountSignInFailsWithTheCodesOwnToast() {
        LoginActivity login = openLogin();
        for (Runnable signIn : new Runnable[]{() -> login.loginByQQ(null), () -> login.loginByWechat(null),
                () -> login.loginByWeibo(null)}) {
            // The count is taken before each sign-in, so the wait below ends only on a toast from
            // this attempt, not on one left over from the attempt before.
            int toasts = ShadowToast.shownToastCount();
            signIn.run();
            waitUntil("the sign-in's answer", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("授权失败", lastToast());
        }
        // After all three failures there is no session, and the login screen stays open.
        assertFalse(MainApplication.getInstance().isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registersWithAnSmsCode_aWrongCodeIsRefused_thenLogsIn() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        login.register(null);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_send_code);
        waitUntil("the SMS", () -> toastShown("验证码已经发送"));
        // The code is held here for the second, correct attempt.
        String code = api().sentCodes.get(phone);

        // Picks a code that surely differs from the real one: "0000", or "1111" when the real code
        // is itself "0000". A sent code of 4821, for example, gets 0000 typed.
        type(register, R.id.et_verify_code, "0000".equals(code) ? "1111" : "0000");
        type(register, R.id.et_password, "dance88");
        register.submitInfo(null);
        waitUntil("the refusal", () -> toastShown("验证码错误"));
        assertFalse(register.isFinishing());

        type(register, R.id.et_verify_code, code);
        register.submitInfo(null);
        waitUntil("the registration", () -> toastShown("注册成功"));
        // A successful registration returns to a new login screen with the phone already filled
        // in.
        LoginActivity again = follow(LoginActivity.class);
        assertEquals("the phone is filled in", phone, text(again, R.id.et_phone));
        type(again, R.id.et_password, "dance88");
        click(again, R.id.btn_login);
        waitUntil("login", again::isFinishing);
        assertEquals(phone, MainApplication.getInstance().getUserBean().getPhone());
        // Looks up the server record by the session's user id, so the account that the app logged
        // into is the one that was registered.
        assertEquals(phone, api().users.get(MainApplication.getInstance().getUsId()).getString("phone"));
    }

    @Test
    public void changesThePhone() {
        int id = loginNewUser("换号");
        String phone = newPhone();
        BindPhoneActivity bind = follow(openAccountSettings(), R.id.ib_change_phone, BindPhoneActivity.class);
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.btn_send_code);
        waitUntil("the SMS", () -> api().sentCodes.containsKey(phone));
        type(bind, R.id.et_verify_code, api().sentCodes.get(phone));
        bind.bindPhone(null);
        waitUntil("the binding", () -> toastShown("绑定成功"));
        assertTrue(bind.isFinishing());
        assertEquals(phone, api().users.get(id).getString("phone"));
        assertEquals(phone, MainApplication.getInstance().getUserBean().getPhone());
    }

    @Test
    public void anAccountWithoutAPasswordSetsOneWhileBindingThePhone() {
        String oldPhone = newPhone();
        // A null password creates an account without one. The test logs it in with an SMS code,
        // and binding a phone then leads on to NewPassActivity.
        int id = api().createUser(oldPhone, null, "无密码").getIntValue("id");
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, oldPhone);
        // Changes the login mode before the code is requested and typed into et_code.
        click(login, R.id.tv_login_mode);
        click(login, R.id.btn_send_code);
        waitUntil("the login code", () -> api().sentCodes.containsKey(oldPhone));
        type(login, R.id.et_code, api().sentCodes.get(oldPhone));
        click(login, R.id.btn_login);
        waitUntil("login", login::isFinishing);

        String phone = newPhone();
        BindPhoneActivity bind = follow(openAccountSettings(), R.id.ib_change_phone, BindPhoneActivity.class);
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.btn_send_code);
        waitUntil("the SMS", () -> api().sentCodes.containsKey(phone));
        type(bind, R.id.et_verify_code, api().sentCodes.get(phone));
        bind.bindPhone(null);
        NewPassActivity newPass = follow(NewPassActivity.class);
        // With no password set, bindPhone hands over to the new-password screen and finishes
        // itself; the binding completes there.
        assertTrue(bind.isFinishing());
        // A two-character password is refused at once: lastToast is read without any wait.
        type(newPass, R.id.et_password, "12");
        newPass.ok(null);
        assertEquals("密码格式不正确", lastToast());
        type(newPass, R.id.et_password, "newpass1");
        newPass.ok(null);
        waitUntil("the binding", newPass::isFinishing);
        assertTrue(toastShown("绑定成功"));
        assertEquals(phone, api().users.get(id).getString("phone"));
        // Clearing the in-memory user makes getUserBean read the user again, so this checks that
        // the stored copy also holds the new phone.
        MainApplication.getInstance().setUserBean(null);
        assertEquals("the stored user has the new phone", phone, MainApplication.getInstance().getUserBean().getPhone());
        // Logging in with the new phone and password returns the same id, so the server saved
        // both.
        assertEquals(id, login(phone, "newpass1"));
    }

    @Test
    public void changesThePassword_aWrongOldOneIsRefused() {
        int id = loginNewUser("改密");
        String phone = api().users.get(id).getString("phone");
        ModifyPassActivity modify = follow(openAccountSettings(), R.id.rl_modify_pass, ModifyPassActivity.class);
        type(modify, R.id.et_old_pass, "wrong12");
        type(modify, R.id.et_new_pass, "newpass1");
        modify.submitPass(null);
        waitUntil("the refusal", () -> toastShown("原密码错误"));
        assertFalse(modify.isFinishing());
        // secret1 is the correct old password, as the successful change shows; the first try with
        // wrong12 had to leave the screen open.
        type(modify, R.id.et_old_pass, "secret1");
        modify.submitPass(null);
        waitUntil("the change", modify::isFinishing);
        assertEquals("密码修改成功", lastToast());
        assertEquals(id, login(phone, "newpass1"));
    }

    @Test
    public void unbindsQQ_bindingFailsWithTheSignInStandIn() {
        String phone = newPhone();
        JSONObject user = api().createUser(phone, "secret1", "绑QQ");
        // Gives the server record a QQ binding before login, so the account screen shows QQ as
        // bound (its button reads 解绑) while WeChat reads 绑定.
        user.put("userQQ", new JSONObject().fluentPut("openId", "qq-" + phone).fluentPut("accessToken", "t"));
        int id = login(phone, "secret1");
        AcountSettingsActivity account = openAccountSettings();
        RadioButton qq = (RadioButton) account.findViewById(R.id.btn_bind_qq);
        assertEquals("解绑", qq.getText().toString());
        assertEquals("绑定", text(account, R.id.btn_bind_wechat));

        click(account, R.id.btn_bind_qq);
        waitUntil("the unbinding", () -> toastShown("解绑成功"));
        // Unbinding removes userQQ on the server and turns the button back to its bind label,
        // unchecked.
        assertNull(api().users.get(id).get("userQQ"));
        assertEquals("绑定", qq.getText().toString());
        assertFalse(qq.isChecked());

        // Trying to bind QQ and WeChat here changes nothing: after idle both buttons keep the bind
        // label and QQ stays unchecked. Neither the local user nor the server record gains a
        // binding.
        click(account, R.id.btn_bind_qq);
        click(account, R.id.btn_bind_wechat);
        idle();
        assertEquals("绑定", qq.getText().toString());
        assertFalse(qq.isChecked());
        assertEquals("绑定", text(account, R.id.btn_bind_wechat));
        assertNull(MainApplication.getInstance().getUserBean().getUserQQ());
        assertNull(api().users.get(id).get("userQQ"));
        assertNull(api().users.get(id).get("userWX"));
    }
}
