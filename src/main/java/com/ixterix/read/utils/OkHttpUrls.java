/*
 * Sends GET and form-POST requests through one shared OkHttpClient: route picks the host, and
 * deliver enqueues the call and posts its outcome through App.runOnUIThread, so DataCallBack
 * methods run on the main thread. Any HTTP status, 404 included, reaches requestSuccess with the
 * body text.
 */
package com.ixterix.read.utils;

import android.util.Log;

import com.ixterix.read.App;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET and form POST requests whose callbacks run on the main thread.
 */
public class OkHttpUrls {

    /**
     * When this system property is set (e.g. -Dreader.api=http://127.0.0.1:8080), every request keeps
     * its path and query and goes to that scheme, host and port instead of the one written.
     */
    public static final String API_PROPERTY = "reader.api";

    /**
     * Shared, so all requests reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface DataCallBack {
        void requestFailure(Request request, IOException e);

        /**
         * Exceptions thrown here are logged by deliver and go no further.
         */
        void requestSuccess(String result) throws Exception;
    }

    public static void getAsync(String url, DataCallBack callBack) {
        deliver(new Request.Builder().url(route(url)).build(), callBack);
    }

    public static void postAsync(String url, Map<String, String> params, DataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" instead of passing null to
            // FormBody.
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        deliver(new Request.Builder().url(route(url)).post(form.build()).build(), callBack);
    }

    private static HttpUrl route(String url) {
        // A malformed url throws IllegalArgumentException here, on the caller's thread, before any
        // request is sent.
        HttpUrl written = HttpUrl.get(url);
        String api = System.getProperty(API_PROPERTY);
        if (api == null) {
            return written;
        }
        HttpUrl target = HttpUrl.get(api);
        // Only scheme, host and port come from the property and its path is ignored, so a request
        // for /book/list?page=2 keeps that path and query.
        return written.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    private static void deliver(final Request request, final DataCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                App.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on OkHttp's thread, so the main thread is handed a
                // finished String.
                final String result = response.body().string();
                App.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            Log.e("TAG", "requestSuccess failed for " + request.url(), e);
                        }
                    }
                });
            }
        });
    }
}
