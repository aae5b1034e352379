// Stand-in for okhttputils' OkHttpRequestBuilder (com.zhy.http.okhttp.builder): url, tag, params
// and id shared by the builders; build() gives the RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    protected int id;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    /** Adds every entry of {@code params} (null values are sent as ""). */
    public T params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParams(e.getKey(), e.getValue());
            }
        }
        return (T) this;
    }

    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this, id);
    }

    /** The okhttp request this builder describes (called by RequestCall on execute). */
    public abstract Request createRequest();

    protected Request.Builder requestBuilder() {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url can not be empty");
        }
        Request.Builder b = new Request.Builder().url(url);
        if (tag != null) {
            b.tag(tag);
        }
        return b;
    }
}
