// Stand-in for okhttputils' PostStringBuilder (com.zhy.http.okhttp.builder): a POST whose body is a
// string (plain text unless another media type is given).
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public Request createRequest() {
        return requestBuilder().post(RequestBody.create(mediaType, content)).build();
    }
}
