// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder): a POST of its params as a
// form, or as multipart/form-data when files were added.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private static class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }

    private final List<FileInput> files = new ArrayList<>();

    /** Adds {@code file} as the form part {@code name}, sent with the file name {@code filename}. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public Request createRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FileInput f : files) {
                multi.addFormDataPart(f.key, f.filename,
                        RequestBody.create(MediaType.parse(mimeType(f.filename)), f.file));
            }
            body = multi.build();
        }
        return requestBuilder().post(body).build();
    }

    private static String mimeType(String name) {
        FileNameMap map = URLConnection.getFileNameMap();
        String type = name == null ? null : map.getContentTypeFor(name);
        return type == null ? "application/octet-stream" : type;
    }
}
