// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry here serves. There is no
// QQ to log in with or share through: the session is never valid, there is no open id, and a share
// reports an error to its listener (if one is given).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.w("Tencent", "QQ is not available; share not sent (appId " + appId + ")");
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }
}
