/*
 * Stand-in for SVGAPlayer's SVGAParser. parse fetches the URL (non-ASCII characters
 * percent-encoded) on a worker thread and reports on the main thread: onComplete with the file's
 * bytes in an SVGAVideoEntity, or onError when the fetch fails.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL encoded = new URL(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                            url.getPort(), url.getPath(), url.getQuery(), null).toASCIIString());
                    HttpURLConnection connection = (HttpURLConnection) encoded.openConnection();
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + encoded);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
                    mainHandler.post(() -> callback.onComplete(entity));
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(callback::onError);
                }
            }
        }.start();
    }
}
