/*
 * Each lineTo appends a point to a growing float array and extends the path with a quadratic
 * curve, keeping the drawn stroke and the stored points in step. scale and the Parcelable creator
 * build a new path by replaying the points through lineTo. draw transforms the path into a reused
 * buffer and then draws it with the style's Paint.
 */
package panda.draw.pojo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A free-hand stroke: the touched points, smoothed into a SerializablePath. The points are kept so
 * the stroke can be parcelled and rebuilt.
 */
public class DrawPath extends DrawShape {

  private float[] points = new float[16];
  /**
   * Number of floats in use, two per point.
   */
  private int count;
  private final SerializablePath path = new SerializablePath();
  private final SerializablePath mapped = new SerializablePath();

  public DrawPath(float x, float y, DrawStyle style) {
    this.style = style;
    lineTo(x, y);
  }

  public void lineTo(float x, float y) {
    if (count + 2 > points.length) {
      // Doubling keeps appends cheap: 16 floats hold 8 points, and the 9th point grows the array
      // to 32.
      points = Arrays.copyOf(points, points.length * 2);
    }
    points[count++] = x;
    points[count++] = y;
    if (count == 2) {
      path.moveTo(x, y);
    } else {
      float px = points[count - 4], py = points[count - 3];
      // The previous point is the control and the midpoint is the end. After (0,0) and (10,0),
      // adding (10,10) draws from (5,0) to (10,5), bending through (10,0). The path therefore
      // stops half a segment short of the last point.
      path.quadTo(px, py, (px + x) / 2, (py + y) / 2);
    }
  }

  /** True while the stroke is a single touched point. */
  public boolean isPoint() {
    return count == 2;
  }

  @Override
  public DrawShape scale(float scale) {
    // Only the style's scale changes; the points are replayed unchanged.
    DrawStyle style = new DrawStyle(this.style);
    style.setScale(scale);
    DrawPath copy = new DrawPath(points[0], points[1], style);
    for (int i = 2; i < count; i += 2) {
      copy.lineTo(points[i], points[i + 1]);
    }
    return copy;
  }

  @Override
  public void draw(Canvas canvas, Matrix m) {
    // mapped is overwritten on every draw, so path keeps its original coordinates.
    path.transform(m, mapped);
    canvas.drawPath(mapped, style.getPaint());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.style);
    // Only the used part of the array is written. The constructor always adds one point, so the
    // creator can read p[0] and p[1].
    dest.writeFloatArray(Arrays.copyOf(points, count));
  }

  public static final Parcelable.Creator<DrawPath> CREATOR = new Parcelable.Creator<DrawPath>() {
    @Override
    public DrawPath createFromParcel(Parcel source) {
      DrawStyle style = (DrawStyle) source.readSerializable();
      float[] p = source.createFloatArray();
      DrawPath path = new DrawPath(p[0], p[1], style);
      for (int i = 2; i < p.length; i += 2) {
        path.lineTo(p[i], p[i + 1]);
      }
      return path;
    }

    @Override
    public DrawPath[] newArray(int size) {
      return new DrawPath[size];
    }
  };
}
