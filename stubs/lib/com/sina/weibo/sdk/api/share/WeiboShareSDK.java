// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), which no registry here
// serves. There is no Weibo app to share through: every request is refused (sendRequest gives false).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                Log.w("WeiboShareSDK", "Weibo is not available; share not sent (appKey " + appKey + ")");
                return false;
            }
        };
    }
}
