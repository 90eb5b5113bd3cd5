/*
 * Touch events build the current DrawPath, which moves into shapes on the up. onDraw and
 * getBitmap(boolean) both go through drawContent. It paints the background colour, then the
 * picture scaled to fit and centred, then every finished shape and the live stroke. The listener
 * hears of size changes and of every change to shapes, the only state undo touches. Style values
 * are read when a stroke starts, so the colour and width setters take effect on the next down.
 */
package panda.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import panda.draw.pojo.DrawPath;
import panda.draw.pojo.DrawPoint;
import panda.draw.pojo.DrawShape;
import panda.draw.pojo.DrawStyle;

/**
 * A drawing surface: a background colour, an optional picture fitted into the view, and the
 * strokes drawn with a finger on top. Each stroke is a DrawShape with its own style, so a change of
 * colour or width applies to the next stroke; undo removes the last one.
 */
public class PaintView extends View {

    public interface OnDrawListener {
        void onSizeChanged(int width, int height);

        /**
         * Gets the view's live list, not a copy, after each added stroke and each undo.
         */
        void onShapesChanged(ArrayList<DrawShape> shapes);
    }

    private static final float TEXT_SIZE_SP = 18;

    private final ArrayList<DrawShape> shapes = new ArrayList<>();
    /**
     * Shapes are stored in view coordinates, so they are drawn through an identity matrix.
     */
    private final Matrix identity = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bitmapRect = new RectF();
    private DrawPath current;
    /**
     * Volatile because setBitmap may run on another thread; drawContent reads it once into a
     * local.
     */
    private volatile Bitmap bitmap;
    private int color = Color.BLACK;
    private int textColor = Color.BLACK;
    private int bgColor = Color.TRANSPARENT;
    private float strokeWidth = 1;
    private boolean paintEnable = true;
    private OnDrawListener onDrawListener;

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.onDrawListener = listener;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorFromRes(int colorRes) {
        setColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getColor() {
        return color;
    }

    /** The colour of text shapes. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorFromRes(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /** Width of the next strokes, in dp. */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** With painting off the view only shows its picture and lets touches through. */
    public void setPaintEnable(boolean paintEnable) {
        this.paintEnable = paintEnable;
    }

    /** May be called from any thread. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void undo() {
        if (!shapes.isEmpty()) {
            // Only a finished shape is removed; a stroke still under the finger stays.
            shapes.remove(shapes.size() - 1);
            invalidate();
            shapesChanged();
        }
    }

    /** The picture as shown, at the view's size; without the background only the strokes. */
    public Bitmap getBitmap(boolean withBackground) {
        // Bitmap.createBitmap refuses a zero size, so a view not yet laid out gives a 1 x 1
        // bitmap.
        Bitmap result = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(result), withBackground);
        return result;
    }

    private DrawStyle newStyle() {
        float density = getResources().getDisplayMetrics().density;
        // Width is in dp times density, so 4 at density 2.5 gives a 10 px stroke. Text size is 18
        // sp times scaledDensity.
        return new DrawStyle(color, strokeWidth * density, TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    private void shapesChanged() {
        if (onDrawListener != null) {
            onDrawListener.onShapesChanged(shapes);
        }
    }

    private void drawContent(Canvas canvas, boolean withBackground) {
        if (withBackground) {
            canvas.drawColor(bgColor);
            Bitmap picture = bitmap;
            // The picture is skipped before layout, when a zero width or height would give a zero
            // scale.
            if (picture != null && getWidth() > 0 && getHeight() > 0) {
                // Fit-centre: the smaller ratio keeps the whole picture visible. A 200 x 200
                // picture in a 1000 x 500 view gets scale min(5, 2.5) = 2.5 and the rect (250, 0,
                // 750, 500).
                float scale = Math.min(getWidth() / (float) picture.getWidth(), getHeight() / (float) picture.getHeight());
                float w = picture.getWidth() * scale, h = picture.getHeight() * scale;
                bitmapRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
                canvas.drawBitmap(picture, null, bitmapRect, bitmapPaint);
            }
        }
        for (DrawShape shape : shapes) {
            shape.draw(canvas, identity);
        }
        if (current != null) {
            // The stroke in progress is drawn last, over the finished ones.
            current.draw(canvas, identity);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onDrawListener != null) {
            onDrawListener.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!paintEnable) {
            // Returning false lets the touch go to the views behind.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DrawPath(event.getX(), event.getY(), newStyle());
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Batched intermediate samples are added first so fast strokes keep their
                    // shape.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        current.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // A stroke that never moved becomes a DrawPoint at the up position, since a
                    // path holding only its moveTo draws nothing.
                    shapes.add(current.isPoint() ? new DrawPoint(event.getX(), event.getY(), newStyle()) : current);
                    current = null;
                    shapesChanged();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without telling the listener, because shapes is
                // unchanged.
                current = null;
                break;
        }
        // Redraws after every event so the live stroke follows the finger.
        invalidate();
        return true;
    }
}
