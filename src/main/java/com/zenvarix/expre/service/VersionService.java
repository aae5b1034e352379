/*
 * Parses a version-check JSON response and, when it has a non-null data object, shows the update
 * dialog with data.apk as the download URL and data.desc as the message. The two branches differ
 * only in the must extra put in the bundle: "1" when data.must is true, "2" otherwise.
 */
package com.zenvarix.expre.service;

import android.os.Bundle;

import com.allenliu.versionchecklib.core.AVersionService;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        System.out.println("response-AVersionService-->" + response);
        try {
            JSONObject Object = new JSONObject(response);
            // isNull is true both when data is absent and when it is JSON null; either way no
            // dialog is shown.
            if(Object.isNull("data")){
                System.out.println("当前已是最新版本");
            }else {
                JSONObject data = Object.getJSONObject("data");
                System.out.println("apk--->" + data.optString("apk"));
                Bundle bundle = new Bundle();
                // optBoolean yields false for a missing must field, so an absent flag takes the
                // "2" branch.
                if (data.optBoolean("must")) {
                    System.out.println("强制更新");
                    bundle.putString("must", "1");
                    showVersionDialog(data.optString("apk"),
                            "检测到新版本", data.optString("desc"), bundle);
                } else {
                    System.out.println("不需要强制更新");
                    bundle.putString("must", "2");
                    showVersionDialog(data.optString("apk"),
                            "检测到新版本", data.optString("desc"), bundle);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a data value that is not an object, ends here and no dialog is
            // shown.
            e.printStackTrace();
        }
    }
}
