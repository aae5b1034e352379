/*
 * Drives the team screens reached from 我的, with the app's session written straight into SPHelper
 * while other parties act through the server API and the review helpers AreaVerify and AreaTeam.
 * user signs a person up, and as makes that person the app's user. applyTo and team set up
 * memberships and verified companies. openTeam taps the 我的 grid and returns the intent that the
 * entry chose, which is how the tests see where it leads for each company state. The session is
 * global, so each screen has to be built after the matching as call.
 */
package com.zenvarix.expre.team;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.mine.rz.CompanyrzActivity;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.activity.mine.team.BelongTeamActivity;
import com.zenvarix.expre.activity.mine.team.BookActivity;
import com.zenvarix.expre.activity.mine.team.JoinTeamActivity;
import com.zenvarix.expre.activity.mine.team.TeamManagerActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import backend.AreaTeam;
import backend.AreaVerify;
import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 团队管理 entry of 我的, my team and leaving it, applying to manage it, and managing it. */
public class TeamTest extends AppTest {

    /** A new user: {uid, ticket, mobile}. */
    public static String[] user(String uname) throws Exception {
        // signUp returns "uid,ticket", and ",1" is appended so the ticket can be used in API
        // calls.
        String mobile = mobile();
        String[] s = signUp(mobile, "abc12345", uname).split(",");
        return new String[]{s[0], s[1] + ",1", mobile};
    }

    /** The app's session is this user's (as LoginActivity stores it). */
    public static void as(String[] u) {
        // The app's login preferences are set as one group: uid, phone, ticket and a fixed tid of
        // "300".
        SPHelper.setuid(u[0]);
        SPHelper.setPhone(u[2]);
        SPHelper.setTicket(u[1]);
        SPHelper.setTid("300");
    }

    /** The user applies to join the company of that name, or registers it when there is none. */
    public static void applyTo(String[] u, String cname) throws Exception {
        // Two image entries with src, name and md5 are sent as the company proof; crid and job are
        // the same for every applicant.
        String imgs = "[{\"src\":\"/upload/a.jpg\",\"name\":\"a.jpg\",\"md5\":\"a\"},{\"src\":\"/upload/b.jpg\",\"name\":\"b.jpg\",\"md5\":\"b\"}]";
        String r = post("/expre/mine/verify.json?do=save_company", "ticket=" + u[1] + "&cname=" + URLEncoder.encode(cname, "UTF-8")
                + "&crid=110101&job=" + URLEncoder.encode("调度", "UTF-8") + "&imgpack=" + URLEncoder.encode(imgs, "UTF-8"));
        // The raw reply is the assertion message, so a failing call shows the server's answer;
        // ecode must be 0.
        assertEquals(r, 0, new org.json.JSONObject(r).getInt("ecode"));
    }

    /** A verified company founded by the user, who is then its manager; returns its name. */
    public static String team(String[] founder) throws Exception {
        // The random suffix keeps company names apart between tests that share the store, because
        // company() returns the first name that matches.
        String cname = "测试物流" + new Random().nextInt(1000000) + "有限公司";
        applyTo(founder, cname);
        // Passing the review makes the founder the company's manager, which openTeam later shows
        // by leading to TeamManagerActivity.
        AreaVerify.reviewCompany(server, company(cname).l("cid"), true, "");
        return cname;
    }

    static Row company(String cname) {
        // Returns null when no company has that name.
        return server.store.table("company", "cid").first(c -> c.s("cname").equals(cname));
    }

    public static Row member(String[] u) {
        // Matches uid as a string and returns null when the user has no member row; tests assert
        // that null after someone leaves or is removed.
        return server.store.table("member", "jid").first(m -> m.s("uid").equals(u[0]));
    }

