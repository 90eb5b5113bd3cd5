/*
 * A base for screens that fixes the order of setup in onCreate and offers static bitmap helpers
 * for saved drawings. Subclasses supply getLayoutId and override only the empty hooks they need.
 * initBaseData and initStatusBar run before the layout exists, and the view and data hooks run
 * after ButterKnife has bound the fields. Back presses route through onPressBack, so a subclass
 * can intercept them. processImageFile decodes a saved file on a new thread, flattens it onto
 * white through prepareBitmap and fillBackground, rewrites it, and posts the path back to the main
 * thread.
 */
package com.pridatra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.ResultCallback;
import butterknife.ButterKnife;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the content screens. onCreate sets the layout of getLayoutId, binds the ButterKnife
 * views, then calls the hooks, which subclasses override in either naming style: initView or
 * initViews, then initData and loadData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseData();
        initStatusBar();
        // Must come before ButterKnife.bind, which looks up the views in the content view just
        // set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initViews();
        initData();
        loadData();
    }

    protected void initBaseData() {
    }

    protected void initStatusBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only if onPressBack calls finish.
        onPressBack();
    }

    protected void onPressBack() {
        finish();
    }

    protected void exitPage() {
        finish();
    }

    protected void finishPage() {
        finish();
    }

    /** Delivers result to callback on the main thread, later. */
    protected void postCallback(final Object result, final ResultCallback callback) {
        // Always queued, even when already on the main thread, so the callback runs after the
        // current code returns.
        mainHandler.post(() -> callback.onResult(result));
    }

    /** Delivers result to callback on the main thread: now when called there, else posted. */
    protected void runCallback(final Object result, final ResultCallback callback) {
        runOnUiThread(() -> callback.onResult(result));
    }

    protected void postOnMain(final Object result, final ResultCallback callback) {
        postCallback(result, callback);
    }

    /** processImageFile for a drawing this screen saved. */
    protected void processImage(String path, ResultCallback callback) {
        processImageFile(path, callback);
    }

    /**
     * Makes the saved drawing at path ready to colour in: on a worker thread it puts the picture
     * on white (prepareBitmap) and writes it back to path; then it delivers path on the main
     * thread. A file that cannot be read or written is delivered as it is.
     */
    public static void processImageFile(final String path, final ResultCallback callback) {
        // Starts a new thread for each call, with no pooling.
        new Thread(() -> {
            Bitmap bitmap = null;
            try (FileInputStream in = new FileInputStream(path)) {
                // decodeStream returns null for data that is not an image, and then the file is
                // left untouched.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("BaseActivity", "cannot read " + path, e);
            }
            if (bitmap != null) {
                // The input stream is already closed at this point. Opening the same path for
                // output truncates the file, which is only allowed because the whole image was
                // read first.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    prepareBitmap(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Log.w("BaseActivity", "cannot write " + path, e);
                }
            }
            // The path is delivered even when reading or writing failed, so the caller always
            // continues.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(path));
        }).start();
    }

    /** A captured drawing on white paper: what is transparent in it comes out white. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        // Transparent and partly transparent pixels are blended over opaque white.
        return fillBackground(Color.WHITE, bitmap);
    }

    /** A copy of bitmap with every pixel of colour from turned to colour to. */
    public static Bitmap replaceColor(Bitmap bitmap, int from, int to) {
        // Matches exact ARGB values, so alpha must match too. For example, from 0xFF000000 does
        // not match a half-transparent black such as 0x80000000.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == from) {
                pixels[i] = to;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** bitmap cut down to the smallest rectangle that holds all its non-transparent pixels. */
    public static Bitmap adjustBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Starts with an empty box: left and top sit past the far edges, and right and bottom at
        // -1. Any visible pixel then widens the box around itself.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // If no pixel is visible, the original bitmap is returned rather than a copy.
        if (right < 0) {
            return bitmap;
        }
        // Example: visible pixels only at x 10 to 19 and y 5 to 8 give a 10 by 4 bitmap taken from
        // (10, 5).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** A new picture of the same size: colour, with bitmap drawn over it. */
    public static Bitmap fillBackground(int color, Bitmap bitmap) {
        // Always ARGB_8888 and the same size as the input, whatever the input's config.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        // Drawn at the origin with no Paint, so the picture's alpha blends over the background
        // colour.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
