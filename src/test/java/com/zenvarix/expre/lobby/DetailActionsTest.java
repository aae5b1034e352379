/*
 * Exercises what a user can do from a consignment's detail screen: collect and uncollect it, share
 * its link, report it with an image, stop it as its owner, and open the publisher's profile. Each
 * test publishes through the API, logs a user in on the device with me(), and opens the detail
 * with QuoteTest.detail. It then taps views, waits for a toast, screen or dialog, and checks the
 * rows the server stored. collected and png serve the collect and report tests.
 */
package com.zenvarix.expre.lobby;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.JuBaoActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.home.SeeUserActivity;
import com.zenvarix.expre.activity.home.VacancyDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.Row;

import static com.zenvarix.expre.lobby.QuoteTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** On a consignment's detail: collect, share, report, the owner stops it, the publisher's profile. */
public class DetailActionsTest extends LobbyCase {

    /**
     * Finds this user's collect row for the consignment with tid 4, or null, so one helper checks
     * both the insert and the removal.
     */
    static Row collected(long uid, long cid) {
        return server.store.table("collect", "clid").first(x -> x.l("uid") == uid && x.l("lid") == cid && x.l("tid") == 4);
    }

    @Test
    public void collectingAndUncollectingAConsignment() throws Exception {
        // Published by another user before me() logs a new one in, so the detail shows the actions
        // of someone who doesn't own it.
        long cid = publishCarry(user(), "540102", "460204", 1);
        U me = me();

        LobbyDetailActivity d = detail(cid);
        TextView label = d.findViewById(R.id.tv_collection);
        assertEquals("收藏此托运信息", label.getText().toString());
        // Tapping the row collects; the label flips only after the server answers, hence the wait
        // on the toast first.
        tap(d.findViewById(R.id.ll_collection));
        waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(collected(me.uid, cid) != null);
        assertEquals("取消收藏此托运信息", label.getText().toString());

        // A newly built detail screen reads the collected state back from the server, while the
        // uncollect tap below still goes to the first screen.
        assertEquals("取消收藏此托运信息", ((TextView) detail(cid).findViewById(R.id.tv_collection)).getText().toString());
        tap(d.findViewById(R.id.ll_collection));
        waitFor(() -> "取消成功".equals(toast()));
        assertNull(collected(me.uid, cid));
    }