    /** MainActivity → 我的 → 团队管理: the screen it leads to. */
    static Intent openTeam() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.ll_main_my).performClick();
        // After settling, the loop drains every intent started while 我的 was opened, so the intent
        // read below is the one the grid tap started.
        settle();
        while (Shadows.shadowOf(a).getNextStartedActivity() != null) ;
        GridView g = a.findViewById(R.id.gridView);
        // Position 2 of the grid is the team entry, and a view from the adapter is passed as the
        // clicked item.
        g.performItemClick(g.getAdapter().getView(2, null, g), 2, 2);
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // removes that intent from the queue.
        waitFor(() -> (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A team whose founder approved the driver and then left it, so it has no manager; its name. */
    static String teamWithoutManager(String founderName, String[] driver) throws Exception {
        String[] founder = user(founderName);
        String cname = team(founder);
        applyTo(driver, cname);
        // The founder approves the driver and then leaves, so the driver stays a member of a
        // company that has no manager.
        post("/expre/mine/company.json?do=save_succeed", "ticket=" + founder[1] + "&jid=" + member(driver).s("jid"));
        post("/expre/mine/company.json?do=save_exit", "ticket=" + founder[1]);
        return cname;
    }

    /** The signed letter, photographed, chosen from the gallery on the manager form; the picker's intent. */
    static Intent chooseLetter(JoinTeamActivity form, String name) throws Exception {
        // Permissions are granted first so that the photo popup goes straight to the picker.
        Shadows.shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.join_team_shouquan_img).performClick();
        // The popup is a private field, read here by reflection.
        PopupWindow pop = field(form, "photoselect");
        pop.getContentView().findViewById(R.id.activity_select_photo).performClick();
        settle();
        Intent pick = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        // A 20×20 PNG is written to external storage, and its path is sent back as outputList in a
        // RESULT_OK reply to the picker's intent.
        File letter = new File(Environment.getExternalStorageDirectory(), name);
        letter.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(letter)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(letter.getPath()));
        Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        return pick;
    }

    static void clickOk(Runnable click) throws Exception {
        // The click must show an AlertDialog; its positive button confirms the action.
        click.run();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The row the adapter of a TeamManager page makes for position i. */
    static View row(Activity a, View page, int list, int i) {
        // The row is built fresh from the adapter at position i instead of read from the laid-out
        // list, so it is there even before the list is measured.
        ListView l = page.findViewById(list);
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void theManagerApprovesAnApplicantWhoThenShowsAmongTheMembersAndSeesTheirTeam() throws Exception {
        String[] boss = user("王经理"), driver = user("赵司机");
        String cname = team(boss);
        applyTo(driver, cname);

        as(boss);
        Intent i = openTeam();
        assertEquals(TeamManagerActivity.class.getName(), i.getComponent().getClassName());
        TeamManagerActivity m = Robolectric.buildActivity(TeamManagerActivity.class, i).setup().get();
        // view2 holds the pending list; the wait covers both that list being found and its adapter
        // being set.
        waitFor(() -> m.view2.findViewById(R.id.viewpage_lv_daishenhe) != null
                && ((ListView) m.view2.findViewById(R.id.viewpage_lv_daishenhe)).getAdapter() != null);
        View applicant = row(m, m.view2, R.id.viewpage_lv_daishenhe, 0);
        assertTrue(texts(applicant).contains("赵司机"));
        clickOk(() -> applicant.findViewById(R.id.daishenhe_tv_tonguo).performClick());
        waitFor(() -> "审核通过".equals(ShadowToast.getTextOfLatestToast()));
        // Approval sets the member's stat to 2; rejection sets 3 in the later test.
        assertEquals(2, member(driver).i("stat"));

        m.findViewById(R.id.team_manager_yuangong_ll).performClick();
        waitFor(() -> {
            ListView l = m.view1.findViewById(R.id.viewpage_lv_yuangong);
            return l.getAdapter() != null && l.getAdapter().getCount() == 1;
        });
        assertTrue(texts(row(m, m.view1, R.id.viewpage_lv_yuangong, 0)).contains("赵司机"));

        // Once the session is switched to the driver, the same entry leads to BelongTeamActivity,
        // which shows the company and its manager.
        as(driver);
        Intent mine = openTeam();
        assertEquals(BelongTeamActivity.class.getName(), mine.getComponent().getClassName());
        BelongTeamActivity b = Robolectric.buildActivity(BelongTeamActivity.class, mine).setup().get();
        waitFor(() -> screen(b).contains(cname));
        assertTrue(screen(b), screen(b).contains("王经理"));
    }

    @Test
    public void theTeamEntryLeadsByMyCompanyState() throws Exception {
        // Four users in four states: manager, approved member, pending applicant and user with no
        // company. Each one's entry is opened right after as, so it reads that user's state.
        String[] boss = user("周经理"), member = user("吴司机"), applicant = user("郑司机"), loner = user("冯司机");
        String cname = team(boss);
        applyTo(member, cname);
        post("/expre/mine/company.json?do=save_succeed", "ticket=" + boss[1] + "&jid=" + member(member).s("jid"));
        applyTo(applicant, cname);

        as(loner);
        assertEquals(CompanyrzActivity.class.getName(), openTeam().getComponent().getClassName());
        as(applicant);
        Intent i = openTeam();
        assertEquals(SqjrActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(cname, i.getStringExtra("company_name"));
        // The pending applicant gets SqjrActivity with the company name and stat "1"; a member who
        // has left gets stat "0" in the next test.
        assertEquals("1", i.getStringExtra("stat"));
        as(member);
        assertEquals(BelongTeamActivity.class.getName(), openTeam().getComponent().getClassName());
        as(boss);
        assertEquals(TeamManagerActivity.class.getName(), openTeam().getComponent().getClassName());
    }

    @Test
    public void aMemberSeesTheTeamAndLeavesIt() throws Exception {
        String[] boss = user("陈经理"), driver = user("褚司机");
        String cname = team(boss);
        applyTo(driver, cname);
        post("/expre/mine/company.json?do=save_succeed", "ticket=" + boss[1] + "&jid=" + member(driver).s("jid"));

        as(driver);
        BelongTeamActivity b = Robolectric.buildActivity(BelongTeamActivity.class, openTeam()).setup().get();
        waitFor(() -> screen(b).contains(cname));
        assertTrue(screen(b), screen(b).contains("北京市东城区") && screen(b).contains("调度") && screen(b).contains("陈经理"));
        // Leaving asks for confirmation in a dialog first; after it the activity starts
        // SqjrActivity for the same company.
        b.findViewById(R.id.belong_team_out).performClick();
        assertEquals("您确定要退出团队吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_team_tishi)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_team_certain).performClick();
        waitFor(() -> "退出团队".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = Shadows.shadowOf(b).getNextStartedActivity();
        assertEquals(SqjrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("stat"));
        SqjrActivity join = Robolectric.buildActivity(SqjrActivity.class, next).setup().get();
        assertEquals("申请加入", ((TextView) join.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(cname, ((TextView) join.findViewById(R.id.renzheng_company_name)).getText().toString());
        // Leaving deletes the member row and sends the manager a message about it.
        assertNull(member(driver));
        assertEquals("成员退出团队", server.store.msgs.newest(x -> x.s("uid").equals(boss[0])).get(0).s("title"));
    }

    @Test
    public void aMemberOfATeamWithoutManagerAppliesWithTheSignedLetterAndTheManagerDecides() throws Exception {
        String[] driver = user("蒋司机");
        String cname = teamWithoutManager("卫经理", driver);
        // A passed real-name check is needed before a manager application is accepted, as the
        // refused-then-resent test shows.
        realName(driver, "蒋司机");

        as(driver);
        BelongTeamActivity b = Robolectric.buildActivity(BelongTeamActivity.class, openTeam()).setup().get();
        waitFor(() -> screen(b).contains("该公司没有管理员"));
        b.findViewById(R.id.belong_team_tobe_manager).performClick();
        Intent i = Shadows.shadowOf(b).getNextStartedActivity();
        JoinTeamActivity j = Robolectric.buildActivity(JoinTeamActivity.class, i).setup().get();
        waitFor(() -> screen(j).contains(cname) && screen(j).contains(driver[2]));

        // 下载授权书: the template goes to my mailbox; the form opens again.
        j.findViewById(R.id.join_team_download_book).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.dialog_shouquan_download_email)).setText("jiang@example.com");
        mail.findViewById(R.id.dialog_shouquan_download_submit).performClick();
        waitFor(() -> "邮件已发送，请注意查收。".equals(ShadowToast.getTextOfLatestToast()));
        // After the mail is sent the form starts itself again, and the test builds the new
        // instance from that intent.
        Intent again = Shadows.shadowOf(j).getNextStartedActivity();
        JoinTeamActivity form = Robolectric.buildActivity(JoinTeamActivity.class, again).setup().get();
        settle();

        // The picker opened by the popup is ImageSelectorActivity, and the reply makes the PNG the
        // chosen letter.
        Intent pick = chooseLetter(form, "letter.png");
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ((CheckBox) form.findViewById(R.id.join_team_agree)).setChecked(true);
        form.findViewById(R.id.join_team_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功，请等待审核结果！"));
        Row apply = server.store.table("manager_apply", "maid").first(x -> x.s("uid").equals(driver[0]));
        assertEquals(1, apply.i("stat"));
        // The letter's stored src is a key in the store's files, which shows that the image upload
        // reached the server.
        assertTrue(server.store.files.containsKey(apply.row("cer").s("src")));

        // Approving the application makes the driver the manager, so the entry now leads to
        // TeamManagerActivity.
        AreaTeam.reviewManager(server, Long.parseLong(driver[0]), true, "");
        assertEquals(TeamManagerActivity.class.getName(), openTeam().getComponent().getClassName());
    }

    @Test
    public void aManagerApplicationRefusedForWantOfARealNameCanBeSentAgainOnceVerified() throws Exception {
        String[] driver = user("何司机");
        teamWithoutManager("许经理", driver);
        as(driver);
        // Built with no intent extras, the form relies on the session that as wrote.
        JoinTeamActivity form = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        settle();
        chooseLetter(form, "letter2.png");
        ((CheckBox) form.findViewById(R.id.join_team_agree)).setChecked(true);
        form.findViewById(R.id.join_team_submit).performClick();
        waitFor(() -> "请先通过实名认证".equals(ShadowToast.getTextOfLatestToast()));

        realName(driver, "何司机");
        // The same form is submitted again after the identity passes, with no new letter chosen.
        form.findViewById(R.id.join_team_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功，请等待审核结果！"));
        assertEquals(1, server.store.table("manager_apply", "maid").first(x -> x.s("uid").equals(driver[0])).i("stat"));
    }

    @Test
    public void theManagerRejectsAnApplicationAndRemovesAMember() throws Exception {
        String[] boss = user("沈经理"), driver = user("韩司机"), other = user("杨司机");
        String cname = team(boss);
        applyTo(driver, cname);
        post("/expre/mine/company.json?do=save_succeed", "ticket=" + boss[1] + "&jid=" + member(driver).s("jid"));
        applyTo(other, cname);

        as(boss);
        TeamManagerActivity m = Robolectric.buildActivity(TeamManagerActivity.class, openTeam()).setup().get();
        waitFor(() -> ((ListView) m.view2.findViewById(R.id.viewpage_lv_daishenhe)).getAdapter() != null);
        View applicant = row(m, m.view2, R.id.viewpage_lv_daishenhe, 0);
        assertTrue(texts(applicant).contains("杨司机"));
        clickOk(() -> applicant.findViewById(R.id.daishenhe_tv_bohui).performClick());
        waitFor(() -> "已驳回".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, member(other).i("stat"));
        m.findViewById(R.id.team_manager_yibohui_ll).performClick();
        waitFor(() -> {
            ListView l = m.view3.findViewById(R.id.viewpage_lv_yibohui);
            return l.getAdapter() != null && l.getAdapter().getCount() == 1;
        });
        assertTrue(texts(row(m, m.view3, R.id.viewpage_lv_yibohui, 0)).contains("杨司机"));

        m.findViewById(R.id.team_manager_yuangong_ll).performClick();
        waitFor(() -> {
            ListView l = m.view1.findViewById(R.id.viewpage_lv_yuangong);
            return l.getAdapter() != null && l.getAdapter().getCount() == 1;
        });
        View mate = row(m, m.view1, R.id.viewpage_lv_yuangong, 0);
        assertTrue(texts(mate).contains("韩司机"));
        clickOk(() -> mate.findViewById(R.id.yuangong_tv_yichu).performClick());
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(member(driver));
        assertEquals("您已被移出团队", server.store.msgs.newest(x -> x.s("uid").equals(driver[0])).get(0).s("title"));

        m.findViewById(R.id.team_manager_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_team_certain).performClick();
        waitFor(() -> "退出团队".equals(ShadowToast.getTextOfLatestToast()));
        SqjrActivity join = Robolectric.buildActivity(SqjrActivity.class, Shadows.shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals("申请加入", ((TextView) join.findViewById(R.id.tv_title)).getText().toString());
        assertNull(member(boss));
    }

    @Test
    public void myTeamShowsMyManagerApplicationInReviewThenRejected_andTheFormNeedsARealName() throws Exception {
        String[] driver = user("朱司机");
        teamWithoutManager("杨经理", driver);
        as(driver);

        String id = "[{\"src\":\"/upload/1.jpg\"},{\"src\":\"/upload/2.jpg\"},{\"src\":\"/upload/3.jpg\"}]";
        // The identity is submitted but not yet reviewed, so just opening the form toasts
        // 还未通过实名认证.
        post("/expre/mine/verify.json?do=save_identity", "ticket=" + driver[1] + "&uname=" + URLEncoder.encode("朱司机", "UTF-8")
                + "&idcard=11010119900307123X&imgpack=" + URLEncoder.encode(id, "UTF-8"));
        Robolectric.buildActivity(JoinTeamActivity.class).setup();
        waitFor(() -> "还未通过实名认证".equals(ShadowToast.getTextOfLatestToast()));

        AreaVerify.reviewIdentity(server, Long.parseLong(driver[0]), true, "");
        // With the identity passed, the application and its letter image are posted straight to
        // the API, leaving it in review.
        post("/expre/mine/company.json?do=save_apply", "ticket=" + driver[1] + "&cer="
                + URLEncoder.encode("{\"src\":\"/upload/letter.jpg\",\"name\":\"letter.jpg\",\"md5\":\"x\"}", "UTF-8"));
        BelongTeamActivity waiting = Robolectric.buildActivity(BelongTeamActivity.class).setup().get();
        waitFor(() -> screen(waiting).contains("审核中"));
        assertTrue(screen(waiting).contains("已提交管理员申请"));
        // While the application is in review, the become-manager button is disabled.
        assertTrue(!waiting.findViewById(R.id.belong_team_tobe_manager).isEnabled());

        // A rejection with a reason enables the button again, and the next open of the screen
        // toasts the failure.
        AreaTeam.reviewManager(server, Long.parseLong(driver[0]), false, "授权书未盖公章");
        BelongTeamActivity rejected = Robolectric.buildActivity(BelongTeamActivity.class).setup().get();
        waitFor(() -> screen(rejected).contains("再次申请"));
        assertTrue(screen(rejected).contains("管理员申请失败"));
        assertTrue(rejected.findViewById(R.id.belong_team_tobe_manager).isEnabled());
        assertEquals("申请管理员审核未通过！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberOfAManagedTeamIsToldSoAndTheExplanationPageMailsTheLetterTemplate() throws Exception {
        String[] founder = user("秦经理"), driver = user("尤司机");
        String cname = team(founder);
        applyTo(driver, cname);
        post("/expre/mine/company.json?do=save_succeed", "ticket=" + founder[1] + "&jid=" + member(driver).s("jid"));
        as(driver);
        JoinTeamActivity j = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        // With a manager already in place the form only toasts 该团队已有管理员, and its explanation link
        // still works.
        waitFor(() -> "该团队已有管理员".equals(ShadowToast.getTextOfLatestToast()));
        j.findViewById(R.id.join_team_description).performClick();
        Intent i = Shadows.shadowOf(j).getNextStartedActivity();
        BookActivity book = Robolectric.buildActivity(BookActivity.class, i).setup().get();
        // The explanation page opens the same mail dialog, but its success toast is 发送成功 rather
        // than the form's message.
        book.findViewById(R.id.team_book_get).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.dialog_shouquan_download_email)).setText("qin@example.com");
        mail.findViewById(R.id.dialog_shouquan_download_submit).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user's real name, submitted and passed by the platform. */
    static void realName(String[] u, String uname) throws Exception {
        // Three placeholder image entries make up the identity proof; only their src is sent.
        String imgs = "[{\"src\":\"/upload/1.jpg\"},{\"src\":\"/upload/2.jpg\"},{\"src\":\"/upload/3.jpg\"}]";
        String r = post("/expre/mine/verify.json?do=save_identity", "ticket=" + u[1] + "&uname=" + URLEncoder.encode(uname, "UTF-8")
                + "&idcard=11010119900307123X&imgpack=" + URLEncoder.encode(imgs, "UTF-8"));
        assertEquals(r, 0, new org.json.JSONObject(r).getInt("ecode"));
        // The platform review is applied right after the submission, so the user is verified by
        // the time this returns.
        AreaVerify.reviewIdentity(server, Long.parseLong(u[0]), true, "");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses. The
        // unchecked cast fails only where the caller uses the value as the wrong type.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
