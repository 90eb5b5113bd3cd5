/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal, not served here): a GET with java.net on a
 * background thread (so the JVM's proxy setting applies) whose answer comes to the AjaxCallBack on
 * the main thread. Characters outside ASCII (and spaces) in the URL are sent percent-encoded as
 * UTF-8.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FinalHttp {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void get(final String url, final AjaxCallBack<T> callBack) {
        // Unlike afinal's FinalHttp, which calls the callback's onStart before sending and
        // onLoading while reading, this stub calls only onSuccess or onFailure.
        new Thread(() -> {
            int status = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                status = connection.getResponseCode();
                if (status / 100 != 2) {
                    String message = status + " " + connection.getResponseMessage();
                    connection.disconnect();
                    throw new IOException(message);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                final String body = out.toString("UTF-8");
                mainHandler.post(() -> callBack.onSuccess((T) body));
            } catch (final Exception e) {
                final int errorNo = status;
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callBack.onFailure(e, errorNo, message));
            }
        }).start();
    }

    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x7e || c <= 0x20) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
