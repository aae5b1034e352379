// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp, tsy12321), which no registry here serves: a thin
// request wrapper over okhttp3. Requests are built with get()/post(), carry a tag, and report to a
// RawResponseHandler on the main thread; cancel(tag) cancels every queued or running call with that tag.
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyOkHttp {

    private final OkHttpClient client;

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    /** Cancels every queued and running call whose request tag equals {@code tag}. */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
