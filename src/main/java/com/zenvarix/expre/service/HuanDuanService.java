/*
 * Handles a version-check response by only logging its body, then offering a download of a fixed
 * APK path built from HttpData.add_cysj and HttpData.baseurl, with a fixed prompt text and an
 * empty extras bundle.
 */
package com.zenvarix.expre.service;

import android.os.Bundle;

import com.allenliu.versionchecklib.core.AVersionService;
import com.zenvarix.expre.http.HttpData;

public class HuanDuanService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        System.out.println("response-AVersionService-->" + response);
        Bundle bundle = new Bundle();
        try {
            showVersionDialog(HttpData.add_cysj+HttpData.baseurl+"/res/apk/app.apk",
                    "温馨提示", "是否确认下载速达汽车APP", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
