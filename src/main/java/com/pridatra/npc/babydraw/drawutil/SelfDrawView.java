/*
 * Animates a list of strokes onto white paper. play, running on a background thread, appends
 * points to a shared Path and calls postInvalidate roughly every FRAME_MILLIS. onDraw, on the main
 * thread, fits the picture into the view and draws the path so far. The Path and the picture size
 * are guarded by synchronizing on drawn. The volatile run counter lets a newer play, or the view
 * being detached, cancel an older loop at its next point.
 */
package com.pridatra.npc.babydraw.drawutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws traced strokes one after another on white paper, as a hand would, in about DRAW_MILLIS.
 * The strokes are given in the coordinates of a picture of the given size, which is fitted into
 * the view. play runs on the caller's (background) thread and calls the listeners there.
 */
public class SelfDrawView extends View {

    private static final long DRAW_MILLIS = 2500;
    private static final long FRAME_MILLIS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path drawn = new Path();
    private int pictureWidth;
    private int pictureHeight;
    /**
     * A run number: each play takes a fresh value and keeps looping only while the counter still
     * equals it.
     */
    private volatile int run;

    private OnFinishDrawListener finishDrawListener;
    private OnDrawStartListener drawStartListener;

    public SelfDrawView(Context context) {
        this(context, null);
    }

    public SelfDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setFinishDrawListener(OnFinishDrawListener listener) {
        finishDrawListener = listener;
    }

    public void setOnDrawStartLinstenner(OnDrawStartListener listener) {
        drawStartListener = listener;
    }

    /**
     * Draws the strokes (each x0,y0,x1,y1,... in a width x height picture) point by point. A newer
     * play, or the view leaving its window, ends this one without the finish call.
     */
    public void play(List<float[]> strokes, int width, int height) {
        // Taking a new number makes any earlier play still looping stop at its next point.
        final int thisRun = ++run;
        int points = 0;
        for (float[] stroke : strokes) {
            points += stroke.length / 2;
        }
        // DRAW_MILLIS / FRAME_MILLIS is 156 in long division. For example, 3000 points give
        // ceil(19.2) = 20 points per frame, while 100 points give 1 per frame and finish in about
        // 1.6 s.
        int perFrame = (int) Math.max(1, Math.ceil(points / (double) (DRAW_MILLIS / FRAME_MILLIS)));
        synchronized (drawn) {
            // Reset under the lock so onDraw never sees a half-cleared path. The sizes are at
            // least 1, which keeps onDraw's division well defined.
            drawn.reset();
            pictureWidth = Math.max(1, width);
            pictureHeight = Math.max(1, height);
        }
        if (drawStartListener != null) {
            drawStartListener.onDrawStart();
        }
        // Shows blank white paper before the first point is added.
        postInvalidate();
        int inFrame = 0;
        for (float[] stroke : strokes) {
            for (int i = 0; i + 1 < stroke.length; i += 2) {
                // Checked before every point, so a cancelled run stops within one point.
                if (thisRun != run) {
                    return;
                }
                synchronized (drawn) {
                    // The first point of each stroke starts a new subpath, so no line joins one
                    // stroke to the next.
                    if (i == 0) {
                        drawn.moveTo(stroke[i], stroke[i + 1]);
                    } else {
                        drawn.lineTo(stroke[i], stroke[i + 1]);
                    }
                }
                if (++inFrame >= perFrame) {
                    inFrame = 0;
                    postInvalidate();
                    try {
                        // The thread sleeps only after a full frame's worth of points.
                        Thread.sleep(FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the run without the finish callback.
                        return;
                    }
                }
            }
        }
        postInvalidate();
        // Rechecked, so a run superseded after its last point does not report a finish.
        if (thisRun == run && finishDrawListener != null) {
            finishDrawListener.onDrawFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Bumping the counter stops any running play loop once the view leaves its window.
        run++;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (drawn) {
            // pictureWidth stays 0 until the first play, and until then nothing is drawn, not even
            // the white paper.
            if (pictureWidth == 0) {
                return;
            }
            canvas.drawColor(Color.WHITE);
            // The smaller ratio keeps the whole picture inside the view. For example, a 480x240
            // picture in a 1080x1080 view scales by 2.25 and is shifted down (1080 - 540) / 2 =
            // 270.
            float scale = Math.min(getWidth() / (float) pictureWidth, getHeight() / (float) pictureHeight);
            // A scale of 0 or less means the view has no size yet, for example before layout.
            if (scale <= 0) {
                return;
            }
            canvas.save();
            canvas.translate((getWidth() - pictureWidth * scale) / 2, (getHeight() - pictureHeight * scale) / 2);
            canvas.scale(scale, scale);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density / scale);
            canvas.drawPath(drawn, paint);
            canvas.restore();
        }
    }
}
