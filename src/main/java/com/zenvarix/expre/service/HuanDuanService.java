package com.zenvarix.expre.service;

import android.os.Bundle;

import com.allenliu.versionchecklib.core.AVersionService;

public class HuanDuanService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        System.out.println("response-AVersionService-->" + response);
        Bundle bundle = new Bundle();
        try {
            showVersionDialog("http://m.2.vendor.example/expre/mine/carry.json?do=save_courier"+"http://m.2.vendor.example/expre/res/apk/app.apk",
                    "温馨提示", "是否确认下载速达汽车APP", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
