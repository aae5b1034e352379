/*
 * Runs company verification end to end under Robolectric: one test registers a new company from
 * the search screen, and the other searches existing companies by a typed fragment and applies to
 * join one. The helpers seed the backend over HTTP. company() signs up a second user, posts a
 * company and approves it with AreaVerify.reviewCompany; realName() posts an identity for the
 * logged-in user. Each test drives the UI, waits for the success toast and then reads server.store
 * tables. The first test also reopens the screen to check the saved values are shown again. Names
 * embed a fresh mobile() value so the name-matched first(...) lookups find this test's rows.
 */
package com.zenvarix.expre.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.activity.mine.rz.CompanyrzActivity;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.AreaVerify;
import backend.Row;

import static com.zenvarix.expre.verify.UserrzTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Company verification (CompanyrzActivity's search, SqjrActivity) and joining a company. */
public class CompanyrzTest extends AppTest {

    static String enc(String s) throws Exception {
        // UTF-8 encoding keeps Chinese names and the JSON image lists intact as form-body values.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Another user registers a company through the stand-in's API; the platform passes it. */
    static long company(String cname) throws Exception {
        // signUp's result is comma-separated, and its second field is used below as the ticket.
        String[] u = signUp(mobile(), "abc12345", "经理" + cname.length()).split(",");
        String imgs = "[{\"src\":\"/upload/a.png\",\"name\":\"a.png\",\"md5\":\"a\"},{\"src\":\"/upload/b.png\",\"name\":\"b.png\",\"md5\":\"b\"}]";
        // The form body is built by hand, so every free-text value goes through enc; the ticket
        // gets ",1" appended.
        post("/expre/mine/verify.json?do=save_company", "ticket=" + u[1] + ",1&cname=" + enc(cname) + "&crid=320506&job="
                + enc("经理") + "&ctid=11&imgpack=" + enc(imgs));
        // The lookup is by exact name and takes the first match, so cname must be unique in the
        // store.
        long cid = server.store.table("company", "cid").first(c -> c.s("cname").equals(cname)).l("cid");
        // Approves the company (true, empty remark) before returning its cid, so callers see it
        // already passed.
        AreaVerify.reviewCompany(server, cid, true, "");
        return cid;
    }

    /** The logged-in user has sent a real-name verification (through the stand-in's API). */
    static void realName(String uname) throws Exception {
        String imgs = "[{\"src\":\"/upload/1.png\"},{\"src\":\"/upload/2.png\"},{\"src\":\"/upload/3.png\"}]";
        // Uses the ticket saved by the login, so loggedIn must run before this.
        post("/expre/mine/verify.json?do=save_identity", "ticket=" + SPHelper.getTicket() + "&uname=" + enc(uname)
                + "&idcard=110101199003071234&imgpack=" + enc(imgs));
    }

    /** The company names the search list shows. */
    static List<String> results(CompanyrzActivity a) {
        ListView lv = a.findViewById(R.id.lv_company_name);
        // Idles the main looper and measures the tree; until then the ListView has created no rows
        // and getChildCount would be 0.
        Ui.layout(lv);
        List<String> out = new ArrayList<>();
        // Only rows that fit the 20000px layout height exist as children, and each one's name is
        // read from R.id.compangname.
        for (int i = 0; i < lv.getChildCount(); i++) out.add(((TextView) lv.getChildAt(i).findViewById(R.id.compangname)).getText().toString());
        return out;
    }

    static void photo(Activity a, int slot, String name) throws Exception {
        // Permissions are granted first so the tap opens the photo popup rather than a permission
        // request.
        Ui.grant();
        a.findViewById(slot).performClick();
        // The popup's select-photo entry starts ImageSelectorActivity, which choosePhoto then
        // answers with name.png.
        Ui.popup().getContentView().findViewById(R.id.activity_select_photo).performClick();
        Ui.choosePhoto(a, name);
    }

    @Test
    public void registersANewCompanyAndShowsItUnderReview() throws Exception {
        String mobile = mobile();
        // loggedIn returns the new user's uid as a string.
        long uid = Long.parseLong(loggedIn(mobile));
        realName("赵六");
        String cname = "青松物流" + mobile;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        settle();
        main.findViewById(R.id.ll_company).performClick();
        // The tap starts the next screen asynchronously, so poll until something has been started.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        CompanyrzActivity search = Ui.open(CompanyrzActivity.class, Ui.next(main, CompanyrzActivity.class));
        settle();
        ((EditText) search.findViewById(R.id.et_company_name)).setText(cname);
        settle();
        // When the typed name matches no company, the next-step button opens SqjrActivity with
        // stat "4" (register). Tapping a found row gives "0" (join).
        search.findViewById(R.id.gsrz_tx_xyb).performClick();
        Intent toSqjr = Ui.next(search, SqjrActivity.class);
        assertEquals("4", toSqjr.getStringExtra("stat"));

        SqjrActivity a = Ui.open(SqjrActivity.class, toSqjr);
        settle();
        assertEquals(cname, text(a, R.id.renzheng_company_name));
        a.findViewById(R.id.renzheng_company_city_text).performClick();
        // Answers the city picker with rid 320506, district and city names; the saved crtext
        // checked later also carries the province.
        Ui.answer(a, CityActivity.class, Activity.RESULT_OK,
                new Intent().putExtra("rid", "320506").putExtra("cityname", "吴中区").putExtra("name", "苏州市"));
        a.findViewById(R.id.renzheng_company_zhiwei_text).performClick();
        // A null "before" accepts any open AlertDialog as the job list.
        Ui.chooseItem(null, "调度");
        photo(a, R.id.imv_company_yyzz, "licence" + mobile);
        photo(a, R.id.imv_company_daoluxuke, "permit" + mobile);
        a.findViewById(R.id.renzheng_company_send).performClick();
        // The toast is the only sign that the submission finished.
        waitFor(() -> "公司认证提交成功，请等待审核结果！".equals(ShadowToast.getTextOfLatestToast()));
        Ui.next(a, MainActivity.class);

        Row c = server.store.table("company", "cid").first(x -> x.s("cname").equals(cname));
        // A fresh company is saved with stat 1, which the reopened screen shows as 审核中.
        assertEquals(1, c.i("stat"));
        assertEquals("江苏省苏州市吴中区", c.s("crtext"));
        // imgpack keeps the upload order: licence at 0, road permit at 1.
        assertEquals("permit" + mobile + ".png", ((Row) ((List<?>) c.get("imgpack")).get(1)).s("name"));
        Row m = server.store.table("member", "jid").first(x -> x.l("uid") == uid);
        // The submitter becomes a member of the new company with the chosen job.
        assertEquals(c.l("cid"), m.l("cid"));
        assertEquals("调度", m.s("job"));

        main.findViewById(R.id.ll_company).performClick();
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        SqjrActivity again = Ui.open(SqjrActivity.class, Ui.next(main, SqjrActivity.class));
        // The reopened screen loads its state asynchronously, so wait for the button text.
        waitFor(() -> "审核中".equals(text(again, R.id.renzheng_company_send)));
        assertEquals(cname, text(again, R.id.renzheng_company_name));
        assertEquals("江苏省苏州市吴中区", text(again, R.id.renzheng_company_city_text));
        assertEquals("调度", text(again, R.id.renzheng_company_zhiwei_text));
    }

    @Test
    public void searchShowsTheCompaniesHoldingWhatWasTypedAndJoinsOne() throws Exception {
        // Both companies below share this prefix, built from a fresh mobile's tail, so typing it
        // should match exactly those two.
        String token = "鸿" + mobile().substring(5);
        company(token + "运输有限公司");
        long cid = company(token + "货运有限公司");
        // A third company without the token must never appear in the results.
        company("远洋" + mobile());
        String mobile = mobile();
        long uid = Long.parseLong(loggedIn(mobile));

        CompanyrzActivity search = Ui.open(CompanyrzActivity.class, new Intent());
        settle();
        EditText et = search.findViewById(R.id.et_company_name);
        et.setText(token);
        // The list refreshes as the text changes, so each check waits for the expected row count.
        waitFor(() -> results(search).size() == 2);
        assertTrue(results(search).contains(token + "运输有限公司"));
        assertTrue(results(search).contains(token + "货运有限公司"));
        et.setText(token + "货");
        waitFor(() -> results(search).size() == 1);
        assertEquals(token + "货运有限公司", results(search).get(0));
        // A suffix matching neither name must empty the list.
        et.setText(token + "港");
        waitFor(() -> results(search).isEmpty());
        // Restores the single-row result before tapping it.
        et.setText(token + "货");
        waitFor(() -> results(search).size() == 1);

        ((ListView) search.findViewById(R.id.lv_company_name)).getChildAt(0).performClick();
        Intent toSqjr = Ui.next(search, SqjrActivity.class);
        // Tapping an existing company opens SqjrActivity in join mode (stat "0", titled 申请加入).
        assertEquals("0", toSqjr.getStringExtra("stat"));
        SqjrActivity a = Ui.open(SqjrActivity.class, toSqjr);
        settle();
        assertEquals("申请加入", text(a, R.id.tv_title));
        assertEquals("江苏省苏州市吴中区", text(a, R.id.renzheng_company_city_text));
        a.findViewById(R.id.renzheng_company_zhiwei_text).performClick();
        Ui.chooseItem(null, "司机");
        ((EditText) a.findViewById(R.id.renzheng_individual_name)).setText("钱七");
        ((EditText) a.findViewById(R.id.renzheng_individual_shenfengId)).setText("110101199003071234");
        photo(a, R.id.renzheng_individual_zhengmian, "front" + mobile);
        photo(a, R.id.renzheng_individual_beimian, "back" + mobile);
        photo(a, R.id.renzheng_individual_shouchizhao, "hand" + mobile);
        a.findViewById(R.id.renzheng_company_send).performClick();
        waitFor(() -> "公司认证提交成功，请等待审核结果！".equals(ShadowToast.getTextOfLatestToast()));
        Row m = server.store.table("member", "jid").first(x -> x.l("uid") == uid);
        assertEquals(cid, m.l("cid"));
        // The join request is saved as a member row with stat 1.
        assertEquals(1, m.i("stat"));
        assertEquals("司机", m.s("job"));
        Row v = server.store.table("identity", "vid").first(x -> x.l("uid") == uid);
        assertEquals("钱七", v.s("uname"));
        // Identity photos keep upload order, so index 2 is the hand-held photo.
        assertEquals("hand" + mobile + ".png", ((Row) ((List<?>) v.get("imgpack")).get(2)).s("name"));
    }
}
