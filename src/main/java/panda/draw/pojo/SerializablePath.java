package panda.draw.pojo;

import android.graphics.Path;

import java.io.Serializable;

/**
 * Path is not Serializable, so deserializing runs Path() and restores an empty path.
 */
public class SerializablePath extends Path implements Serializable {


  SerializablePath(SerializablePath p) {
    super(p);
  }

  public SerializablePath() {
    super();
  }
}
