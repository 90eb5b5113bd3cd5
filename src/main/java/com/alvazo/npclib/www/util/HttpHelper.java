/*
 * Sends GET and url-encoded form POST requests through one shared OkHttp client and delivers the
 * outcome to an HttpCallback on the main looper. enqueue runs each request asynchronously. send
 * reads the entire body on OkHttp's callback thread and closes the response before posting to the
 * main thread, so the callback never touches network resources.
 */
package com.alvazo.npclib.www.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** GET and form POST requests whose callbacks run on the main thread. */
public class HttpHelper {

    /**
     * One shared client, so its connection pool and threads are reused across all requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void request(Context context, String url, HttpCallback callback) {
        get(url, callback);
    }

    public static void get(String url, HttpCallback callback) {
        send(new Request.Builder().url(url).get().build(), callback);
    }

    public static void post(Context context, String url, HashMap<String, String> params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // FormBody url-encodes each pair into an application/x-www-form-urlencoded body, in the
        // map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    private static void send(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body must be read before close. A non-2xx body is discarded; for example, a
                // 404 with the message "Not Found" is delivered as "404 Not Found".
                final String body = ok ? response.body().string() : response.code() + " " + response.message();
                response.close();
                // Posting to the main handler lets the callback update views directly.
                mainHandler.post(() -> {
                    if (ok) callback.onSuccess(body);
                    else callback.onFailure(body);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations arrive here rather than in
                // onResponse.
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }
}
