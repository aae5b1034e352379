// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback): turns the response into T on
// the network thread, then reports on the main thread with the request's id.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the network thread; its result goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** No answer, a non-2xx status, or a parse failure (call is null when no request could be built). */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
