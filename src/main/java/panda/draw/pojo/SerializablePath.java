package panda.draw.pojo;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Path is not Serializable, so deserializing runs Path(). The moveTo, lineTo and quadTo calls are
 * kept as a list of {kind, points...} and replayed onto that empty path.
 */
public class SerializablePath extends Path implements Serializable {

  private ArrayList<float[]> actions = new ArrayList<>();

  SerializablePath(SerializablePath p) {
    super(p);
    actions.addAll(p.actions);
  }

  public SerializablePath() {
    super();
  }

  @Override
  public void moveTo(float x, float y) {
    actions.add(new float[]{0, x, y});
    super.moveTo(x, y);
  }

  @Override
  public void lineTo(float x, float y) {
    actions.add(new float[]{1, x, y});
    super.lineTo(x, y);
  }

  @Override
  public void quadTo(float x1, float y1, float x2, float y2) {
    actions.add(new float[]{2, x1, y1, x2, y2});
    super.quadTo(x1, y1, x2, y2);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    ArrayList<float[]> saved = actions;
    actions = new ArrayList<>();
    for (float[] a : saved) {
      if (a[0] == 0) {
        moveTo(a[1], a[2]);
      } else if (a[0] == 1) {
        lineTo(a[1], a[2]);
      } else {
        quadTo(a[1], a[2], a[3], a[4]);
      }
    }
  }
}
