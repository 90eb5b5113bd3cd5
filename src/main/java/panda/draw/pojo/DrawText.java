/*
 * Keeps a string, its anchor point and a DrawStyle, draws the string through the caller's Matrix,
 * and round-trips through a Parcel. The public constructor derives a padding and half the text
 * size from the style, and scale builds a copy on a copied style, carrying over the text, position
 * and both derived values. The parcel carries style, x, y, text, padding and half size in that
 * order, and the private Parcel constructor reads them back the same way. The text starts empty at
 * (0, 0).
 */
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
    // With scale 2 this is 2 * 5 * 3 = 30.
    scaledPadding = style.getScale() * 5 * 3;
    // Half of the style's actual text size, e.g. 40 gives 20.
    halfTextSize = style.getActualTextSize() / 2;
  }


  private DrawText(Parcel in) {
    // Read back in the order writeToParcel writes them.
    this.style = (DrawStyle) in.readSerializable();
    this.pointX = in.readFloat();
    this.pointY = in.readFloat();
    this.text = in.readString();
    this.scaledPadding = in.readFloat();
    this.halfTextSize = in.readFloat();
  }


  @Override
  public DrawShape scale(float scale) {
    DrawStyle style = new DrawStyle(this.style);
    style.setScale(scale);
    DrawText drawText = new DrawText(style);
    drawText.pointX = pointX;
    drawText.pointY = pointY;
    drawText.text = text;
    // These assignments replace the values the new DrawText just derived from the scaled style, so
    // the copy keeps this object's padding and half size.
    drawText.scaledPadding = scaledPadding;
    drawText.halfTextSize = halfTextSize;
    return drawText;
  }

  @Override
  public void draw(Canvas canvas, Matrix m) {
    m.getValues(matrixValues);
    // As in DrawPoint, the mapped position is only drawn, so every draw maps from the stored one.
    float x = pointX * matrixValues[Matrix.MSCALE_X] + pointY * matrixValues[Matrix.MSKEW_X] + matrixValues[Matrix.MTRANS_X];
    float y = pointX * matrixValues[Matrix.MSKEW_Y] + pointY * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];
    // Canvas.drawText puts the text baseline at y; how x is used follows the paint's text
    // alignment.
    canvas.drawText(text, x, y, style.getPaint());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A field added here needs the same read at the same place in the Parcel constructor, or every
    // later value is read into the wrong field.
    dest.writeSerializable(this.style);
    dest.writeFloat(this.pointX);
    dest.writeFloat(this.pointY);
    dest.writeString(this.text);
    dest.writeFloat(this.scaledPadding);
    dest.writeFloat(this.halfTextSize);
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
