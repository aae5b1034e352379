// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry here serves. Payment
// is billing and no Alipay can be reached: payV2 answers as Alipay does when the user leaves the
// payment unpaid (resultStatus 6001), never success (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs the payment for {@code orderInfo}; here always the "cancelled by user" answer. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
