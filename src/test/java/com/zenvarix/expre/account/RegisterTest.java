/*
 * Covers signing up and completing a profile, driving the activities in order and checking the
 * user rows the server stores. registerFromLogin reaches RegisterActvity from the login screen.
 * askCode reads the issued code from lastSms, keyed by mobile. pickCity answers the CityActivity
 * launch with a result intent instead of running the picker. Some tests skip earlier screens: they
 * call the server's JSON endpoints with post, then start a later activity with the extras it
 * reads.
 */
package com.zenvarix.expre.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.register.BuChongXinXiActivity;
import com.zenvarix.expre.activity.register.CompleteDataActivity;
import com.zenvarix.expre.activity.register.ProtocolActivity;
import com.zenvarix.expre.activity.register.RegisterActvity;
import com.zenvarix.expre.activity.register.RegisterSuccessAcitivty;
import com.zenvarix.expre.activity.register.XuanZheShenFenActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.Row;

import static com.zenvarix.expre.account.LoginTest.follow;
import static com.zenvarix.expre.account.LoginTest.text;
import static com.zenvarix.expre.account.LoginTest.type;
import static com.zenvarix.expre.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register with an SMS code, the agreement, the identity choice after login; the mobile and SMS code rules. */
public class RegisterTest extends AppTest {

    static RegisterActvity registerFromLogin() throws Exception {
        LoginActivity login = LoginTest.loginFromMain();
        // Reached as main, then 我的, then login, then 注册, following each started activity.
        login.findViewById(R.id.btn_register).performClick();
        return follow(login, RegisterActvity.class);
    }

    /** Types the number and taps 获取验证码; returns the code the stand-in sent. */
    static String askCode(RegisterActvity reg, String mobile) throws Exception {
        type(reg, R.id.activity_register_phone, mobile);
        reg.findViewById(R.id.activity_register_get).performClick();
        // lastSms gains an entry for this mobile only when the server issues it a code, so the
        // wait ends with the current code.
        waitFor(() -> server.store.lastSms.containsKey(mobile));
        return server.store.lastSms.get(mobile);
    }

