package com.car.chaopaoshenglang.Utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One server request: set it up, then request() sends it; the callback runs on an OkHttp thread.
 */
public class HttpEntity {
    private static final OkHttpClient client = new OkHttpClient();
    private final Callback callback;
    private Request request;

    public HttpEntity(Callback callback) {
        this.callback = callback;
    }

    public void setRequestObject(String url, String method, RequestBody body) {
        request = new Request.Builder().url(url).method(method, body).build();
    }

    public void request() {
        client.newCall(request).enqueue(callback);
    }
}
