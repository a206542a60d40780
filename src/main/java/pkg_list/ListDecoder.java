/*
 * Reads a file written by ListEncoder back into Lists. Each page header gives its id and value
 * count; each value gives its key, type and length, is built from the whole file's bytes at the
 * current position, and is then skipped over. Pages are added in file order, so a later page with
 * the same id replaces an earlier one.
 */
package pkg_list;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Reads the pages that ListEncoder wrote. A file cut short or with a bad length throws.
 */
public class ListDecoder {
  public static Lists open(File file) throws IOException {
    byte[] data = Files.readAllBytes(file.toPath());
    ByteBuffer in = ByteBuffer.wrap(data);
    Lists list = new Lists();
    while (in.hasRemaining()) {
      ListPage page = new ListPage(in.getInt());
      for (int n = in.getInt(); n > 0; n--) {
        long key = in.getLong();
        byte type = in.get();
        int length = in.getInt();
        // The check below rejects any value whose bytes do not come out at exactly the stated
        // length.
        ListVal val = new ListVal(data, type, in.position(), length);
        if (val.bytes == null || val.bytes.length != length)
          throw new IOException("! bad value length " + length + " !");
        in.position(in.position() + length);
        page.map.put(key, val);
      }
      list.add_page(page);
    }
    return list;
  }
}
