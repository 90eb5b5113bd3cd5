/*
 * Decodes a file twice: a bounds-only pass reads its size, then a full pass decodes at a
 * power-of-two sample size. An unreadable file gives null.
 */
package com.solmelix.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos at a size the screen can hold: the longer side is sampled down to at most
 * MAX_SIDE pixels.
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Doubles until the longer side fits: a 4000 x 3000 photo gets sample 4 (4000/4 = 1000),
        // since 4000/2 = 2000 is still over 1280.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
