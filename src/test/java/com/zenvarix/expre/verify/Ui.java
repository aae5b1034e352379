package com.zenvarix.expre.verify;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Steps the K/L/M tests share: fresh mobiles, photos handed back by the image selector, following started screens. */
public final class Ui {
    private Ui() {
    }

    /** A small PNG on external storage, as a picked photo. */
    public static String png(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, name.hashCode());
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    /** The user allows camera and storage when the app asks. */
    public static void grant() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The activity a started next, checked to be cls. */
    public static Intent next(Activity a, Class<?> cls) {
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Starts MainActivity, goes to 我的 and taps the entry id; returns the screen it opens. */
    public static <T extends Activity> T fromMine(int id, Class<T> cls) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle();
        main.findViewById(R.id.ll_main_my).performClick();
        AppTest.settle();
        main.findViewById(id).performClick();
        return open(cls, next(main, cls));
    }

    /** The image selector a just started: a PNG is chosen there and handed back as "outputList". */
    public static void choosePhoto(Activity a, String name) throws Exception {
        Intent pick = next(a, ImageSelectorActivity.class);
        ArrayList<String> out = new ArrayList<>();
        out.add(png(name));
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", out));
    }

    /** Hands a result back to the screen that a started for one. */
    public static void answer(Activity a, Class<?> cls, int code, Intent data) {
        Shadows.shadowOf(a).receiveResult(next(a, cls), code, data);
    }

    public static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lays the view tree out at phone size so list rows exist. */
    public static void layout(View v) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    public static View child(ViewGroup g, int i) {
        layout(g);
        return g.getChildAt(i);
    }

    /** Picks the text in the code-table dialog the screen opens. */
    public static void chooseItem(AlertDialog before, String item) throws Exception {
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        int i = 0;
        while (!item.equals(lv.getAdapter().getItem(i).toString())) i++;
        Shadows.shadowOf(d).clickOnItem(i);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
