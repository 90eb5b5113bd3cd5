/*
 * Produces a blurred, shrunken copy of its source bitmap. blur copies the scaled picture into an
 * int array and runs three pairs of horizontal and vertical box-blur passes, moving the data back
 * and forth between pixels and temp. It then writes the array into the mutable copy it returns.
 */
package com.pridatra.npc.babydraw.drawutil;

import android.graphics.Bitmap;

/**
 * Makes a blurred copy of a picture for a background: the picture is scaled down to at most
 * MAX_SIDE pixels across and box-blurred three times (close to a Gaussian) with the radius scaled
 * alike. The copy is small; a drawable stretches it.
 */
public class BlurHelper {

    private static final int MAX_SIDE = 160;

    /**
     * Only read, never changed. blur can be called repeatedly with different radii.
     */
    private final Bitmap source;

    public BlurHelper(Bitmap source) {
        this.source = source;
    }

    public Bitmap blur(int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        // The copy makes the bitmap mutable for setPixels. It also guarantees a new bitmap when
        // the scaling step hands back the source itself at a scale of 1.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius shrinks with the picture. For example, a radius of 25 on an 800-pixel-wide
        // picture becomes 5 at a scale of 0.2, and it is never below 1.
        int r = Math.max(1, Math.round(radius * scale));
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal pass: each of the h rows is w pixels long, with a step of 1 within a row
            // and w between rows. The result goes into temp.
            boxBlur(pixels, temp, w, h, r, 1, w);
            // Vertical pass with the roles swapped: w columns of h pixels, a step of w within a
            // column and 1 between columns. The result goes back into pixels, which therefore
            // holds the result after the loop.
            boxBlur(temp, pixels, h, w, r, w, 1);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * Blurs each line of `in` into `out`: `lines` lines of `length` pixels, `step` apart within a
     * line and `lineStep` apart from line to line, averaging 2 * radius + 1 pixels (edges repeat).
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // The window width. For example, a radius of 2 averages 5 pixels.
        int span = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums with the window around position 0, repeating the edge pixel for
            // negative indices.
            for (int i = -radius; i <= radius; i++) {
                int c = in[base + clamp(i, length) * step];
                // >>> 24 is needed for alpha because an opaque ARGB int is negative, and >> would
                // sign-extend it.
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (a / span) << 24 | (r / span) << 16 | (g / span) << 8 | (b / span);
                // A sliding window: the pixel entering at i + radius + 1 is added and the one
                // leaving at i - radius is dropped, so each pixel costs the same whatever the
                // radius.
                int add = in[base + clamp(i + radius + 1, length) * step];
                int drop = in[base + clamp(i - radius, length) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Clamping to the first or last index repeats the edge pixels beyond the ends of a line.
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
