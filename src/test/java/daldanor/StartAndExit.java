package daldanor;

import static ralneno.Gui.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import ralneno.Window;

/**
 * Run by CoreRunTest in a process of its own, since Manager ends the program: starts it as
 * CoreRun does, prints what it sees as key=value lines, switches full screen, adds a pattern
 * (after "Save as auto" with the argument "auto") and leaves by Exit program, or by closing the
 * window with the argument "close".
 */
public class StartAndExit {

    public static void main(String[] args) throws Exception {
        CoreRun.main(new String[] {args[0]});
        until(() -> window() != null);
        Window window = window();
        until(() -> Screen.device.getFullScreenWindow() == (HardInfo.FULLSCREEN ? window : null));
        StringBuilder bar = new StringBuilder();
        for (Component c : window.getJMenuBar().getComponents())
            if (c instanceof JMenuItem || c instanceof JLabel)
                bar.append(c instanceof JLabel ? ((JLabel) c).getText() : ((JMenuItem) c).getText()).append(',');
        System.out.println("menus=" + bar);
        System.out.println("bounds=" + window.getX() + "," + window.getY() + "," + window.getWidth() + "," + window.getHeight());
        System.out.println("screen=" + Screen.w + "," + Screen.h);
        System.out.println("editor=" + window.editor.isVisible());
        System.out.println("rows=" + window.table.get_data().size());

        boolean fullscreen = HardInfo.FULLSCREEN;
        edt(() -> item(window.getJMenuBar(), "Fullscreen").doClick());
        until(() -> Screen.device.getFullScreenWindow() == (fullscreen ? null : window));
        System.out.println("switched=" + (HardInfo.FULLSCREEN != fullscreen));

        if (args[1].equals("auto"))
            edt(() -> item(window.getJMenuBar(), "Save as auto").doClick());
        edt(() -> item(find(window, JTable.class).getComponentPopupMenu(), "Add pattern").doClick());
        System.out.flush();
        if (args[1].equals("close"))
            edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        else
            edt(() -> item(window.getJMenuBar(), "Exit program").doClick());
        Thread.sleep(10000);
        System.exit(3);
    }

    private static Window window() {
        for (Frame f : Frame.getFrames())
            if (f instanceof Window && f.isShowing())
                return (Window) f;
        return null;
    }
}
