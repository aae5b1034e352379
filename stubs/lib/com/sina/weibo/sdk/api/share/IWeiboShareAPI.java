// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    /** Hands the share to the Weibo app; false when it could not be sent. */
    boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
