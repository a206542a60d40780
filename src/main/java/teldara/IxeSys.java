/*
 * Puts text on the system clipboard, with the StringSelection serving as both the contents and its
 * own owner.
 */
package teldara;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public class IxeSys {

    public static void copy_to_clipboard(String text) {
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
