/*
 * Keeps a picture's pixels as a row-major int array read from a mutable ARGB_8888 copy of the
 * source. Filters edit the array through getPixel and setPixel, and dstBitmap changes only when
 * applyChanges copies the array back.
 */
package com.pridatra.npc.babydraw.filter;

import android.graphics.Bitmap;

/**
 * A picture under a filter: srcBitmap is the given one, dstBitmap a mutable copy. Filters read
 * and set the pixels held here; applyChanges writes them into dstBitmap.
 */
public class ImageData {

    public Bitmap srcBitmap;
    public Bitmap dstBitmap;

    private final int width;
    private final int height;
    /**
     * Pixel (x, y) is at y * width + x, so in a 100-wide picture (3, 2) is index 203.
     */
    private final int[] colors;

    public ImageData(Bitmap bitmap) {
        srcBitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        dstBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        colors = new int[width * height];
        dstBitmap.getPixels(colors, 0, width, 0, 0, width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        return colors[y * width + x];
    }

    public void setPixel(int x, int y, int color) {
        colors[y * width + x] = color;
    }

    public void applyChanges() {
        dstBitmap.setPixels(colors, 0, width, 0, 0, width, height);
    }

    public Bitmap getResultBitmap() {
        return dstBitmap;
    }
}
