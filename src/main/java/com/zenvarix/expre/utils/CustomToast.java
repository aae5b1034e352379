/*
 * Shows one toast at a time: each call cancels the previous toast before showing a new one, and
 * calls made off the main thread are reposted to it.
 */
package com.zenvarix.expre.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 单例Toast：新的提示直接替换正在显示的提示；从其他线程（如 websocket）调用时转到主线程显示
 */
public class CustomToast {
    private static Toast mToast;

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // Off the main thread, the same call is posted to the main looper and this invocation
        // returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, duration);
                }
            });
            return;
        }
        if (mToast != null) {
            // Cancelling first stops toasts from queuing behind one another.
            mToast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }
}
