/*
 * Form POSTs to the app's servers, run in the background; the callback may be null.
 */
package com.gl9.browser.network;

import com.gl9.browser.util.LogHelper;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One lazily created instance holds a single OkHttpClient, so all posts share its connection pool
 * and dispatcher.
 */
public class CommonNetwork {
    private static CommonNetwork sharedInstance;
    private final OkHttpClient client = new OkHttpClient();

    public static CommonNetwork getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CommonNetwork();
        }
        return sharedInstance;
    }

    /**
     * Each params entry becomes one url-encoded form field, in Hashtable iteration order rather
     * than insertion order; params must be non-null, and Hashtable holds no null keys or values.
     */
    public void post(final String url, Hashtable<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue returns at once and runs the callback on OkHttp's background threads, not the
        // main thread; without a caller callback, failures are only logged and the response is
        // closed so its connection can be reused.
        client.newCall(request).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.log("post to " + url + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
