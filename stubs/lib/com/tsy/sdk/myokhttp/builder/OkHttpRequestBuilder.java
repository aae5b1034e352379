// Stand-in for MyOkHttp's request builder base (com.tsy.sdk.myokhttp.builder): url, params, headers
// and tag shared by GetBuilder and PostBuilder, and the enqueue that hands the answer to a
// RawResponseHandler on the main thread.
package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** Adds every entry of {@code params} (a null map adds nothing; null values are sent as ""). */
    public T params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return (T) this;
    }

    public T addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    /** Builds the request; returns null when the url cannot be parsed. */
    abstract Request buildRequest();

    /**
     * Sends the request. On the main thread the handler then gets onSuccess(code, body) for a 2xx
     * answer, onFailure(code, body) for any other status, and onFailure(0, message) when no answer
     * came. A cancelled call reports nothing.
     */
    public void enqueue(final RawResponseHandler handler) {
        Request request = null;
        String error = "url is empty";
        if (url != null && url.length() > 0) {
            try {
                request = buildRequest();
                error = "bad url: " + url;
            } catch (IllegalArgumentException e) {
                error = e.getMessage();
            }
        }
        if (request == null) {
            final String msg = error;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onFailure(0, msg);
                    }
                }
            });
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, handler, false, 0, String.valueOf(e.getMessage() == null ? e : e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(call, handler, false, code, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                deliver(call, handler, response.isSuccessful(), code, body);
            }
        });
    }

    private static void deliver(final Call call, final RawResponseHandler handler, final boolean ok,
                                final int code, final String text) {
        if (handler == null || call.isCanceled()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (ok) {
                    handler.onSuccess(code, text);
                } else {
                    handler.onFailure(code, text);
                }
            }
        });
    }

    Request.Builder requestBuilder() {
        Request.Builder b = new Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.addHeader(e.getKey(), e.getValue());
        }
        if (tag != null) {
            b.tag(tag);
        }
        return b;
    }
}
