/*
 * A color picker drawn as a hue ring around a triangle whose corners, as draw weighs them, are the
 * pure hue, white and black. The outer view holds the shared state (hue, saturation and whiteness,
 * with blackness as the rest of 1), and both inner selectors read and change it. onMeasure sizes
 * the view, then sets the ring radii and fits the triangle inside the ring; onTouchEvent offers
 * each pointer to the ring first, then the triangle. After any touch change the triangle is
 * recomputed, listeners get getColor and the view redraws, while setColor only sets the state and
 * redraws.
 */
package panda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ColorUtils;
import app.util.HueGradient;

import java.util.ArrayList;

public class ColorView extends View {

    /**
     * Called with the new getColor value after every touch the ring or triangle accepts; setColor
     * does not call it.
     */
    public interface OnColorChangeListener {
        void onColorChanged(int newColor);
    }

    /**
     * 三角和色环的状态是相关的，不能独立地选择三角和色环。
     */

    class RingSelector {
        /**
         * Pixel radii set from onMeasure through setRadii; a touch down counts only when its
         * distance from the view center lies between them, edges included.
         */
        float innerRadius;
        float outerRadius;
        private Path ringPath;
        private Paint ringPaint;
        /**
         * Pointer that started on the ring; moves from other pointers are ignored, and
         * INVALID_POINTER_ID means no drag.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;

        boolean touchDown(float x, float y, int id) {
            return handleTouch(x, y, id, true);
        }

        boolean touchMove(float x, float y, int id) {
            return handleTouch(x, y, id, false);
        }

        /**
         * Returns true only if id owned the ring drag, which then ends.
         */
        boolean onPointerUp(int id) {
            if (activePointerId != id) {
                return false;
            }
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            return true;
        }

        void draw(Canvas canvas) {
            canvas.drawPath(ringPath, ringPaint);
            // 为了让x点与圆的右边对齐，offset应该是(inner + outer) / 2
            double r = (innerRadius + outerRadius) / 2D;
            // Hue is a fraction of a turn and screen y points down, so the angle runs clockwise:
            // hue 0.25 gives theta = π/2 and puts the handle straight below the center.
            double theta = 2 * Math.PI * hue;
            float cx = (float) (getWidth() / 2d + r * Math.cos(theta));
            float cy = (float) (getHeight() / 2d + r * Math.sin(theta));
            canvas.drawCircle(
                    cx,
                    cy,
                    handleRadius,
                    strokePaint);
        }

        /**
         * A down must land inside the annulus and then claims the ring; a move must come from that
         * pointer but is not range-checked, so the drag keeps steering the hue from anywhere in
         * the view. The hue is the touch angle around the center as a fraction of a turn: a touch
         * straight above gives atan2 = -π/2, so -0.25, lifted to 0.75.
         */
        boolean handleTouch(float x, float y, int id, boolean down) {
            if (!down && activePointerId != id) {
                return false;
            }
            float rx = x - getWidth() / 2f;
            float ry = y - getHeight() / 2f;
            if (down) {
                float sq = rx * rx + ry * ry;
                if (sq < innerRadius * innerRadius) {
                    return false;
                }
                if (sq > outerRadius * outerRadius) {
                    return false;
                }
                activePointerId = id;
            }
            hue = (float) (Math.atan2(ry, rx) / (Math.PI * 2));
            if (hue < 0) {
                hue += 1; // 归一化
            }
            // The triangle's corners turn with the hue, so they are recomputed before the redraw.
            triangleSelector.computeTriangle();
            // requestLayout runs onMeasure again, which rebuilds the ring shader and refits the
            // triangle.
            requestLayout();
            invalidate();
            for (OnColorChangeListener listener : colorListeners) {
                listener.onColorChanged(getColor());
            }
            return true;
        }

        /**
         * Outer radius comes first; the shader and ring path depend on both radii and the measured
         * size, so they are rebuilt here.
         */
        void setRadii(float outer, float inner) {
            outerRadius = outer;
            innerRadius = inner;
            rebuildShader();
            requestLayout();
            invalidate();
        }

