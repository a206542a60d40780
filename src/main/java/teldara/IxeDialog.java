package teldara;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IxeDialog {

    /**
     * The window the dialogs are shown over; Manager sets it once the window exists.
     */
    public static Component DialogWindow = null;

    public static void error(String message) {
        JOptionPane.showMessageDialog(DialogWindow, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
