/*
 * Builds a form body from the non-null pairs and posts it on one lazily built shared client. When
 * a callback is given it gets one result: onFailure with a null request for an unusable URL, on
 * the caller's thread; onFailure for network errors, body read errors or a non-success status;
 * otherwise onResponse with the body text.
 */
package com.bramerel.suit.collage.httpdata;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs for the material feeds. Callbacks run on OkHttp's thread.
 */
public class OnlineOkHttpUtils {

    public interface ResponseCallback {
        void onFailure(Request request, Exception e);

        void onResponse(String response);
    }

    private static OkHttpClient client;

    /**
     * Built once under the class lock with a 15 s connect and 30 s read timeout.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void postAsync(String url, Map<String, String> params, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs with a null key or value are skipped silently.
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        final Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse.
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFailure(null, e);
            }
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(request, e);
                    }
                    return;
                } finally {
                    // The body has already been read into a string, so closing here before the
                    // callbacks loses nothing, and code() stays readable.
                    response.close();
                }
                if (callback != null) {
                    if (body == null) {
                        // Non-2xx statuses and an empty response body both end up here.
                        callback.onFailure(request, new IOException("HTTP " + response.code()));
                    } else {
                        callback.onResponse(body);
                    }
                }
            }
        });
    }
}
