/*
 * Width and text size are stored unscaled and are multiplied by scale only in getPaint and
 * getActualTextSize. Copies can therefore rescale without losing the base values.
 */
package panda.draw.pojo;

import android.graphics.Paint;

import java.io.Serializable;

/**
 * Colour, stroke width and text size of one shape. The scale multiplies the width and the text
 * size when the shape is drawn; the Paint is rebuilt after deserializing.
 */
public class DrawStyle implements Serializable {

  private final int color;
  private final float strokeWidth;
  private final float textSize;
  private float scale = 1f;
  /**
   * Transient, so it is null after deserializing and getPaint builds it again on first use.
   */
  private transient Paint paint;

  public DrawStyle(int color, float strokeWidth, float textSize) {
    this.color = color;
    this.strokeWidth = strokeWidth;
    this.textSize = textSize;
  }

  public DrawStyle(DrawStyle style) {
    this(style.color, style.strokeWidth, style.textSize);
    // The Paint isn't copied, so the copy builds its own.
    this.scale = style.scale;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public float getScale() {
    return scale;
  }

  public float getActualTextSize() {
    return textSize * scale;
  }

  /** The Paint to draw with, its stroke width and text size set to the scaled values. */
  public Paint getPaint() {
    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeJoin(Paint.Join.ROUND);
    }
    paint.setColor(color);
    // Set on every call so a later setScale takes effect; width 10 at scale 0.5 draws 5.
    paint.setStrokeWidth(strokeWidth * scale);
    paint.setTextSize(getActualTextSize());
    return paint;
  }
}
