/*
 * Drawing and hit tests both go through matrix. mappedCorners gives the picture's drawn corners
 * for the frame and controls, and the inverse maps a touch back into bitmap coordinates. A down
 * picks the mode (delete, scale or move) from where it lands. Moves then either shift the whole
 * view or scale and rotate the matrix about the picture's centre. The ViewListener hears each
 * editable toggle and each delete tap.
 */
package panda.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.callback.ViewListener;

/**
 * A movable sticker: a picture drawn from the view's top-left corner through its own matrix.
 * While editable it shows a frame with two round controls: one (at the corner given by
 * setControlLocation: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) scales and rotates
 * by dragging, the one at the opposite corner deletes. Dragging the picture moves the view itself,
 * which its caller places with setX/setY. A locked sticker lets touches through to the views below.
 */
public class ImageTouchView extends View {

    /**
     * Control radius in dp, converted to pixels once in the constructor.
     */
    private static final float CONTROL_DP = 14;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float controlRadius;
    private Bitmap bitmap;
    private int frameColor = Color.GRAY;
    private int controlLocation = 2;
    private boolean editable = true;
    private ViewListener viewListener;

    private static final int NONE = 0, MOVE = 1, SCALE = 2;
    private int mode = NONE;
    private float lastX, lastY;
    /**
     * A shared buffer that mappedCorners fills. Anyone keeping a corner must copy it out, as
     * corner does.
     */
    private final float[] corners = new float[8];

    public ImageTouchView(Context context) {
        super(context);
        controlRadius = CONTROL_DP * getResources().getDisplayMetrics().density;
        // The picture starts controlRadius in from the top-left, so a control circle on that
        // corner lies inside the view.
        matrix.setTranslate(controlRadius, controlRadius);
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setControlLocation(int location) {
        this.controlLocation = location;
        invalidate();
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    public void setDeleteViewOnclick(ViewListener listener) {
        this.viewListener = listener;
    }

    public boolean isEditable() {
        return editable;
    }

    /** Shows or hides the frame and controls and tells the listener through onToggled. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
        if (viewListener != null) {
            viewListener.onToggled(editable);
        }
    }

    /** The four corners of the picture as drawn: top-left, top-right, bottom-right, bottom-left. */
    private float[] mappedCorners() {
        // Needs a bitmap; every caller checks for null first.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
        return corners;
    }

    private PointF corner(int index) {
        float[] c = mappedCorners();
        return new PointF(c[index * 2], c[index * 2 + 1]);
    }

    private boolean near(PointF p, float x, float y) {
        // The hit area is 1.5 times the drawn radius. With 14 dp at density 2, the circle is 28 px
        // and a touch counts within 42 px.
        return Math.hypot(p.x - x, p.y - y) <= controlRadius * 1.5f;
    }

    private boolean onPicture(float x, float y) {
        // Mapping the touch back through the inverse tests it against the rotated, scaled outline
        // rather than a bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(p[0], p[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!editable) {
            return;
        }
        float[] c = mappedCorners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(controlRadius / 6);
        paint.setColor(frameColor);
        for (int i = 0; i < 4; i++) {
            // Wraps from the bottom-left back to the top-left to close the frame.
            int j = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Location modulo 4 picks the scale corner, and the opposite corner takes delete. Location
        // 2 puts scale bottom-right and delete top-left.
        PointF scale = corner(controlLocation % 4);
        paint.setColor(0xFF3D8AFF);
        canvas.drawCircle(scale.x, scale.y, controlRadius, paint);
        PointF delete = corner((controlLocation + 2) % 4);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(delete.x, delete.y, controlRadius, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(controlRadius / 4);
        // The white cross spans half the radius each way from the centre.
        float d = controlRadius / 2;
        canvas.drawLine(delete.x - d, delete.y - d, delete.x + d, delete.y + d, paint);
        canvas.drawLine(delete.x - d, delete.y + d, delete.x + d, delete.y - d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !editable) {
            // Touches then go to the views below.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested first, so where a small picture's controls overlap, a tap
                // deletes.
                if (near(corner((controlLocation + 2) % 4), x, y)) {
                    if (viewListener != null) {
                        viewListener.onDeleteviewonclick(this);
                    }
                    // The tap is consumed without setting a mode, so later moves in this gesture
                    // only redraw.
                    return true;
                } else if (near(corner(controlLocation % 4), x, y)) {
                    mode = SCALE;
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                } else {
                    // A miss is declined so the gesture can reach the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The view follows the finger, so the grabbed point keeps its place in it.
                    setX(getX() + x - lastX);
                    setY(getY() + y - lastY);
                    // lastX and lastY stay at the down position. Event coordinates are relative to
                    // the moved view, so the grab point remains the reference.
                    return true;
                } else if (mode == SCALE) {
                    float[] c = mappedCorners();
                    // The midpoint of the top-left and bottom-right corners is the picture's
                    // centre at any rotation.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    // The ratio of the finger's distances from the centre scales the picture, so
                    // 100 px to 120 px gives 1.2. Nothing scales while the finger is within
                    // controlRadius of the centre, and a zero start distance is skipped so it is
                    // never divided by.
                    if (before > 0 && after > controlRadius) {
                        matrix.postScale(after / before, after / before, cx, cy);
                    }
                    // The change in the finger's angle about the centre. A jump across ±180° gives
                    // a turn near ±360°, which lands in the same place.
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture so the next down picks a mode afresh.
                mode = NONE;
                return true;
        }
        // Other actions, such as a second pointer, are consumed and ignored.
        return true;
    }
}
