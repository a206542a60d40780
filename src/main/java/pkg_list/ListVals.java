/*
 * Rebuilds arrays from value bytes with big-endian ByteBuffer views, matching how ListPage stored
 * them. Numeric arrays take as many whole values as the bytes hold and ignore any leftover bytes.
 */
package pkg_list;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The arrays back from the bytes that ListPage.put stored.
 */
public class ListVals {
  public static long[] getLongs(byte[] bytes) {
    // Integer division drops a trailing partial value: 20 bytes give two longs.
    long[] values = new long[bytes.length / Long.BYTES];
    ByteBuffer.wrap(bytes).asLongBuffer().get(values);
    return values;
  }
  public static int[] getInts(byte[] bytes) {
    int[] values = new int[bytes.length / Integer.BYTES];
    ByteBuffer.wrap(bytes).asIntBuffer().get(values);
    return values;
  }
  public static double[] getDoubles(byte[] bytes) {
    double[] values = new double[bytes.length / Double.BYTES];
    ByteBuffer.wrap(bytes).asDoubleBuffer().get(values);
    return values;
  }
  public static boolean[] getBooleans(byte[] bytes) {
    boolean[] values = new boolean[bytes.length];
    for (int i = 0; i < bytes.length; i++)
      values[i] = bytes[i] != 0;
    return values;
  }
  /**
   * One string per '\0' terminator, empty ones included: "a\0\0\0" gives "a", "", "".
   */
  public static String[] getStrings(byte[] bytes) {
    String[] values = new String(bytes, StandardCharsets.UTF_8).split("\0", -1);
    // The last split part, which follows the final terminator, is always dropped. Bytes with no
    // terminator, or no bytes at all, therefore give an empty array.
    return Arrays.copyOf(values, values.length - 1);
  }
}
