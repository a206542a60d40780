package daldanor;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class Screen {

    /**
     * The default screen: the window goes full screen on it, and opens at half its size.
     */
    public final static GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    public final static int w = device.getDisplayMode().getWidth();
    public final static int h = device.getDisplayMode().getHeight();
}