    /** Hands a place back as the city picker (tag 2) does. */
    static void pickCity(Activity a, String rid, String city, String district) {
        // Consumes the pending CityActivity launch and returns RESULT_OK with rid, city and
        // district, as if the user had picked them.
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("rid", rid).putExtra("name", city).putExtra("cityname", district));
    }

    @Test
    public void aNewNumberRegistersWithItsCodeAndEntersTheAppLoggedIn() throws Exception {
        String mobile = mobile();
        RegisterActvity reg = registerFromLogin();
        String code = askCode(reg, mobile);
        type(reg, R.id.activity_register_code, code);
        type(reg, R.id.activity_register_pwd, "pass1234");
        // Ticks the agreement box before submitting.
        reg.findViewById(R.id.activity_register_agree).performClick();
        reg.findViewById(R.id.activity_register_upload).performClick();
        // The register screen finishes once the code is accepted, handing on to
        // CompleteDataActivity.
        waitFor(reg::isFinishing);

        CompleteDataActivity data = follow(reg, CompleteDataActivity.class);
        type(data, R.id.complete_data_name, "赵注册");
        // rb1 is the profile choice; the check below expects it to store pid 3.
        data.findViewById(R.id.rb1).performClick();
        type(data, R.id.edt_chepaihao, "苏E12345");
        data.findViewById(R.id.ly_city).performClick();
        // The rid handed back here, 110101, must be stored on the user as a long.
        pickCity(data, "110101", "北京市", "东城区");
        data.findViewById(R.id.complete_data_submit).performClick();
        waitFor(data::isFinishing);

        Row u = server.store.userByMobile(mobile);
        assertEquals("赵注册", u.s("uname"));
        assertEquals(3, u.i("pid"));
        assertEquals("苏E12345", u.s("plate"));
        assertEquals(110101L, u.l("rid"));
        // The success screen is reached already logged in: SPHelper holds the new uid, and the
        // ticket's key maps to the same uid in the session table.
        RegisterSuccessAcitivty ok = follow(data, RegisterSuccessAcitivty.class);
        assertEquals(u.s("uid"), SPHelper.getuid());
        assertEquals(u.l("uid"), (long) server.store.sessions.get(SPHelper.getTicket().split(",")[0]));
        ok.findViewById(R.id.register_activity_entry_home).performClick();
        MainActivity main = follow(ok, MainActivity.class);
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        // Polled because the name arrives only after the profile request returns.
        waitFor(() -> text(main, R.id.tv_user_name).startsWith("赵注册"));
    }

    @Test
    public void aPlatePrefixPickedWithThePickerIsSentWithTheRestOfThePlate() throws Exception {
        String mobile = mobile();
        // Requests a code over HTTP so the profile screen can be opened directly with phone,
        // vcode, pwd and flag 2, skipping RegisterActvity.
        post("/expre/user/login.json?do=sms", "mobile=" + mobile);
        CompleteDataActivity data = Robolectric.buildActivity(CompleteDataActivity.class, new Intent().putExtra("phone", mobile)
                .putExtra("vcode", server.store.lastSms.get(mobile)).putExtra("pwd", "pass1234").putExtra("flag", 2)).setup().get();
        type(data, R.id.complete_data_name, "钱车牌");
        data.findViewById(R.id.tv_chepai_yua).performClick();
        // The prefix picker is a PopupWindow, found as the application's latest popup rather than
        // through the activity.
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) pop.findViewById(R.id.np_sheng)).setValue(13);
        ((NumberPicker) pop.findViewById(R.id.np_zimu)).setValue(4);
        // Confirming writes the two picked values into the prefix label; the plate field then
        // holds only the digits, and the stored 苏E12345 shows that the submit joins the two parts.
        pop.findViewById(R.id.tv_queren_pop).performClick();
        assertEquals("苏E", text(data, R.id.tv_chepai_yua));
        type(data, R.id.edt_chepaihao, "12345");
        data.findViewById(R.id.ly_city).performClick();
        pickCity(data, "110101", "北京市", "东城区");
        data.findViewById(R.id.complete_data_submit).performClick();
        waitFor(data::isFinishing);
        assertEquals("苏E12345", server.store.userByMobile(mobile).s("plate"));
    }

    @Test
    public void theAgreementShowsTheStandInsTextAndAcceptingTicksTheBox() throws Exception {
        RegisterActvity reg = registerFromLogin();
        reg.findViewById(R.id.activity_register_server).performClick();
        // peek leaves the intent queued so follow can still consume it; it is kept to send the
        // result back to the register screen later.
        Intent open = Shadows.shadowOf(reg).peekNextStartedActivity();
        assertEquals("register", open.getStringExtra("key"));
        ProtocolActivity p = follow(reg, ProtocolActivity.class);
        WebView web = (WebView) p.findViewById(R.id.activity_protocol_webview);
        // The agreement text arrives from the server and is shown with loadDataWithBaseURL, so the
        // test waits for that call.
        waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("欢迎注册本平台"));
        assertEquals("注册协议", text(p, R.id.activity_protocol_title));
        p.findViewById(R.id.activity_protocol_accept).performClick();
        assertTrue(p.isFinishing());
        // The protocol screen's result code and intent are passed back by hand, and that result
        // ticks the agreement box.
        Shadows.shadowOf(reg).receiveResult(open, Shadows.shadowOf(p).getResultCode(), Shadows.shadowOf(p).getResultIntent());
        assertTrue(((CheckBox) reg.findViewById(R.id.activity_register_agree)).isChecked());
    }

    @Test
    public void aMobileThatIsNot11DigitsGetsNoCode() throws Exception {
        String mobile = mobile();
        RegisterActvity reg = registerFromLogin();
        // Ten digits by dropping the first, then twelve by appending 0; both are refused with the
        // same toast.
        type(reg, R.id.activity_register_phone, mobile.substring(1));
        reg.findViewById(R.id.activity_register_get).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.activity_register_phone, mobile + "0");
        type(reg, R.id.activity_register_code, "123456");
        reg.findViewById(R.id.activity_register_upload).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Lets any request that was sent complete before the check that no code went to either
        // number.
        settle();
        assertNull(server.store.lastSms.get(mobile.substring(1)));
        assertNull(server.store.lastSms.get(mobile + "0"));
    }

    @Test
    public void aWrongSmsCodeShowsTheStandInsTextAndRegistersNothing() throws Exception {
        String mobile = mobile();
        RegisterActvity reg = registerFromLogin();
        String code = askCode(reg, mobile);
        // Any six digits other than the real code, chosen so a real code of 000000 cannot match.
        type(reg, R.id.activity_register_code, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.activity_register_pwd, "pass1234");
        reg.findViewById(R.id.activity_register_agree).performClick();
        reg.findViewById(R.id.activity_register_upload).performClick();
        waitToast("验证码错误");
        assertFalse(reg.isFinishing());
        // A rejected code leaves no user row for the mobile.
        assertNull(server.store.userByMobile(mobile));
    }

    @Test
    public void aUserWithoutAnIdentityChoosesDriverAndCompletesTheProfile() throws Exception {
        String mobile = mobile();
        post("/expre/user/login.json?do=sms", "mobile=" + mobile);
        // Registers with save_reg, skipping the identity step; the reply's data holds the uid and
        // the session key ket.
        org.json.JSONObject d = new org.json.JSONObject(post("/expre/user/login.json?do=save_reg", "mobile=" + mobile
                + "&vcode=" + server.store.lastSms.get(mobile) + "&pwd=pass1234&uname=" + java.net.URLEncoder.encode("孙补充", "UTF-8")
                + "&rid=110101")).getJSONObject("data");
        SPHelper.setuid(d.get("uid") + "");
        SPHelper.setPhone(mobile);
        // Stores the ticket as key, comma, current time in milliseconds, so MainActivity starts as
        // this user.
        SPHelper.setTicket(d.getString("ket") + "," + System.currentTimeMillis());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the identity choice with from=buchong only after its own request
        // returns, hence the wait.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent choose = Shadows.shadowOf(main).peekNextStartedActivity();
        assertEquals("buchong", choose.getStringExtra("from"));
        XuanZheShenFenActivity who = follow(main, XuanZheShenFenActivity.class);
        who.findViewById(R.id.next).performClick();
        // Next with nothing selected only shows a toast.
        assertEquals("请选择一个身份", ShadowToast.getTextOfLatestToast());
        who.findViewById(R.id.ly_woshisiji).performClick();
        who.findViewById(R.id.next).performClick();

        BuChongXinXiActivity more = follow(who, BuChongXinXiActivity.class);
        type(more, R.id.edt_chepaihao, "京B54321");
        more.findViewById(R.id.ly_city).performClick();
        Intent pick = Shadows.shadowOf(more).getNextStartedActivity();
        assertEquals(CityFourLevelActivity.class.getName(), pick.getComponent().getClassName());
        // CityFourLevelActivity answers with its own RESULT_CODE rather than RESULT_OK, and with
        // only name and rid.
        Shadows.shadowOf(more).receiveResult(pick, CityFourLevelActivity.RESULT_CODE,
                new Intent().putExtra("name", "苏州市").putExtra("rid", "320500"));
        assertEquals("苏州市", text(more, R.id.tv_city));
        more.findViewById(R.id.complete_data_submit).performClick();
        // Submit returns to MainActivity once the server has saved the profile.
        waitFor(() -> Shadows.shadowOf(more).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        Row u = server.store.userByMobile(mobile);
        // This path stores pid 3, the same value rb1 produced in the first test.
        assertEquals(3, u.i("pid"));
        assertEquals("京B54321", u.s("plate"));
        assertEquals(320500L, u.l("rid"));
    }
}
