/*
 * Makes a two-colour picture in two passes. The first turns every pixel grey and averages the grey
 * of the mostly opaque ones; the second sets each pixel black or white against that average.
 */
package com.pridatra.npc.babydraw.filter;

import android.graphics.Color;

/**
 * Turns a picture into black and white: each pixel is laid on white (transparent parts become
 * white), turned grey, and set black when darker than the mean grey of its opaque part, else white.
 */
public class MonochromeFilter implements ImageFilter {

    @Override
    public ImageData process(ImageData imageData) {
        int width = imageData.getWidth();
        int height = imageData.getHeight();
        int[] grey = new int[width * height];
        long sum = 0;
        int counted = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = imageData.getPixel(x, y);
                int alpha = Color.alpha(color);
                // The luma weights add up to 1000, so pure white gives 255 and pure black gives 0.
                int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                // Blends the grey onto white by alpha: a grey of 100 gives 255 at alpha 0 and
                // stays 100 at alpha 255.
                int value = (luma * alpha + 255 * (255 - alpha)) / 255;
                grey[y * width + x] = value;
                if (alpha > 127) {
                    sum += value;
                    counted++;
                }
            }
        }
        // When no pixel has alpha above 127, the threshold falls back to 128.
        int threshold = counted == 0 ? 128 : (int) (sum / counted);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                imageData.setPixel(x, y, grey[y * width + x] < threshold ? Color.BLACK : Color.WHITE);
            }
        }
        return imageData;
    }
}
