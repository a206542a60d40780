/*
 * Shows password patterns as a single-selection, sorted Swing table and keeps the window's pattern
 * editor on the selected row. The model's live list is the shared data: menu actions, delete,
 * set_data and the window change it and then fire table events so view and sorter catch up.
 * Because the sorter reorders rows, JTable indices are view indices and are converted to model
 * indices before the list is touched, and back before selecting.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import teldara.IxeSys;
import teldara.IxeTime;

import jallenor.PasswordPattern;

public class PatternTable extends JPanel {
    private PatternModel table_model;
    private JTable table;
    private JPopupMenu popup = new JPopupMenu();

    private int min_col_width = 80;
    private int max_col_width = 200;

    /**
     * Preferred widths by column index, so it needs an entry for each of the model's col_nb
     * columns; the last, Integer.MAX_VALUE, lets column 4 take the leftover width under
     * AUTO_RESIZE_LAST_COLUMN.
     */
    private int[] column_size = { 120, 80, 50, 100, Integer.MAX_VALUE };

    private Window window;

    public PatternTable(Window window) {
      setLayout(new BorderLayout());
      this.window = window;

      table_model = new PatternModel();
      table = new JTable(table_model);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

      // Starts sorted by column 0, descending, and re-sorts on every model update, so view and
      // model row order can differ at any time.
      table.setAutoCreateRowSorter(true);
      ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
      DefaultRowSorter sorter = ((DefaultRowSorter)table.getRowSorter());
      sorter.setSortsOnUpdates(true);
      list.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
      sorter.setSortKeys(list);
      sorter.sort();

      DefaultTableCellRenderer align_center_renderer = new DefaultTableCellRenderer();
      align_center_renderer.setHorizontalAlignment(SwingConstants.CENTER);

      // read-only text field so the password cell can be selected and copied
      JTextField password_selector = new JTextField();
      password_selector.setEditable(false);
      DefaultCellEditor password_editor = new DefaultCellEditor(password_selector);

      TableColumn column = null;
      for (int i = 0; i < table_model.col_nb; ++i) {
        column = table.getColumnModel().getColumn(i);

        if(i != 4)
          column.setCellRenderer(align_center_renderer);
        else
          column.setCellEditor(password_editor);

        column.setPreferredWidth(column_size[i]);
        // Column 0 keeps its preferred width as minimum; others may shrink to 80 or their
        // preferred width if smaller (column 2 to 50) and grow to 200 or their preferred width if
        // larger.
        column.setMinWidth(i==0 ? column_size[i]:Math.min(min_col_width, column_size[i]));
        column.setMaxWidth(Math.max(max_col_width, column_size[i]));
      }
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
          // Skips intermediate events while the selection is still changing, and sends null to the
          // editor when nothing is selected.
          if(e.getValueIsAdjusting())
            return;
          PasswordPattern x = null;
          int index = table.getSelectedRow();
          if(index >= 0)
            x = table_model.get_at(table.convertRowIndexToModel(index));
          window.editor.set(x);
        }
      });

      popup();

      JScrollPane scroller = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                  table.setFillsViewportHeight(true);
      add(scroller, BorderLayout.CENTER);

      // window.input and window.editor are already set here, because Window initialises those
      // fields before it builds this table.
      table_model.ref(window.input, window.editor);
    }

    private void popup() {
      JMenuItem
      popup_add           = new JMenuItem("Add pattern"),
      popup_copy          = new JMenuItem("Copy pattern"),
      popup_pastebin      = new JMenuItem("Copy output to pastebin"),
      popup_delete        = new JMenuItem("Delete pattern"),
      popup_delete_all    = new JMenuItem("Delete all")
      ;
      popup_add       .addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {add_row()        ;}});
      popup_copy      .addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {copy_row()       ;}});
      popup_pastebin  .addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {int index = table.getSelectedRow(); if(index<0) return; IxeSys.copy_to_clipboard((String)table_model.getValueAt(table.convertRowIndexToModel(index), 4));}});
      popup_delete    .addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {delete_row(table.getSelectedRow());}});
      popup_delete_all.addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {delete_all()      ;}});

      popup.add(popup_add);
      popup.add(popup_copy);
      popup.addSeparator();
      popup.add(popup_pastebin);
      popup.addSeparator();
      popup.add(popup_delete);
      popup.add(popup_delete_all);

      table.setComponentPopupMenu(popup);

      popup.addPopupMenuListener(new PopupMenuListener() {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
          // Deferred so it runs once the popup has been placed; the popup's origin, converted into
          // table coordinates, gives the row it opened over, which is selected so the actions act
          // on it, or -1 below the rows.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              int rowAtPoint = table.rowAtPoint(SwingUtilities.convertPoint(popup, new Point(0, 0), table));
              boolean has_selection = rowAtPoint > -1;
              if (has_selection)
                table.setRowSelectionInterval(rowAtPoint, rowAtPoint);

              popup_copy.setEnabled(has_selection);
              popup_pastebin.setEnabled(has_selection);
              popup_delete.setEnabled(has_selection);
              popup_delete_all.setEnabled(!table_model.get_data().isEmpty());
            }
          });
        }
        @Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
        @Override public void popupMenuCanceled(PopupMenuEvent e) {}
      });
    }

    private void add_row() {
      table_model.addRow(new PasswordPattern(IxeTime.timestamp()));
      // addRow appends, so the new pattern is the last model index; the sorter may show it
      // anywhere, hence the conversion before selecting.
      int index = table.convertRowIndexToView(table_model.get_data().size()-1);
      table.setRowSelectionInterval(index, index);
    }
  
    public void copy_row() {
      int index = table.getSelectedRow();
      if (index < 0)
        return;
      // index becomes a model index for copy, then a view index again so that model row is
      // re-selected after re-sorting.
      index = table.convertRowIndexToModel(index);
      table_model.copy(index);
      index = table.convertRowIndexToView(index);
      table.setRowSelectionInterval(index, index);
    }

    /**
     * Takes a view index; afterwards selects the row above, or row 0 if the first was deleted
     * (deleting view row 3 selects row 2), and nothing if the list is now empty.
     */
    public void delete_row(int index) {
      if(index < 0)
        return;

      table_model.delete(table.convertRowIndexToModel(index));
      table_model.fireTableDataChanged();

      if(index > 0)
        index--;
      if(index < table_model.get_data().size())
        table.setRowSelectionInterval(index, index);
    }

    public void delete(PasswordPattern p) {
      table_model.get_data().remove(p);
      table_model.fireTableDataChanged();
    }

    public void delete_all() {
      table_model.get_data().clear();
      table_model.fireTableDataChanged();
    }

    /**
     * Repaints every row after the query text changes; returns early on an empty list, where the
     * last row index would be -1.
     */
    public void update_input() {
      if(table_model.get_data().isEmpty())
        return;
      table_model.fireTableRowsUpdated(0, table_model.get_data().size()-1);
    }

    /**
     * Returns the model's live list; a caller that changes it must fire a table event, as delete
     * and delete_all do.
     */
    public ArrayList<PasswordPattern> get_data() {
      return table_model.get_data();
    }
    /**
     * Refills the existing list instead of swapping it, so references to the model's list stay
     * valid; the patterns themselves are shared with data.
     */
    public void set_data(ArrayList<PasswordPattern> data) {
      table_model.get_data().clear();
      table_model.get_data().addAll(data);
      table_model.fireTableDataChanged();
    }
}
