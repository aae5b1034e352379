package com.zenvarix.expre.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast：新的提示直接替换正在显示的提示
 */
public class CustomToast {
    private static Toast mToast;

    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }
}
