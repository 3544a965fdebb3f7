// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One GET, POST, PUT or DELETE. GET sends its params as the query; the others send a JSON body
 * (upJson), a form body, or, with files or isMultipart(true), a multipart body.
 */
public class Request<T> {
    private final String method;
    private final String url;
    private Object tag;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final List<Map.Entry<String, File>> files = new ArrayList<>();
    private boolean multipart;
    private String json;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** HttpHeaders holds no header to add. */
    public Request<T> headers(HttpHeaders headers) {
        return this;
    }

    /** Entries with a null value are left out. */
    public Request<T> params(Map<String, ?> params) {
        if (params == null) return this;
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getValue() != null) this.params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return this;
    }

    public Request<T> params(String key, File file) {
        files.add(new AbstractMap.SimpleEntry<>(key, file));
        return this;
    }

    /** Each file goes as its own part under key. */
    public Request<T> addFileParams(String key, List<File> files) {
        if (files != null) {
            for (File file : files) params(key, file);
        }
        return this;
    }

    public Request<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** The body becomes exactly json; the params are then not sent. */
    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        if (!"GET".equals(method)) return builder.url(url).method(method, body()).build();
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) query.addQueryParameter(e.getKey(), e.getValue());
        return builder.url(query.build()).get().build();
    }

    private RequestBody body() {
        if (json != null) return RequestBody.create(MediaType.get("application/json;charset=utf-8"), json);
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) body.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, File> e : files) {
            String name = e.getValue().getName();
            String type = URLConnection.getFileNameMap().getContentTypeFor(name);
            MediaType mediaType = MediaType.get(type == null ? "application/octet-stream" : type);
            body.addFormDataPart(e.getKey(), name, RequestBody.create(mediaType, e.getValue()));
        }
        return body.build();
    }

    /**
     * Sends the call on OkHttp's threads. A 404 or 5xx status, a failed convertResponse, or an
     * IOException ends in onError; a cancelled call reports nothing.
     */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okhttp3.Request request = build();
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliver(Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(Response.<T>error(new IOException("HTTP " + code + " " + response.message())));
                    return;
                }
                try {
                    deliver(Response.success(callback.convertResponse(response)));
                } catch (Throwable t) {
                    deliver(Response.<T>error(t));
                }
            }

            private void deliver(Response<T> result) {
                okGo.runOnMain(() -> {
                    if (result.getException() == null) callback.onSuccess(result);
                    else callback.onError(result);
                });
            }
        });
    }
}