    @Test
    public void sharingAConsignmentOffersItsLink() throws Exception {
        // Three cars, so the share title built from the count reads "3辆车求承运".
        long cid = publishCarry(user(), "540102", "460204", 3);
        U me = me();

        LobbyDetailActivity d = detail(cid);
        // Opening the share sheet is enough to store the share row; the wait ends once the sheet's
        // copy entry exists.
        tap(d.findViewById(R.id.tv_right));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pop_share_copy) != null);
        Row share = server.store.table("share", "sid").first(x -> x.l("uid") == me.uid && x.l("lid") == cid);
        assertEquals(6L, share.l("tid"));
        assertTrue(share.s("title"), share.s("title").contains("3辆车求承运"));

        Dialog sheet = ShadowDialog.getLatestDialog();
        // The "分享到" title must be the first child of the container that holds the copy entry.
        assertEquals(sheet.findViewById(R.id.title), ((android.view.ViewGroup) sheet.findViewById(R.id.pop_share_copy).getParent()).getChildAt(0));
        assertEquals("分享到", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        tap(sheet.findViewById(R.id.pop_share_copy));
        // Copying puts the stored share link on the application's clipboard.
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(share.s("link"), link);
        // The link's host is swapped for the local server so the page can be fetched; the "\A"
        // delimiter makes next() return the whole body.
        String page = new java.util.Scanner(new java.net.URL(link.replace("m.2.carhaul.example", "127.0.0.1:80")).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page, page.contains(server.store.table("carry", "cid").get(cid).s("ckey")));
    }

    @Test
    public void reportingAConsignmentWithAnEvidenceImage() throws Exception {
        long cid = publishCarry(user(), "540102", "460204", 2);
        U me = me();
        // Storage and camera permissions are granted to the application before the report screen
        // asks for them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        LobbyDetailActivity d = detail(cid);
        tap(d.findViewById(R.id.ly_jubao));
        JuBaoActivity report = follow(d, JuBaoActivity.class);
        // The report screen loads the consignment; two cars published above show as "数量: 2辆".
        waitFor(() -> screen(report).contains("数量: 2辆"));
        assertTrue(screen(report).contains("拉萨市 - 三亚市"));

        ((EditText) report.findViewById(R.id.edt)).setText("虚假信息");
        // Sending with text but no image is refused with "请添加证据", so evidence is required.
        tap(report.findViewById(R.id.send));
        assertEquals("请添加证据", toast());

        GridView shots = report.findViewById(R.id.jietu);
        // The first grid cell opens a popup whose Photo entry starts ImageSelectorActivity for a
        // result.
        tap(shots.getChildAt(0).findViewById(R.id.img_pic));
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(sheet.getContentView().findViewById(R.id.item_popupwindows_Photo));
        Intent pick = Shadows.shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(png("evidence" + me.uid));
        // The picker's answer is an "outputList" of paths; one real PNG makes the counter read
        // 1/3.
        Shadows.shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        waitFor(() -> "1/3".contentEquals(((TextView) report.findViewById(R.id.tv_jietucnt)).getText()));

        tap(report.findViewById(R.id.send));
        // A send with text and one image finishes the screen.
        waitFor(report::isFinishing);
        assertEquals("举报成功", toast());
        Row r = server.store.table("report", "rpid").first(x -> x.l("uid") == me.uid && x.l("lid") == cid);
        assertEquals("虚假信息", r.s("content"));
        // The uploaded image is kept in imgpack under its file name, for example evidence7.png for
        // uid 7.
        assertEquals(1, ((List<?>) r.get("imgpack")).size());
        assertEquals("evidence" + me.uid + ".png", ((Row) ((List<?>) r.get("imgpack")).get(0)).s("name"));
    }

    @Test
    public void theOwnerStopsTheirConsignmentAndItLeavesTheLobby() throws Exception {
        // Logged in first, so this user publishes and owns the consignment.
        U me = me();
        long cid = publishCarry(me, "540103", "460204", 1);

        LobbyDetailActivity d = detail(cid);
        // The owner sees the ly_mine panel and no bottom bar.
        assertEquals(android.view.View.VISIBLE, d.findViewById(R.id.ly_mine).getVisibility());
        assertFalse(d.findViewById(R.id.ll_bottom_bar).isShown());
        tap(d.findViewById(R.id.tv_quxiao_tuoyun));
        waitFor(d::isFinishing);
        assertEquals("取消成功", toast());
        // Stopping sets the consignment's stat to 100.
        assertEquals(100L, server.store.table("carry", "cid").get(cid).l("stat"));

        com.zenvarix.expre.activity.home.LobbyActivity lobby = org.robolectric.Robolectric
                .buildActivity(com.zenvarix.expre.activity.home.LobbyActivity.class).setup().get();
        // A new lobby filtered by the same start and end codes shows nothing but its footer, so
        // the stopped consignment is gone.
        LobbyTest.filter(lobby, "540103", "堆龙德庆区", "460204", "天涯区");
        RecyclerView rv = lobby.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);   // the footer alone
    }

    @Test
    public void thePublishersProfileShowsTheirRoutesAndVacancies() throws Exception {
        U shipper = user();
        long cid = publishCarry(shipper, "540102", "460204", 1);
        // The route's remark and address are what the profile is waited on and checked against.
        api(shipper, "/expre/mine/line.json?do=save", "rid1=540102&rid2=460204&rate=1200&hur=48&crid=540102"
                + "&adr=" + enc("北京中路8号") + "&rmk=" + enc("每周两班"));
        long fid = publishFree(shipper, "540102", "460204", 4, "650");
        // A different user views the shipper's profile.
        me();

        LobbyDetailActivity d = detail(cid);
        tap(d.findViewById(R.id.rl_user));
        SeeUserActivity profile = follow(d, SeeUserActivity.class);
        // The remark shows once the profile's route list has loaded.
        waitFor(() -> screen(profile).contains("每周两班"));
        String s = screen(profile);
        assertTrue(s, s.contains(shipper.row().s("uname")) && s.contains("北京中路8号"));

        tap(profile.findViewById(R.id.tv_tab_vacancy));
        waitFor(() -> screen(profile).contains("650"));
        RecyclerView vacancies = null;
        // The vacancy list lives in a fragment found by its class name.
        for (android.support.v4.app.Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("VacancyFragment")) vacancies = f.getView().findViewById(R.id.recyclerView);
        }
        tapRow(vacancies, 0);
        Intent open = started(profile);
        assertEquals(VacancyDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The vacancy's fid is passed as a string extra.
        assertEquals(String.valueOf(fid), open.getStringExtra("fid"));
    }

    /** A small PNG on external storage, as a picked photo. */
    static String png(String name) throws Exception {
        // Creates the directories the file needs, writes a 4x4 RGB PNG with ImageIO and returns
        // its absolute path.
        File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }
}
