package panda.draw.pojo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class DrawText extends DrawShape {


  private float pointX = 0, pointY = 0;
  private String text = "";
  private float[] matrixValues = new float[9];

  private Rect bounds = new Rect();
  private float scaledPadding = 0, halfTextSize = 0;


  public DrawText(DrawStyle style) {
    this.style = style;
    // This is 15 units per unit of scale, so a scale of 2 gives 30.
    scaledPadding = style.getScale() * 5 * 3;
    halfTextSize = style.getActualTextSize() / 2;
  }


  private DrawText(Parcel in) {
    // Only the style is read back. The text and position keep their defaults ("" at 0,0), and both
    // derived sizes stay 0.
    this.style = (DrawStyle) in.readSerializable();
  }


  @Override
  public DrawShape scale(float scale) {
    DrawStyle style = new DrawStyle(this.style);
    style.setScale(scale);
    DrawText drawText = new DrawText(style);
    drawText.pointX = pointX;
    drawText.pointY = pointY;
    drawText.text = text;
    // These are copied from this shape, not recomputed from the new style's scale.
    drawText.scaledPadding = scaledPadding;
    drawText.halfTextSize = halfTextSize;
    return drawText;
  }

  @Override
  public void draw(Canvas canvas, Matrix m) {
    m.getValues(matrixValues);
    // As in DrawPoint, the mapped position is stored back, so each draw maps from the previous
    // result.
    float x = pointX;
    pointX = x * matrixValues[0] + pointY * matrixValues[1] + matrixValues[2];
    pointY = x * matrixValues[3] + pointY * matrixValues[4] + matrixValues[5];
    canvas.drawText(text, pointX, pointY, style.setStrokeWidth());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.style);
  }


  public static final Parcelable.Creator<DrawText> CREATOR = new Parcelable.Creator<DrawText>() {
    @Override
    public DrawText createFromParcel(Parcel source) {
      return new DrawText(source);
    }

    @Override
    public DrawText[] newArray(int size) {
      return new DrawText[size];
    }
  };
}
