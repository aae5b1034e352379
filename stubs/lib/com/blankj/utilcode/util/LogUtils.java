// Stand-in for utilcode's LogUtils (com.blankj.utilcode.util), see Utils for why.
package com.blankj.utilcode.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /** Logs {@code json} indented, one line per log entry; text that is not JSON is logged as it is. */
    public static void json(String json) {
        String text = json == null ? "null" : json;
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException ignored) {
            // logged unformatted
        }
        for (String line : text.split("\n")) {
            Log.d(TAG, line);
        }
    }
}
