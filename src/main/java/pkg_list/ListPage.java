/*
 * Holds one page's values by key and turns typed arrays and text into the bytes that ListEncoder
 * writes and ListVals reads back. The TreeMap keeps keys in ascending order, so they are written
 * in that order, and putting a key twice keeps only the last value.
 */
package pkg_list;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import pkg_list.ListVal.VALTYPE;

/**
 * One page of key-value pairs. Arrays are stored big-endian, a boolean as one byte, text as UTF-8.
 */
public class ListPage {
  public int id;
  public TreeMap<Long, ListVal> map = new TreeMap<>();

  public ListPage(int id) {this.id = id;}

  public void put(long key, long[] values) {
    // ByteBuffer is big-endian unless told otherwise, which gives the byte order ListVals expects.
    ByteBuffer buffer = ByteBuffer.allocate(values.length * Long.BYTES);
    buffer.asLongBuffer().put(values);
    map.put(key, new ListVal(VALTYPE.LONG, buffer.array()));
  }
  public void put(long key, int[] values) {
    ByteBuffer buffer = ByteBuffer.allocate(values.length * Integer.BYTES);
    buffer.asIntBuffer().put(values);
    map.put(key, new ListVal(VALTYPE.INT, buffer.array()));
  }
  public void put(long key, double[] values) {
    ByteBuffer buffer = ByteBuffer.allocate(values.length * Double.BYTES);
    buffer.asDoubleBuffer().put(values);
    map.put(key, new ListVal(VALTYPE.DOUBLE, buffer.array()));
  }
  public void put(long key, boolean[] values) {
    // One byte per value, 1 for true and 0 for false; ListVals reads any nonzero byte as true.
    byte[] bytes = new byte[values.length];
    for (int i = 0; i < values.length; i++)
      bytes[i] = (byte) (values[i] ? 1 : 0);
    map.put(key, new ListVal(VALTYPE.BOOL, bytes));
  }
  public void put(long key, String value) {
    // The text is stored as it is, with no terminator added.
    map.put(key, new ListVal(VALTYPE.UTF8, value.getBytes(StandardCharsets.UTF_8)));
  }
}
