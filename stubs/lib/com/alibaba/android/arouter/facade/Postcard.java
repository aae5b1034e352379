// Stand-in for ARouter's Postcard (com.alibaba.android.arouter.facade): a path to go to, with the
// query parameters of the Uri it was built from as String extras.
package com.alibaba.android.arouter.facade;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path, Uri uri) {
        this.path = path;
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                extras.putString(name, uri.getQueryParameter(name));
            }
        }
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Starts the activity routed at this path (see ARouter.navigation). */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
