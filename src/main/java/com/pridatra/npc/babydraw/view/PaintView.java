/*
 * A freehand drawing surface that records finger strokes into a Path and commits them to an
 * offscreen bitmap of the size given at construction. Touch events extend the path and trigger
 * redraws; onDraw paints the bitmap and then the live path over it. On finger up the path is drawn
 * onto the bitmap and the optional ImageCallback gets onStrokeDrawn. clear wipes both and reports
 * onCleared, and getPaintBitmap exports the bitmap scaled to 320x480.
 */
package com.pridatra.npc.babydraw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.pridatra.callback.ImageCallback;

public class PaintView extends View {

    private Path path;
    private Paint paint;
    private int width, height;
    private Canvas canvas;
    private Bitmap bitmap;
    private float lastX, lastY;

    /**
     * Optional; every call checks it for null first.
     */
    ImageCallback listener;

    public PaintView(Context context, int width, int height) {

        super(context);

        this.width = width;
        this.height = height;
        init();
    }

    private void init() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        path = new Path();

        // Allocated once from the constructor's sizes; both must be positive or createBitmap
        // throws. ARGB_8888 keeps an alpha channel, so cleared areas are transparent.
        bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }


    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {

        int width = origin.getWidth();
        int height = origin.getHeight();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 1080x1920 source
        // gives factors 320/1080 ≈ 0.296 and 480/1920 = 0.25.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap
                .createBitmap(origin, 0, 0, width, height, matrix, true);

        return newBM;
    }

    public void clear() {

        if (canvas != null) {

            path.reset();
            // CLEAR mode zeroes every pixel whatever color is passed, leaving the bitmap fully
            // transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
            if (listener !=null){
                listener.onCleared();
            }
        }
    }

    public Bitmap getPaintBitmap() {

        // Always 320x480, whatever the view's size.
        return scaleBitmap(bitmap, 320, 480);
    }

    /**
     * Returns the live path itself, so any change a caller makes shows on the next draw.
     */
    public Path getPath() {

        return this.path;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(bitmap, 0, 0, null);
        // The live path is drawn over the committed bitmap, so the stroke in progress shows before
        // the finger lifts.
        canvas.drawPath(path, paint);
    }

    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                lastX = x;
                lastY = y;
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:

                lastX = x;
                lastY = y;
                // The control point equals the end point, so each move adds what is in effect a
                // straight segment to the new touch point.
                path.quadTo(x, y, x, y);
                break;

            case MotionEvent.ACTION_UP:

                // commit the stroke to the backing bitmap
                canvas.drawPath(path, paint);

                if (listener !=null){
                    listener.onStrokeDrawn();
                }
                break;

        }
        invalidate();

        // Returning true claims the gesture; without it the view would not get the MOVE and UP
        // events that follow DOWN.
        return true;
    }

    public void setOnDarwLinstener(ImageCallback callback) {

        this.listener = callback;
    }



}
