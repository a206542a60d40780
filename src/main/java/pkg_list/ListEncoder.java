package pkg_list;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The file is a run of pages, big-endian: the page's id and value count (int, int), then per
 * value its key (long), type (byte), length (int) and bytes.
 */
public class ListEncoder {
  public static void open(File file, boolean append, Lists list) throws IOException {
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, append)))) {
      for (ListPage page : list.pages.values()) {
        out.writeInt(page.id);
        out.writeInt(page.map.size());
        for (Map.Entry<Long, ListVal> entry : page.map.entrySet()) {
          ListVal val = entry.getValue();
          out.writeLong(entry.getKey());
          out.writeByte(val.type);
          out.writeInt(val.bytes.length);
          out.write(val.bytes);
        }
      }
    }
  }
}
