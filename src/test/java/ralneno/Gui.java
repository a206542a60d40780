/*
 * Static helpers for the window tests: edt runs a task on the Swing event thread and blocks until
 * it ends, until polls a condition, item and find search the menu and component trees depth first,
 * and field reads a declared field by reflection.
 */
package ralneno;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helpers: run on the event thread, wait for a state, find menu items and components.
 */
public class Gui {

    public static void edt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    public static void until(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms and fails with an AssertionError once 10 000 ms pass without the
        // condition holding.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    public static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            // A matching item is returned before its own children are searched; null comes back
            // only when nothing below matches.
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
                return (JMenuItem) e;
            JMenuItem found = item(e, text);
            if (found != null)
                return found;
        }
        return null;
    }

    public static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof Container)
            for (Component c : ((Container) root).getComponents()) {
                T found = find(c, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
