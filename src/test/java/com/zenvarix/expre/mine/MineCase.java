package com.zenvarix.expre.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the 我的 tests share: a fresh user, the 我的 tab opened from the start, and following started screens. */
public abstract class MineCase extends AppTest {
    protected MainActivity main;

    /** Logs a new user in, starts MainActivity and taps 我的; returns the uid. */
    protected long openMine(String mobile) throws Exception {
        String uid = loggedIn(mobile);
        showMine();
        return Long.parseLong(uid);
    }

    /** Starts MainActivity as the logged-in user and taps 我的. */
    protected void showMine() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        settle();
    }

    protected View mine() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("MyFragment")) return f.getView();
        }
        throw new AssertionError("MyFragment not shown");
    }

    /** Builds the screen the last click started, checking it is of the class expected. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        return open(from, cls).get();
    }

    /** The same, keeping the controller (to pause and resume the screen as returning to it would). */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) throws Exception {
        Intent next = started(from, cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        settle();
        return c;
    }

    /** The intent the last click started, checking its class. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Answers a picker the screen started for a result, as the framework hands the result back. */
    protected static void answer(Activity a, Intent request, int resultCode, Intent data) {
        Shadows.shadowOf(a).receiveResult(request, resultCode, data);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A small PNG on external storage, as a photo the user picks. */
    protected static String png(String name) throws Exception {
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, name.hashCode());
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }
}
