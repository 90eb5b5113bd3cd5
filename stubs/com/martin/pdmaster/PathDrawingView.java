/*
 * Stand-in for PathDrawingView of the path-drawing library com.martin.pdmaster (not served here):
 * a line drawing that draws itself path by path. It hands on to the served android-pathview
 * library (com.eftimoff.androipathview.PathView), reading the SVG file with androidsvg, and reports
 * the start (true) and the end (false) of the drawing animation to a DrawIngInterface.
 */
package com.martin.pdmaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.eftimoff.androipathview.PathView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PathDrawingView extends PathView {

    private static final String TAG = "PathDrawingView";

    /** The SVG's paths, laid out in the rectangle docRect. */
    private final List<Path> svgPaths = new ArrayList<>();
    private final RectF docRect = new RectF();
    /** The content area the paths were fitted into; a later size scales them at drawing time. */
    private final RectF givenRect = new RectF();
    /** PathView keeps the paths it is first given (its animator is built on them), so once only. */
    private int givenPaths;
    private Sequence sequence;
    private DrawIngInterface drawAnima;

    public PathDrawingView(Context context) {
        this(context, null);
    }

    public PathDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPathColor(Color.BLACK);
        setPathWidth(6f * getResources().getDisplayMetrics().density);
    }

    /** Reads the SVG file at path. A file that is missing or unreadable leaves the view empty. */
    public void setSvgPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            load(in);
        } catch (Exception e) {
            Log.w(TAG, "no drawing from " + path + ": " + e);
        }
    }

    /** Reads the SVG of a raw resource. */
    public void setRawSvg(int rawId) {
        try (InputStream in = getResources().openRawResource(rawId)) {
            load(in);
        } catch (Exception e) {
            Log.w(TAG, "no drawing from raw " + rawId + ": " + e);
        }
    }

    public int getSvgPathSize() {
        return svgPaths.size();
    }

    public void setDrawAnima(DrawIngInterface drawAnima) {
        this.drawAnima = drawAnima;
    }

    /**
     * The library's animator of the paths one after another, which reports to the DrawIngInterface.
     * It is built anew when the paths came after the last one was built.
     */
    @Override
    public AnimatorSetBuilder getSequentialPathAnimator() {
        if (sequence == null || sequence.pathCount != givenPaths) {
            sequence = new Sequence();
        }
        return sequence;
    }

    private void report(boolean drawing) {
        if (drawAnima != null) {
            drawAnima.DrawingLinsener(drawing);
        }
    }

    private void load(InputStream in) throws Exception {
        SVG svg = SVG.getFromInputStream(in);
        float w = svg.getDocumentWidth(), h = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        if ((w <= 0 || h <= 0) && viewBox != null) {
            w = viewBox.width();
            h = viewBox.height();
        }
        if (w <= 0 || h <= 0) {
            w = h = 512;
        }
        docRect.set(0, 0, w, h);
        svgPaths.clear();
        svg.renderToCanvas(new PathCollector((int) w, (int) h, svgPaths), RenderOptions.create().viewPort(0, 0, w, h));
        givePaths(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        givePaths(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cw = getWidth() - getPaddingLeft() - getPaddingRight(), ch = getHeight() - getPaddingTop() - getPaddingBottom();
        if (givenPaths == 0 || (cw == givenRect.width() && ch == givenRect.height()) || cw <= 0 || ch <= 0) {
            super.onDraw(canvas);
            return;
        }
        Matrix scale = new Matrix();
        scale.setRectToRect(givenRect, new RectF(0, 0, cw, ch), Matrix.ScaleToFit.CENTER);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(scale);
        canvas.translate(-getPaddingLeft(), -getPaddingTop());
        super.onDraw(canvas);
        canvas.restore();
    }

    /** Hands the paths, fitted into the view's content area, on to PathView once it has a size. */
    private void givePaths(int w, int h) {
        int cw = w - getPaddingLeft() - getPaddingRight(), ch = h - getPaddingTop() - getPaddingBottom();
        if (givenPaths > 0 || svgPaths.isEmpty() || cw <= 0 || ch <= 0) {
            return;
        }
        Matrix fit = new Matrix();
        givenRect.set(0, 0, cw, ch);
        fit.setRectToRect(docRect, givenRect, Matrix.ScaleToFit.CENTER);
        List<Path> fitted = new ArrayList<>();
        for (Path p : svgPaths) {
            Path q = new Path();
            p.transform(fit, q);
            fitted.add(q);
        }
        givenPaths = fitted.size();
        setPaths(fitted);
        invalidate();
    }

    /** The library's builder; without paths (no drawing) the animation ends at once. */
    private final class Sequence extends AnimatorSetBuilder {
        final int pathCount = givenPaths;

        Sequence() {
            super(PathDrawingView.this);
            listenerStart(() -> report(true)).listenerEnd(() -> report(false));
        }

        @Override
        public AnimatorSetBuilder duration(int duration) {
            // The library shares the duration out among the paths.
            return pathCount == 0 ? this : super.duration(duration);
        }

        @Override
        public void start() {
            if (pathCount > 0) {
                super.start();
            } else {
                report(true);
                report(false);
            }
        }
    }

    /** A canvas that draws nothing and keeps each path androidsvg draws, with its transform. */
    private static class PathCollector extends Canvas {
        private final int width, height;
        private final List<Path> paths;

        PathCollector(int width, int height, List<Path> paths) {
            this.width = width;
            this.height = height;
            this.paths = paths;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            Path p = new Path();
            path.transform(getMatrix(), p);
            paths.add(p);
        }
    }
}
