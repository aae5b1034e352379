// Stand-in for MyOkHttp's RawResponseHandler (com.tsy.sdk.myokhttp.response): receives the raw
// answer of a request on the main thread.
package com.tsy.sdk.myokhttp.response;

public abstract class RawResponseHandler {

    /** A 2xx answer: its status code and body text. */
    public abstract void onSuccess(int statusCode, String response);

    /** Any other status (with the body as error_msg), or statusCode 0 when no answer came. */
    public abstract void onFailure(int statusCode, String error_msg);
}
