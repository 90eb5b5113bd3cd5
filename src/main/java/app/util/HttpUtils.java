package app.util;

import app.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HttpUtils {

    /**
     * The callback is reached only through the two Callback overrides below. onResponse passes on a
     * string and onFailure passes the IOException unchanged.
     */
    public static void get(String url, final StringCallback callback){
        Request request = new Request.Builder().url(url).get().build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }
        });
    }
}
