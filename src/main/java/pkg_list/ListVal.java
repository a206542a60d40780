/*
 * Holds a copied byte range with a one-byte type tag, which the VALTYPE constructor sets from the
 * enum ordinal, and decodes the bytes to text as UTF-8 or a given charset.
 */
package pkg_list;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ListVal {
  public enum VALTYPE {BYTE, BOOL, SHORT, INT, FLOAT, LONG, DOUBLE, ASCII, UTF8, UTF16}

  public byte[] bytes;
  public byte type;

  public ListVal(byte[] bytes)                {this(bytes, (byte) 0, 0, bytes.length);}
  public ListVal(byte[] bytes, int type)      {this(bytes, (byte) type, 0, bytes.length);}
  public ListVal(VALTYPE type, byte[] bytes)  {this(bytes, (byte) type.ordinal(), 0, bytes.length);}
  public ListVal(byte[] bytes, byte type, int offset, int length) {
    this.type = type;
    // Clamps length to the bytes after offset; if either is negative the constructor returns with
    // bytes left null.
    length = Math.min(length, bytes.length-offset);
    if(length < 0 || offset < 0)
      return;
    this.bytes = new byte[length];
    for (int i = 0; i < length; i++)
      this.bytes[i     ] = bytes[i+offset];
  }

  public String str() {
    return new String(bytes, StandardCharsets.UTF_8);
  }
  public String str(Charset charset) {
    return new String(bytes, charset);
  }
}
