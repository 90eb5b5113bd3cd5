/*
 * Converts a picture into drawable strokes and feeds them to a SelfDrawView on a worker thread.
 * strokes shrinks the picture and marks each pixel as dark or light. It then flags the dark pixels
 * that sit on a boundary and walks chains of neighbouring boundary pixels into point lists, scaled
 * back to the original size. Chains with fewer than MIN_POINTS points are dropped.
 */
package com.pridatra.npc.babydraw.drawutil;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a black-and-white picture into strokes and has a SelfDrawView draw them: the outlines of
 * the dark areas (dark pixels beside a light one or the picture's edge) are followed pixel by
 * pixel into strokes, on a copy at most MAX_SIDE pixels across.
 */
public class BitmapTracer {

    /**
     * The longest side is at most 240 pixels. For example, 960x480 gives a scale of 0.25 and a
     * 240x120 copy.
     */
    private static final int MAX_SIDE = 240;
    private static final int MIN_POINTS = 3;
    /**
     * The first four offsets are the orthogonal neighbours used by the edge test, and the walk
     * uses all eight, trying orthogonal neighbours before diagonals.
     */
    private static final int[] DX = {1, 0, -1, 0, 1, -1, -1, 1};
    private static final int[] DY = {0, 1, 0, -1, 1, 1, -1, -1};

    /** Traces and draws on a background thread; the view's listeners are called there. */
    public static void trace(final SelfDrawView view, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The strokes are also computed on this worker thread. play receives the original
                // size, because the strokes are already in the original coordinates.
                view.play(strokes(bitmap), bitmap.getWidth(), bitmap.getHeight());
            }
        }, "BitmapTracer").start();
    }

    static List<float[]> strokes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Taking the minimum with 1 means a small picture is never enlarged.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        // Filtering is off, so scaling picks existing pixels rather than blending dark and light
        // into grey.
        Bitmap small = scale < 1f ? Bitmap.createScaledBitmap(bitmap, w, h, false) : bitmap;
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] dark = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // A pixel is dark when it is more than half opaque and its channels sum to below 384.
            // For example, grey 120,120,120 sums to 360 and is dark, while 130,130,130 sums to 390
            // and is light.
            dark[i] = Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 384;
        }
        boolean[] edge = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!dark[y * w + x]) continue;
                for (int d = 0; d < 4; d++) {
                    int nx = x + DX[d], ny = y + DY[d];
                    // Out-of-range neighbours count as light, so dark pixels on the picture's
                    // border are always edges.
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h || !dark[ny * w + nx]) {
                        edge[y * w + x] = true;
                        break;
                    }
                }
            }
        }
        List<float[]> strokes = new ArrayList<>();
        // Maps copy coordinates back to the original. At a scale of 0.25 each copy pixel spans 4
        // original pixels.
        float back = 1f / scale;
        // Scans in row order, and every edge pixel not yet used starts a new chain.
        for (int start = 0; start < edge.length; start++) {
            if (!edge[start]) continue;
            List<Integer> points = new ArrayList<>();
            int at = start;
            while (at >= 0) {
                // Each pixel is cleared as it is visited, so it belongs to at most one stroke and
                // the walk always ends.
                edge[at] = false;
                points.add(at);
                int x = at % w, y = at / w;
                at = -1;
                // Greedy: the walk takes the first still-flagged neighbour in offset order and
                // stops at a pixel with none left, so a branching outline yields several strokes.
                for (int d = 0; d < 8 && at < 0; d++) {
                    int nx = x + DX[d], ny = y + DY[d];
                    if (nx >= 0 && ny >= 0 && nx < w && ny < h && edge[ny * w + nx]) {
                        at = ny * w + nx;
                    }
                }
            }
            if (points.size() < MIN_POINTS) continue;
            float[] stroke = new float[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                // Adding 0.5 puts the point at the pixel's centre. For example, copy x 10 with a
                // factor of 4 becomes 42.
                stroke[2 * i] = (points.get(i) % w + 0.5f) * back;
                stroke[2 * i + 1] = (points.get(i) / w + 0.5f) * back;
            }
            strokes.add(stroke);
        }
        return strokes;
    }
}
