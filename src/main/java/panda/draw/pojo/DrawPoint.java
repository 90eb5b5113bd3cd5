/*
 * Keeps one point in its own coordinates with a DrawStyle, draws it through the Matrix passed to
 * draw, and writes itself to and reads itself from a Parcel. scale returns a new point at the same
 * coordinates whose style is a copy with the given scale, so this instance is left as it was. The
 * parcel holds the style as a Serializable, then x, then y, and the private Parcel constructor
 * that CREATOR calls reads them in that order.
 */
package panda.draw.pojo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

public class DrawPoint extends DrawShape {

  private float pointX, pointY;
  /**
   * Scratch array that Matrix.getValues fills on each draw; it needs nine slots for the 3x3
   * matrix, and the one array is reused by every call on this instance.
   */
  private float[] matrixValues = new float[9];


  public DrawPoint(float x, float y, DrawStyle style) {
    this.pointX = x;
    this.pointY = y;
    this.style = style;
  }


  @Override
  public DrawShape scale(float scale) {
    DrawStyle style = new DrawStyle(this.style);
    style.setScale(scale);
    return new DrawPoint(pointX, pointY, style);
  }

  @Override
  public void draw(Canvas canvas, Matrix m) {
    m.getValues(matrixValues);
    // The mapped point is only drawn, not stored, so every draw maps from the touched point.
    float x = pointX * matrixValues[Matrix.MSCALE_X] + pointY * matrixValues[Matrix.MSKEW_X] + matrixValues[Matrix.MTRANS_X];
    // Only the affine entries are read, so the perspective row plays no part. Example: scale 2 and
    // translation (10, 0) map (3, 4) to (16, 8).
    float y = pointX * matrixValues[Matrix.MSKEW_Y] + pointY * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];
    canvas.drawPoint(x, y, style.getPaint());
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.style);
    dest.writeFloat(this.pointX);
    dest.writeFloat(this.pointY);
  }

  private DrawPoint(Parcel in) {
    this.style = (DrawStyle) in.readSerializable();
    this.pointX = in.readFloat();
    this.pointY = in.readFloat();
  }

  public static final Parcelable.Creator<DrawPoint> CREATOR = new Parcelable.Creator<DrawPoint>() {
    @Override
    public DrawPoint createFromParcel(Parcel source) {
      return new DrawPoint(source);
    }

    @Override
    public DrawPoint[] newArray(int size) {
      return new DrawPoint[size];
    }
  };
}
