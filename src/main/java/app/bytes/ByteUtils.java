/*
 * Stateless byte helpers: comparing ranges of two arrays, checking an offset/count pair against a
 * length, rethrowing any Throwable without a throws clause, and reversing the byte order of int,
 * long and short values.
 */
package app.bytes;

import java.nio.charset.Charset;

final class ByteUtils {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * No bounds checks of its own: an index past either array throws ArrayIndexOutOfBoundsException,
   * and a byteCount of zero or less returns true.
   */
  public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }

  public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
    // The OR is negative if either value is, since the sign bit survives; subtracting avoids
    // overflowing offset + count. Length 10, offset 8, count 3 gives 2 < 3 and throws.
    if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
      throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
          arrayLength, offset, count));
    }
  }

  public static void sneakyThrow(Throwable throwable) {
    // With T fixed as Error no throws clause is needed, and the erased cast checks nothing, so a
    // checked exception passes through unchanged.
    ByteUtils.<Error>sneakyThrow2(throwable);
  }
  @SuppressWarnings({"unchecked", "ThrowInsideCatchBlockWhichIgnoresCaughtException"})
  private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
    throw (T) t;
  }

  public static int reverseInt(int i) {
    // Example: 0x12345678 becomes 0x78563412; >>> keeps the top byte from sign-extending.
    return ((i & 0xff000000) >>> 24)
        | ((i & 0x00ff0000) >>>  8)
        | ((i & 0x0000ff00) <<  8)
        | ((i & 0x000000ff) << 24);
  }

  public static long reverseLong(long v) {
    return ((v & 0xff00000000000000L) >>> 56)
        | ((v & 0x00ff000000000000L) >>> 40)
        | ((v & 0x0000ff0000000000L) >>> 24)
        | ((v & 0x000000ff00000000L) >>>  8)
        | ((v & 0x00000000ff000000L) <<  8)
        | ((v & 0x0000000000ff0000L) << 24)
        | ((v & 0x000000000000ff00L) << 40)
        | ((v & 0x00000000000000ffL) << 56);
  }

  public static short reverseShort(short v) {
    // Masking stops sign extension, so (short)0x8001 becomes 0x0180.
    int s = v & 0xffff;
    return (short) (((s & 0x00ff) << 8) | ((s & 0xff00) >>> 8));
  }
}
