/*
 * Tests the home page fragment, QR scanning and the customer-service call against data published
 * with the LobbyCase helpers. home builds MainActivity, stores it in main for the navigation
 * helpers, and returns the view of the SyFragment_new fragment, so it has to run before main is
 * used. The scan test reaches the scanner's private camera through reflection and feeds it a
 * preview frame made by nv21, so the scanner's own decoding runs on a real QR code.
 */
package com.zenvarix.expre.home;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.ZxingActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.home.ServiceActivity;
import com.zenvarix.expre.lobby.LobbyCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page, scanning a QR code, customer service. */
public class HomeTest extends LobbyCase {

    /**
     * Set by home and used afterwards to catch the activities the home page starts.
     */
    private MainActivity main;

    private View home() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The fragment is matched by simple class name; if none matches, the test fails with
            // an AssertionError.
            if (f.getClass().getSimpleName().equals("SyFragment_new")) return f.getView();
        }
        throw new AssertionError("SyFragment_new not shown");
    }

    /** The lines a ticker shows, one every 5 seconds. */
    private static List<String> lines(VerticalTextview ticker) {
        List<String> out = new ArrayList<>();
        // Five samples taken five seconds apart cover 25 seconds of main-looper time, keeping each
        // distinct non-empty line once, in the order it appeared.
        for (int i = 0; i < 5; i++) {
            String t = ((TextView) ticker.getCurrentView()).getText().toString();
            if (!t.isEmpty() && !out.contains(t)) out.add(t);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        return out;
    }

    @Test
    public void theHomePageShowsWhatOthersPublishedAndTheFourTiles() throws Exception {
        long cid = publishCarry(user(), "650102", "620102", 2);
        // The carry gets three quotes before the page loads; the hot ticker is then expected to
        // list it.
        for (int i = 0; i < 3; i++) quote(user(), cid, "900");
        publishFree(user(), "650103", "620103", 5, "800");

        View v = home();
        waitFor(() -> ((TextView) ((VerticalTextview) v.findViewById(R.id.tv_adv_new)).getCurrentView()).getText().length() > 0);
        // The new ticker shows the free-space entry, published last, with its route and 5 spaces.
        assertEquals("乌鲁木齐市—兰州市 空位5个",
                ((TextView) ((VerticalTextview) v.findViewById(R.id.tv_adv_new)).getCurrentView()).getText().toString());
        List<String> hot = lines(v.findViewById(R.id.tv_adv_hot));
        assertTrue(hot.toString(), hot.contains("乌鲁木齐市—兰州市 2辆车求承运"));

        String s = String.join(" | ", texts(v));
        for (String tile : new String[]{"我要承运", "空位大厅", "垫款发车", "运价查询"}) assertTrue(s, s.contains(tile));
        // With no pickup or carry task for the user, both task lines show their empty texts and
        // the pickup row is disabled.
        assertEquals("暂时没有提车任务", ((TextView) v.findViewById(R.id.tv_tiche)).getText().toString());
        assertEquals("暂时没有承运任务", ((TextView) v.findViewById(R.id.tv_chengyun)).getText().toString());
        assertFalse(v.findViewById(R.id.ly_tiche).isEnabled());
    }

    @Test
    public void scanningAConsignmentsCodeOpensIt() throws Exception {
        long cid = publishCarry(user(), "650104", "620104", 1);
        View v = home();

        tap(v.findViewById(R.id.iv_zxing));
        // The scanner is started for a result; the intent is kept so that hand can route the
        // answer back to main.
        Intent asked = forResult(main, ZxingActivity.class);
        ZxingActivity scan = open(asked, ZxingActivity.class);
        // The camera field is private to ZxingActivity, so reflection is used to reach the
        // shadowed camera.
        java.lang.reflect.Field f = ZxingActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) f.get(scan);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized to the camera's preview size so the scanner takes it as a real
        // preview; it encodes the carry-detail deep link with the cid.
        Shadows.shadowOf(camera).invokePreviewCallback(nv21("yclexpre://router/exp/carry/detail?cid=" + cid, size.width, size.height));
        assertTrue(scan.isFinishing());
        hand(main, asked, scan);

        LobbyDetailActivity detail = open(started(main), LobbyDetailActivity.class);
        // The order label fills in once the detail has loaded; "编号：" alone is three characters, so
        // a longer text means the key has arrived.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_order)).getText().length() > 3);
        assertEquals("编号：" + server.store.table("carry", "cid").get(cid).s("ckey"),
                ((TextView) detail.findViewById(R.id.tv_order)).getText().toString());
    }

    @Test
    public void customerServiceDialsTheServiceNumber() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View v = home();

        tap(v.findViewById(R.id.iv_kefu));
        ServiceActivity service = follow(main, ServiceActivity.class);
        // Waiting for the phone view's tag makes sure the service data has loaded before the tap.
        waitFor(() -> service.findViewById(R.id.service_phone).getTag() != null);
        tap(service.findViewById(R.id.service_phone));
        Intent dial = started(service);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number from the server's service row as a tel: URI, and the
        // screen closes itself.
        assertEquals("tel:" + server.store.service.s("call"), dial.getDataString());
        assertTrue(service.isFinishing());
    }

    /** A camera preview frame (NV21) showing a QR code of the text. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // The code is drawn as a square as wide as the shorter side, in the frame's top-left
        // corner.
        int side = Math.min(width, height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full luma plane of width × height bytes followed by interleaved chroma at half
        // that size: a 640 × 480 preview takes 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 0xFF is white; dark modules are written as 0 into the luma plane only, at index y ×
        // width + x.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) frame[y * width + x] = 0;
            }
        }
        // Chroma bytes of 128 carry no colour, which leaves a grey-scale image.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}
