/*
 * Base for drawable shapes: each holds a package-visible style, returns a rescaled copy from scale
 * and draws through a matrix.
 */
package panda.draw.pojo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcelable;

public abstract class DrawShape implements Parcelable {

  DrawStyle style;

  public abstract DrawShape scale(float scale);

  public abstract void draw(Canvas canvas, Matrix m);



}
