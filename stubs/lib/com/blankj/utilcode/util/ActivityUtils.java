// Stand-in for utilcode's ActivityUtils (com.blankj.utilcode.util), see Utils for why.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts {@code intent} from the activity on top; with none known, from the application with
     * FLAG_ACTIVITY_NEW_TASK added.
     */
    public static void startActivity(Intent intent) {
        Activity top = Utils.getTopActivity();
        Context context = top != null ? top : Utils.getApp();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
