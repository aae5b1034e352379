package com.zenvarix.expre;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.expre.utils.SPHelper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** Base of the tests: the backend stand-in runs in-process on ports 80 and 9515; the app reaches it through stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = Backend.start(80, 9515);
    }

    /** Runs the main looper until the condition holds (answers arrive on okhttp's threads and are posted to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets pending requests finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) { Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** Every text shown on the screen, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    public static String screen(Activity a) {
        return String.join(" | ", texts(a.getWindow().getDecorView()));
    }
}
