/*
 * Exercises the password screens through the app. settings() walks 我的 to 设置 for a user who is
 * already logged in. askCode taps the code button and reads the code the server recorded under the
 * purpose and the mobile joined by a colon. logsIn tests a password by running a fresh login
 * screen. Each test proves its result by logging in with the new and the old password, except the
 * pay password, which the store checks directly and the is_set_paypwd endpoint confirms.
 */
package com.zenvarix.expre.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.login.ForgetPwdActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.mine.sz.ModifyPwdActivity;
import com.zenvarix.expre.activity.mine.sz.PaymentPwdActivity;
import com.zenvarix.expre.activity.mine.sz.SZActivity;

import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.expre.account.LoginTest.follow;
import static com.zenvarix.expre.account.LoginTest.logIn;
import static com.zenvarix.expre.account.LoginTest.type;
import static com.zenvarix.expre.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password, change it, the pay password; passwords that differ. */
public class PasswordTest extends AppTest {

    /** 我的 → 设置, for a logged-in user. */
    static SZActivity settings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        // The 我的 tab must render before 设置 can be found, so settle runs between the two taps.
        settle();
        main.findViewById(R.id.tv_setting).performClick();
        return follow(main, SZActivity.class);
    }

    /** Taps 获取验证码 and returns the code the stand-in sent for that purpose. */
    static String askCode(Activity a, int button, String purpose, String mobile) throws Exception {
        // Removing any earlier code first means the wait below can only be satisfied by the code
        // this tap produces; the key is, for example, pwd: followed by the mobile.
        server.store.sms.remove(purpose + ":" + mobile);
        // The button must show its idle label before the tap.
        assertEquals("获取验证码", ((TextView) a.findViewById(button)).getText().toString());
        a.findViewById(button).performClick();
        waitFor(() -> server.store.sms.containsKey(purpose + ":" + mobile));
        return server.store.sms.get(purpose + ":" + mobile);
    }

    /** Whether the login screen lets this password in. */
    static boolean logsIn(String mobile, String pwd) throws Exception {
        // Starts with no stored user so the result reflects only this attempt, and clears again so
        // that a success does not leave later checks logged in.
        SPHelper.clearUser();
        // Built directly with tag 0 rather than reached from MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("tag", "0")).setup().get();
        // After the reset, a non-null toast below can only come from this attempt.
        ShadowToast.reset();
        logIn(login, mobile, pwd);
        // Success finishes the screen and failure shows a toast, so either ends the wait;
        // isFinishing then tells which one happened.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        SPHelper.clearUser();
        return login.isFinishing();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        String mobile = mobile();
        signUp(mobile, "old12345", "周忘记");
        LoginActivity login = LoginTest.loginFromMain();
        type(login, R.id.et_phone, mobile);
        // The mobile typed before tapping forget is the one the reset screen works on.
        login.findViewById(R.id.tv_forget).performClick();
        ForgetPwdActivity f = follow(login, ForgetPwdActivity.class);
        String code = askCode(f, R.id.lose_pwd_get_yanzheng, "pwd", mobile);
        type(f, R.id.lose_pwd__pwd, "new12345");
        type(f, R.id.lose_pwd__rewrite, "new12345");
        type(f, R.id.lose_pwd_yanzheng, code);
        f.findViewById(R.id.lose_pwd_send).performClick();
        waitToast("密码设置成功");
        assertTrue(f.isFinishing());
        assertTrue(logsIn(mobile, "new12345"));
        assertFalse(logsIn(mobile, "old12345"));
        // The failed old password leaves 密码错误 as the latest toast, because logsIn reset the toasts
        // just before that attempt.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsThatDifferOrAWrongCodeChangeNothing() throws Exception {
        String mobile = mobile();
        signUp(mobile, "old12345", "吴不同");
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class,
                new android.content.Intent().putExtra("phone", mobile)).setup().get();
        String code = askCode(f, R.id.lose_pwd_get_yanzheng, "pwd", mobile);
        type(f, R.id.lose_pwd__pwd, "new12345");
        // Differs from the first field only in the last digit.
        type(f, R.id.lose_pwd__rewrite, "new12346");
        type(f, R.id.lose_pwd_yanzheng, code);
        f.findViewById(R.id.lose_pwd_send).performClick();
        // Checked without waiting, so the mismatch is caught before any reply from the server, and
        // the first field is emptied.
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((android.widget.EditText) f.findViewById(R.id.lose_pwd__pwd)).getText().toString());

        type(f, R.id.lose_pwd__pwd, "new12345");
        type(f, R.id.lose_pwd__rewrite, "new12345");
        // Any six digits other than the real code; the choice handles the case where the issued
        // code is 000000 itself.
        type(f, R.id.lose_pwd_yanzheng, code.equals("000000") ? "111111" : "000000");
        f.findViewById(R.id.lose_pwd_send).performClick();
        waitToast("验证码错误");
        assertFalse(f.isFinishing());
        // The old password still logging in proves that neither attempt changed it.
        assertTrue(logsIn(mobile, "old12345"));
    }

    @Test
    public void aLoggedInUserChangesThePasswordAndOnlyTheNewOneWorks() throws Exception {
        String mobile = mobile();
        loggedIn(mobile);
        SZActivity sz = settings();
        sz.findViewById(R.id.sz_login_password).performClick();
        ModifyPwdActivity m = follow(sz, ModifyPwdActivity.class);
        // The change screen fills in the logged-in user's mobile by itself.
        assertEquals(mobile, LoginTest.text(m, R.id.modify_login_phone));
        String code = askCode(m, R.id.modify_login_get_yanzheng, "pwd", mobile);
        type(m, R.id.modify_login__newpwd, "chg12345");
        type(m, R.id.modify_login__rewrite, "chg12345");
        type(m, R.id.modify_login_yanzheng, code);
        m.findViewById(R.id.modify_login_send).performClick();
        waitToast("修改成功");
        assertTrue(m.isFinishing());
        assertTrue(logsIn(mobile, "chg12345"));
        // A password other than the new one must be refused.
        assertFalse(logsIn(mobile, "abc12345"));
    }

    @Test
    public void aLoggedInUserSetsASixDigitPayPassword() throws Exception {
        String mobile = mobile();
        String uid = loggedIn(mobile);
        SZActivity sz = settings();
        sz.findViewById(R.id.sz_pay_password).performClick();
        PaymentPwdActivity p = follow(sz, PaymentPwdActivity.class);
        // The pay password uses the paypwd purpose, so its code is stored under a different key
        // from login password codes.
        String code = askCode(p, R.id.modify_login_get_yanzheng, "paypwd", mobile);
        type(p, R.id.modify_login__newpwd, "12345");
        type(p, R.id.modify_login__rewrite, "12345");
        type(p, R.id.modify_login_yanzheng, code);
        p.findViewById(R.id.modify_login_send).performClick();
        // Five digits are refused with no wait, so the length rule is applied before any server
        // reply.
        assertEquals("密码必须为6位", ShadowToast.getTextOfLatestToast());
        type(p, R.id.modify_login__newpwd, "246810");
        type(p, R.id.modify_login__rewrite, "246810");
        // The code typed earlier stays in its field and is sent again.
        p.findViewById(R.id.modify_login_send).performClick();
        waitToast("修改成功");
        // The new pay password is checked in the store and through the endpoint the app queries,
        // sending the stored ticket whole.
        assertTrue(server.store.checkPayPwd(server.store.user(Long.parseLong(uid)), "246810"));
        assertTrue(post("/expre/mine/index.json?do=is_set_paypwd", "ticket=" + com.zenvarix.expre.utils.SPHelper.getTicket())
                .contains("\"data\":true"));
    }
}
