/*
 * Drives a Window through its Swing components the way a user would and checks the results. A
 * fresh window is built on the event thread before each test and disposed after it. Tests fill the
 * list with set_data, then type queries, click popup, menu and editor items and answer the shared
 * file chooser. Table cells are checked against the pattern list, mapping view rows to model rows
 * wherever sorting may reorder them.
 */
package ralneno;

import static org.junit.jupiter.api.Assertions.*;
import static ralneno.Gui.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jallenor.PasswordPattern;
import jallenor.PasswordStrength;
import teldara.IxeTime;

class WindowTest {
    private Window window;
    private JTable jtable;

    @BeforeEach
    void open() throws Exception {
        edt(() -> window = new Window("test"));
        // The first JTable inside the list component is kept for cell, selection and popup access.
        jtable = find(window.table, JTable.class);
    }

    @AfterEach
    void close() throws Exception {
        edt(() -> window.dispose());
    }

    /**
     * Builds a pattern timestamped age units before now with the given name and seed offset; every
     * other setting is fixed, so these patterns differ only in those values.
     */
    private static PasswordPattern named(long age, String name, long seed_offset) {
        PasswordPattern p = new PasswordPattern(IxeTime.timestamp() - age);
        p.set(name, 16, seed_offset, 0, 0, 0, 0, true, true, true, true, false, false, true,
                false, false, false, false, "", "", 0.0, 0.5, 1.0, 1.0, 1.0, 1.0, "", "");
        return p;
    }

    private void set_data(PasswordPattern... patterns) throws Exception {
        // Arrays.asList gives a fixed-size list, so the patterns are copied into a resizable
        // ArrayList before being handed to the table on the event thread.
        edt(() -> window.table.set_data(new ArrayList<>(Arrays.asList(patterns))));
    }

    /** Right-clicks the list on a view row (-1: below the rows) and clicks the item when given. */
    private JPopupMenu right_click(int view_row, String text) throws Exception {
        JPopupMenu popup = jtable.getComponentPopupMenu();
        edt(() -> {
            // The popup opens two pixels inside the name column's cell; for row -1 the x comes
            // from row 0 but y sits two pixels above the table's bottom edge.
            Rectangle r = jtable.getCellRect(Math.max(view_row, 0), 1, true);
            popup.show(jtable, r.x + 2, view_row < 0 ? jtable.getHeight() - 2 : r.y + 2);
        });
        edt(() -> {
            // Clicking in a second event-thread task lets the show finish first, and hiding the
            // popup leaves it closed for the next call.
            if (text != null)
                item(popup, text).doClick();
            popup.setVisible(false);
        });
        return popup;
    }

    private String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** Clicks a File menu item that opens the chooser, and picks the file in it. */
    private void choose(String menu_item, File file) throws Exception {
        // invokeLater instead of edt: the click opens a modal chooser, and invokeAndWait would not
        // return until that dialog closed.
        javax.swing.SwingUtilities.invokeLater(() -> item(window.getJMenuBar(), menu_item).doClick());
        until(() -> Frame.fc.isShowing());
        edt(() -> {
            Frame.fc.setSelectedFile(file);
            Frame.fc.approveSelection();
        });
    }

    @Test
    void typing_a_query_updates_every_row_and_the_difficulty_label() throws Exception {
        PasswordPattern a = named(1, "a", 1), b = named(2, "b", 2);
        set_data(a, b);
        edt(() -> window.input.setText("abc"));
        assertEquals(PasswordStrength.str_check("abc"), window.difficulty.getText());
        assertEquals(Color.WHITE, window.difficulty.getBackground());
        edt(() -> window.input.setText("example.com/Mail#42"));
        assertEquals(Color.BLACK, window.difficulty.getBackground());
        edt(() -> window.input.setText("mail"));
        for (int row = 0; row < 2; row++) {
            // Rows are read by view index, so each is mapped to its model index before the pattern
            // behind it is fetched.
            PasswordPattern p = window.table.get_data().get(jtable.convertRowIndexToModel(row));
            String out = p.out("mail");
            assertEquals(out, jtable.getValueAt(row, 4));
            assertEquals(PasswordStrength.str_check(out), jtable.getValueAt(row, 2));
            assertEquals(out.length(), jtable.getValueAt(row, 3));
        }
        // Seed offsets 1 and 2 make the same query give different outputs.
        assertNotEquals(jtable.getValueAt(0, 4), jtable.getValueAt(1, 4));
    }

    @Test
    void popup_menu_adds_copies_and_deletes_patterns() throws Exception {
        // With an empty list, a click below the rows leaves every row action disabled.
        JPopupMenu popup = right_click(-1, null);
        for (String row_action : List.of("Copy pattern", "Copy output to pastebin", "Delete pattern", "Delete all"))
            assertFalse(item(popup, row_action).isEnabled(), row_action);

        right_click(-1, "Add pattern");
        assertEquals(1, jtable.getRowCount());
        assertEquals(0, jtable.getSelectedRow());
        assertTrue(window.editor.isVisible());

        edt(() -> window.input.setText("site"));
        right_click(0, "Copy pattern");
        assertEquals(2, jtable.getRowCount());
        assertEquals(jtable.getValueAt(0, 4), jtable.getValueAt(1, 4));

        right_click(0, "Delete pattern");
        assertEquals(1, jtable.getRowCount());
        right_click(0, "Delete all");
        assertEquals(0, jtable.getRowCount());
        assertFalse(window.editor.isVisible());
    }

