/*
 * A flood fill on an image view. setImageBitmap keeps a private mutable copy, and each tap-down is
 * mapped from view coordinates to that copy's pixels. fill then recolours the connected region in
 * place before the view is redrawn. The fill colour is read at tap time, so setColor affects only
 * later taps. release drops and recycles the copy.
 */
package com.solmelix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture to colour in: a tap fills the area around the tapped point, all the touching pixels of
 * (nearly) the tapped colour, with the current colour. Lines of another colour bound the area.
 */
public class ColourImageView extends AppCompatImageView {

    /** How far a pixel's channels may lie from the tapped colour's and still be filled. */
    private static final int TOLERANCE = 48;

    private Bitmap bitmap;
    private int color = Color.RED;

    public ColourImageView(Context context) {
        super(context);
    }

    public ColourImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Shows a copy of bm that the taps then fill. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // setPixels needs a mutable ARGB_8888 copy, and the copy leaves the caller's bitmap
        // untouched.
        bitmap = bm == null ? null : bm.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(bitmap);
    }

    /** Lets the picture go; the view shows nothing after. */
    public void release() {
        Bitmap old = bitmap;
        bitmap = null;
        // The field and the drawable are cleared before recycling, so neither a tap nor a draw
        // reaches the recycled bitmap.
        setImageDrawable(null);
        if (old != null) {
            old.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && bitmap != null) {
            // Padding is removed first, then the inverted image matrix undoes the scale type's
            // scaling and offset. For example, with a matrix that scales by 2, a tap at (100, 60)
            // in the content area maps to pixel (50, 30).
            float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            Matrix toBitmap = new Matrix();
            getImageMatrix().invert(toBitmap);
            toBitmap.mapPoints(point);
            int x = (int) point[0], y = (int) point[1];
            if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                fill(x, y);
                invalidate();
            }
        }
        // Every event is consumed so the view keeps getting the gesture, but only the down fills.
        return true;
    }

    private void fill(int x0, int y0) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y0 * w + x0];
        // Tapping an area already in the current colour leaves the picture as it is.
        if (seed == color) {
            return;
        }
        // Each index is marked seen before it is pushed, so it is pushed at most once and the w *
        // h stack can't overflow.
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y0 * w + x0;
        seen[y0 * w + x0] = true;
        while (top > 0) {
            int i = stack[--top];
            pixels[i] = color;
            int x = i % w, y = i / w;
            // These are the four neighbours. -1 marks a step past the picture's edge, so x = 0 has
            // no left neighbour and rows don't wrap.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                // Neighbours are compared with the tapped colour, not with the already recoloured
                // pixel, so the fill stops at lines whose colour differs by more than TOLERANCE.
                if (n >= 0 && !seen[n] && near(pixels[n], seed)) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static boolean near(int a, int b) {
        // Every channel, alpha included, must lie within TOLERANCE. With 48, a seed of red 200
        // takes reds from 152 to 248.
        return Math.abs(Color.alpha(a) - Color.alpha(b)) <= TOLERANCE
                && Math.abs(Color.red(a) - Color.red(b)) <= TOLERANCE
                && Math.abs(Color.green(a) - Color.green(b)) <= TOLERANCE
                && Math.abs(Color.blue(a) - Color.blue(b)) <= TOLERANCE;
    }
}