        void rebuildShader() {
            // With stopCount 6, slots 0 to 5 take positions 0, 1/6, ..., 5/6 and slot 6 repeats
            // slot 0, so the sweep ends on the color it started with.
            int[] allColors = new int[HueGradient.stopCount() + 1]; // 首尾颜色相接
            for (int i = 0; i < HueGradient.stopCount(); i++) {
                float pos = 1f * i / HueGradient.stopCount();
                allColors[i] = ColorUtils.floatsToArgb(HueGradient.redAt(pos), HueGradient.greenAt(pos), HueGradient.blueAt(pos));
            }
            allColors[HueGradient.stopCount()] = allColors[0];
            // The colors are evenly spaced because positions is null. The center uses the size
            // just measured.
            SweepGradient sweepGradient = new SweepGradient(
                    getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, allColors, null);
            ringPaint = new Paint();
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setShader(sweepGradient);

            ringPath = new Path();
            // Two concentric circles in the same direction; with the even-odd fill rule below,
            // only the band between them is painted.
            ringPath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, outerRadius, Path.Direction.CW);
            ringPath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, innerRadius, Path.Direction.CW);
            ringPath.setFillType(Path.FillType.EVEN_ODD); // 形成环形区域的关键就在这
        }
    }

    /**
     * Works in local units where the view center is the origin and the ring's inner radius is 1,
     * so the three corners lie on the unit circle 120 degrees apart; only updateGradient and draw
     * convert to pixels. Corner 0 carries the saturation weight, corner 1 whiteness and corner 2
     * blackness.
     */
    class TriangleSelector {
        Paint fillPaint;
        Path trianglePath;
        float centerX; // 这一组数值，是根据View的上下左右坐标换算出来的、实际的坐标信息
        float centerY;
        float radius;

        // (x0, y0) 位于色相角2πH处
        // (x2, y2) = (-0.5x0 - sqrt(3)y0/2, 根号3x0/2 - 0.5y0)
        // (x1, y1) = (-0.5x2 - sqrt(3)y2/2, 根号3x2/2 - 0.5y2)
        // 首先对该三角形做归一化，把坐标转换到-1~1的坐标系，
        // 然后根据放置于三角形中心的块的坐标、计算内部值。
        // 然后根据(轴系1到轴系2的线性变换)，把三角形放置于控件的中心，
        // 然后根据触摸事件或者RingSelector里面计算的H值，快速地刷新三角的位置和渐变色。
        float vertex0X, vertex0Y;
        float vertex1X, vertex1Y;
        float vertex2X, vertex2Y;
        // 等于-1的时候handleTouch不改变色相，防止突然跳色。
        private int activeVertex = -1;
        /**
         * Pointer that started inside the triangle; continueDrag has no effect for any other.
         */
        int activePointerId = MotionEvent.INVALID_POINTER_ID;

        TriangleSelector() {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            trianglePath = new Path();
        }

        /**
         * The result is dropped: a pointer that does not own the triangle simply changes nothing.
         */
        void continueDrag(float x, float y, int pointerId) {
            handleTouch(x, y, pointerId, false);
        }

        /**
         * Refuses, returning false, a touch outside the triangle, so the pointer is not taken.
         */
        boolean tryStartDrag(float x, float y, int pointerId) {
            return handleTouch(x, y, pointerId, true);
        }

        /**
         * Turns the touch into barycentric weights of the three corners, saturation for corner 0,
         * whiteness for corner 1 and blackness for corner 2, summing to 1. At the center (local 0,
         * 0) each weight is 1/3; a weight below 0 means the touch is past the edge opposite that
         * corner.
         */
        boolean handleTouch(float x, float y, int pointerId, boolean force_activation) {
            if (force_activation || activePointerId == pointerId) {
                float localX = toLocalX(x);
                float localY = toLocalY(y);
                float c = vertex1Y - vertex2Y;
                float d = vertex2X - vertex1X;
                float e = vertex2Y - vertex0Y;
                float f = vertex0X - vertex2X;
                // Twice the triangle's signed area; with the corners on the unit circle 120
                // degrees apart its size is about 2.6 whatever the hue.
                float denominator = c * f - d * e;
                float saturation = (c * (localX - vertex2X) + d * (localY - vertex2Y)) / denominator;
                float whiteness = (e * (localX - vertex2X) + f * (localY - vertex2Y)) / denominator;
                float blackness = 1 - saturation - whiteness;
                if (force_activation) {
                    if (!(saturation >= 0 && whiteness >= 0 && blackness >= 0)) {
                        return false;
                    }
                    activePointerId = pointerId;
                }
                // Back inside the triangle the drag moves only the handle and stops turning the
                // hue.
                if (saturation >= 0 && whiteness >= 0 && blackness >= 0) {
                    // 如果是拖内部的小球，要看他有没有超出边界
                    activeVertex = -1;
                }
                // 约束，超出范围时切换到边上
                if (whiteness <= 0 && blackness <= 0) {
                    // Past corner 0, where both other weights are at most 0, the handle snaps onto
                    // that corner and activeVertex makes the hue follow the touch angle below.
                    activeVertex = 0;
                    saturation = 1;
                    whiteness = 0;
                    blackness = 0;
                }
                if (saturation <= 0 && blackness <= 0) {
                    activeVertex = 1;
                    saturation = 0;
                    blackness = 0;
                    whiteness = 1;
                }
                if (saturation <= 0 && whiteness <= 0) {
                    activeVertex = 2;
                    saturation = 0;
                    whiteness = 0;
                    blackness = 1;
                }
                // Past the edge opposite corner 2 the excess is taken equally from the other two,
                // keeping the sum 1. Example: 0.7, 0.5, -0.2 becomes 0.6, 0.4, 0.
                if (blackness < 0) {
                    float delta = blackness / 2;
                    saturation += delta;
                    whiteness += delta;
                }
                // Blackness is not stored but rederived as 1 - saturation - whiteness, so it
                // absorbs the other half. Example: 0.6, -0.2, 0.6 becomes 0.5, 0, 0.5.
                if (whiteness < 0) {
                    float delta = whiteness / 2;
                    saturation += delta;
                    whiteness = 0;
                }
                // Likewise past the edge opposite corner 0, whiteness and the rederived blackness
                // each take half.
                if (saturation < 0) {
                    float delta = saturation / 2;
                    whiteness += delta;
                    saturation = 0;
                }
                // Stores the weights in the view's shared state, each held to [0, 1].
                ColorView.this.saturation = Math.max(0f, Math.min(1f, saturation));
                ColorView.this.whiteness = Math.max(0f, Math.min(1f, whiteness));
                // activeVertex stays set until a touch lands inside again, so once a drag has
                // passed a corner it keeps turning the triangle even while the handle sits on an
                // edge.
                if (activeVertex != -1) {
                    // Corner 2 lies 2π/3 and corner 1 lies 4π/3 ahead of corner 0, and adding k *
                    // 2π/3 to the touch angle equals subtracting corner k's lead modulo a full
                    // turn, so that corner lands under the touch. Example: corner 0 with the touch
                    // straight right of center (angle 0) gives hue 0.
                    hue = (float) ((Math.atan2(localY, localX) + activeVertex * Math.PI * 2 / 3) / (2 * Math.PI));
                    // Wraps into [0, 1); the sum can be negative, e.g. -0.25 becomes 0.75.
                    hue = (float) (hue - Math.floor(hue));
                    computeTriangle();
                }
                // Listeners hear every accepted touch, whether or not the weights changed.
                for (OnColorChangeListener listener : colorListeners) {
                    listener.onColorChanged(getColor());
                }
                requestLayout();
                invalidate();
                return true;
            }
            return false;
        }

        float toLocalX(float x) {
            // One local unit is radius pixels: with centerX 300 and radius 240, view x 420 gives
            // 0.5, and toViewX(0.5) gives 420 back.
            return (x - centerX) / radius;
        }

        float toLocalY(float y) {
            return (y - centerY) / radius;
        }

        float toViewX(float localX) {
            return radius * localX + centerX;
        }

        float toViewY(float localY) {
            return radius * localY + centerY;
        }

        // 当metrics变了，应调用该方法调整位置信息
        void updateLayout(float radius) {
            // Uses the size just measured, as rebuildShader does.
            centerX = getMeasuredWidth() / 2f;
            centerY = getMeasuredHeight() / 2f;
            // The caller passes the ring's inner radius, so the corners touch the inside of the
            // ring.
            this.radius = radius;
            // The corners stay put in local units but their pixel positions moved, so the path and
            // shaders are rebuilt.
            updateGradient();
        }

        /**
         * Corner 0 is at the hue angle on the unit circle, and the fixed matrix turns a point by
         * 120 degrees, giving corner 2 from corner 0 and corner 1 from corner 2. Example: hue 0
         * gives (1, 0), then (-0.5, 0.866) for corner 2 and (-0.5, -0.866) for corner 1.
         */
        void computeTriangle() {
            final float sqrt3_2 = (float) (Math.sqrt(3) / 2);
            vertex0X = (float) Math.cos(hue * 2f * Math.PI);
            vertex0Y = (float) Math.sin(hue * 2f * Math.PI);
            vertex2X = -0.5f * vertex0X - sqrt3_2 * vertex0Y;
            vertex2Y = +sqrt3_2 * vertex0X - 0.5f * vertex0Y;
            vertex1X = -0.5f * vertex2X - sqrt3_2 * vertex2Y;
            vertex1Y = +sqrt3_2 * vertex2X - 0.5f * vertex2Y;

            updateGradient();
        }

        void updateGradient() {
            // rewind clears the previous outline so only the current triangle is filled.
            trianglePath.rewind();
            trianglePath.moveTo(toViewX(vertex0X), toViewY(vertex0Y));
            trianglePath.lineTo(toViewX(vertex1X), toViewY(vertex1Y));
            trianglePath.lineTo(toViewX(vertex2X), toViewY(vertex2Y));
            trianglePath.close();
            // Runs from corner 0 to -v0/2, the midpoint of the opposite edge, fading from the hue
            // color to black; CLAMP holds the end colors beyond those points.
            Shader hueShader = new LinearGradient(
                    toViewX(vertex0X), toViewY(vertex0Y),
                    toViewX(-vertex0X / 2f), toViewY(-vertex0Y / 2f),
                    HueGradient.colorAt(hue), Color.BLACK, Shader.TileMode.CLAMP);
            // The same from corner 1 to the midpoint of its opposite edge, white to black.
            Shader whiteShader = new LinearGradient(
                    toViewX(vertex1X), toViewY(vertex1Y),
                    toViewX(-vertex1X / 2f), toViewY(-vertex1Y / 2f),
                    Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            // ADD sums the two gradients channel by channel, so the hue shows near corner 0, white
            // near corner 1, and black at corner 2, where both have faded.
            Shader shader = new ComposeShader(hueShader, whiteShader, PorterDuff.Mode.ADD);
            fillPaint.setShader(shader);
        }

        void draw(Canvas canvas) {
            canvas.drawPath(trianglePath, fillPaint);
            // Rederived rather than stored, so the three weights always sum to 1 here.
            float blackness = 1 - saturation - whiteness;
            // The handle sits at the weighted average of the corners; with 1/3 each it lands at
            // the center.
            float cx = saturation * vertex0X + whiteness * vertex1X + blackness * vertex2X;
            float cy = saturation * vertex0Y + whiteness * vertex1Y + blackness * vertex2Y;

            canvas.drawCircle(
                    toViewX(cx),
                    toViewY(cy),
                    handleRadius,
                    strokePaint);
        }

        /**
         * A pointer that did not start the drag leaves it running.
         */
        void onPointerUp(int id) {
            if (activePointerId == id) {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
            }
        }
    }

    /**
     * Called in the order they were added.
     */
    private ArrayList<OnColorChangeListener> colorListeners;
    private final RingSelector ringSelector;
    private final TriangleSelector triangleSelector;
    /**
     * A fraction of a turn; touches keep it in [0, 1).
     */
    private float hue;
    private float saturation;
    private float whiteness; // 1 - saturation - whiteness = blackness
    /**
     * Shared by both handles; its width is set in onMeasure.
     */
    private final Paint strokePaint;

    /**
     * Set in onMeasure to 1/64 of the shorter side, so it is 0 until the first measure.
     */
    private float handleRadius;


    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws in a software layer rather than a hardware one; the triangle's paint is a
        // ComposeShader of two LinearGradients.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        colorListeners = new ArrayList<>();
        triangleSelector = new TriangleSelector();
        // The vertices for hue 0, so the triangle shows and takes touches before any color is set.
        triangleSelector.computeTriangle();
        ringSelector = new RingSelector();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        // hsv holds the three channel values argbToFloats fills in; the lines below take the hue
        // from them and their min and max.
        float[] hsv = ColorUtils.argbToFloats(color, new float[3]);
        // 算一下HSV颜色，然后显示。
        hue = HueGradient.rgbToHue(hsv[0], hsv[1], hsv[2]);
        // Whiteness is the smallest channel and saturation the spread up to the largest. Example:
        // channels 1, 0.5 and 0.2 give whiteness 0.2 and saturation 0.8, leaving blackness 0.
        whiteness = Math.min(Math.min(hsv[0], hsv[1]), hsv[2]);
        saturation = Math.max(Math.max(hsv[0], hsv[1]), hsv[2]) - whiteness;
        // requestLayout 和 invalidate 是 Android的两个函数
        // invalidate会要求下次屏幕刷新时重画。但我们要更新layout。
        triangleSelector.computeTriangle();
        // No listener is called here, unlike after a touch.
        requestLayout();
        invalidate();
    }

    public int getColor() {
        float red = HueGradient.redAt(hue);
        float green = HueGradient.greenAt(hue);
        float blue = HueGradient.blueAt(hue);
        // Each channel is the hue's channel scaled by saturation and lifted by whiteness: with
        // saturation 0.8 and whiteness 0.2, a hue channel of 1 gives 1 and one of 0 gives 0.2.
        red = red * saturation + whiteness;
        green = green * saturation + whiteness;
        blue = blue * saturation + whiteness;
        return ColorUtils.floatsToArgb(red, green, blue);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void addOnColorChangeListener(OnColorChangeListener listener) {
        colorListeners.add(listener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ring is drawn first, so the triangle and its handle paint over it.
        ringSelector.draw(canvas);
        triangleSelector.draw(canvas);
    }

    /**
     * An exact height is used as given, and an at-most width is then capped by it. Otherwise the
     * height defaults to 1296 px, capped by an at-most height, and an at-most or unspecified width
     * makes the view square. Example: at most 1080 wide and at most 1920 high give a preferred
     * height of 1296, then a 1080 by 1080 square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        //Measure Height
        if (heightMeasureMode == MeasureSpec.EXACTLY) {
            //Must be this size
            if (widthMeasureMode != MeasureSpec.UNSPECIFIED) {
                width = widthMeasureMode == MeasureSpec.AT_MOST ? Math.min(heightMeasureSize, widthMeasureSize) : widthMeasureSize;
            } else {
                width = widthMeasureSize;
            }
            height = heightMeasureSize;
        } else {
            //优先使用父布局给定长率
            int defaultSize = 1296;
            int preferredHeight = heightMeasureMode == MeasureSpec.AT_MOST ? Math.min(defaultSize, heightMeasureSize) : defaultSize;
            if (widthMeasureMode != MeasureSpec.UNSPECIFIED) {
                if (widthMeasureMode == MeasureSpec.AT_MOST) {
                    width = height = Math.min(widthMeasureSize, preferredHeight);
                } else {
                    width = widthMeasureSize;
                    height = preferredHeight;
                }
            } else {
                width = height = preferredHeight;
            }
        }

        // Set first, because the ring and the triangle are centred on the measured size.
        setMeasuredDimension(width, height);
        float radius = Math.min(width, height) / 2f;
        // The inner radius is 2/5 of the shorter side, so the ring is a tenth of that side thick.
        // Example: 1080 gives outer 540, inner 432, handle 16.875 and stroke 9.
        float innerRadius = 2f * Math.min(width, height) / 5f;
        ringSelector.setRadii(radius, innerRadius);
        // Reads innerRadius, so it must follow setRadii.
        triangleSelector.updateLayout(ringSelector.innerRadius);
        handleRadius = Math.min(width, height) / 64f;
        strokePaint.setStrokeWidth(Math.min(width, height) / 120f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of a gesture once it gets the
        // down.
        int action = event.getActionMasked();
        // A pointer that goes down or up alone concerns only the pointer at getActionIndex(); the
        // other actions apply to every pointer in the event.
        for (int i = 0; i < event.getPointerCount(); i++) {
            if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
                    && i != event.getActionIndex()) {
                continue;
            }
            int id = event.getPointerId(i);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A down goes to the ring first and reaches the triangle only if the ring
                    // refuses it, so one pointer never starts both drags; two pointers can each
                    // hold one.
                    if (!ringSelector.touchDown(event.getX(i), event.getY(i), id)) {
                        triangleSelector.tryStartDrag(event.getX(i), event.getY(i), id);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both get every move; each acts only for the pointer it owns.
                    ringSelector.touchMove(event.getX(i), event.getY(i), id);
                    triangleSelector.continueDrag(event.getX(i), event.getY(i), id);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel release whichever drag the pointer owns.
                    ringSelector.onPointerUp(id);
                    triangleSelector.onPointerUp(id);
                    break;
                default:
                    // Other actions go to the default handling, once for each pointer in the
                    // event.
                    super.onTouchEvent(event);
            }
        }
        return true;
    }
}