    @Test
    void with_the_list_sorted_by_name_the_clicked_row_is_acted_on() throws Exception {
        set_data(named(3, "b", 3), named(2, "c", 2), named(1, "a", 1));
        edt(() -> window.input.setText("bank"));
        // Model order is b, c, a; sorting column 1 ascending shows a, b, c, so view row 0 is model
        // row 2 and view row 2 is model row 1.
        edt(() -> jtable.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(1, SortOrder.ASCENDING))));
        edt(() -> jtable.setRowSelectionInterval(0, 0));
        assertEquals("a", ((JTextArea) field(window.editor, "g_name")).getText());

        right_click(0, "Copy output to pastebin");
        // Copying view row 0 must put the output of model row 2, the pattern named a, on the
        // clipboard.
        assertEquals(window.table.get_data().get(2).out("bank"), clipboard());

        right_click(2, "Copy pattern");
        assertEquals(1, jtable.convertRowIndexToModel(jtable.getSelectedRow()));
        right_click(2, "Delete pattern");
        // After the copy and delete on view row 2 the list holds b, a, c, and the editor follows
        // the selection to b.
        assertEquals(List.of("b", "a", "c"), window.table.get_data().stream().map(PasswordPattern::get_name).toList());
        assertEquals("b", ((JTextArea) field(window.editor, "g_name")).getText());
    }

    @Test
    void editor_samples_saves_resets_and_deletes_the_selected_pattern() throws Exception {
        set_data(named(1, "mail", -0x1f));
        edt(() -> jtable.setRowSelectionInterval(0, 0));
        PatternEditor editor = window.editor;
        JTextField min_length = (JTextField) field(editor, "g_min_length");
        assertTrue(editor.isVisible());
        // The editor shows numbers in hexadecimal: minimum length 16 appears as 10 and seed offset
        // -0x1f as -1F.
        assertEquals("10", min_length.getText());
        assertEquals("-1F", ((JTextField) field(editor, "g_seed_offset")).getText());
        assertTrue(((javax.swing.JLabel) field(editor, "g_timestamp")).getText().endsWith("(today)"));

        edt(() -> min_length.setText("14"));
        edt(window::update);
        for (int i = 0; i < 10; i++) {
            // window.update samples the unsaved field value 14, read as hexadecimal 20 characters,
            // while the table below still shows the saved length 16.
            assertEquals(0x14, editor.sampler_outputs[i].getText().length());
            assertEquals(PasswordStrength.str_check(editor.sampler_outputs[i].getText()), editor.sampler_difficulty[i].getText());
        }
        assertEquals(16, jtable.getValueAt(0, 3));

        edt(() -> min_length.setText("ff"));
        JButton save = (JButton) field(editor, "btn_save"), reset = (JButton) field(editor, "btn_reset"),
                delete = (JButton) field(editor, "btn_delete");
        edt(save::doClick);
        // Saving ff, which is 255, stores the minimum length as 100 and writes it back as 64; the
        // seed offset is left unchanged.
        assertEquals("64", min_length.getText());
        assertEquals(100, window.table.get_data().get(0).get_min_length());
        assertEquals(-0x1f, window.table.get_data().get(0).get_seed_offset());
        assertEquals(94, jtable.getValueAt(0, 3)); // every printable character once

        edt(() -> min_length.setText("5"));
        edt(reset::doClick);
        // Reset discards the typed 5 and restores the saved value.
        assertEquals("64", min_length.getText());

        edt(delete::doClick);
        assertEquals(0, jtable.getRowCount());
        assertFalse(editor.isVisible());
    }

    @Test
    void save_as_save_and_load_keep_every_setting(@TempDir File dir) throws Exception {
        PasswordPattern full = new PasswordPattern(IxeTime.timestamp() - 5);
        full.set("bank", 24, -5, 1, -2, 3, -4, true, false, true, false, true, false, true,
                true, true, true, true, "xyz", "0Oo", 0.25, 0.75, 0.5, 0.6, 0.7, 0.8, "pre", "");
        set_data(full, named(1, "", 7));

        choose("Save as...", new File(dir, "patterns"));
        File saved = new File(dir, "patterns.list");
        until(() -> saved.equals(window.file));

        right_click(0, "Add pattern");
        long length = saved.length();
        javax.swing.SwingUtilities.invokeLater(() -> item(window.getJMenuBar(), "Save").doClick());
        until(() -> saved.length() > length);
        // Save writes to the file already chosen, growing it by the added pattern without showing
        // the chooser.
        assertFalse(Frame.fc.isShowing());

        right_click(0, "Delete all");
        choose("Load...", saved);
        until(() -> jtable.getRowCount() == 3);

        choose("Save as...", new File(dir, "again.list"));
        File again = new File(dir, "again.list");
        until(() -> again.equals(window.file));
        // The second name already ends in .list, so no extension is added, and its bytes match the
        // first file: the reload kept every setting.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(again.toPath()));

        File bad = new File(dir, "bad.list");
        Files.writeString(bad.toPath(), "not a pattern list");
        choose("Load...", bad);
        until(() -> find_error() != null);
        JOptionPane error = find_error();
        assertEquals("! cannot load '" + bad + "' !", error.getMessage());
        edt(() -> error.setValue(JOptionPane.OK_OPTION));
        // Accepting the error closes it, and the failed load leaves the three loaded rows in
        // place.
        assertEquals(3, jtable.getRowCount());
    }

    /**
     * Returns the first option pane found in any showing dialog, or null while none is open.
     */
    private static JOptionPane find_error() {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null)
                return find(w, JOptionPane.class);
        return null;
    }
}
