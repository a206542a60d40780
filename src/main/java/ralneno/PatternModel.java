package ralneno;

import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import teldara.IxeTime;

import jallenor.PasswordPattern;
import jallenor.PasswordStrength;

/**
 * One row per pattern: timestamp, name, strength, length and the password for the Query field.
 */
public class PatternModel extends AbstractTableModel {
    public final int col_nb = 5;
    private final String[] column_names = { "Timestamp", "Name", "Strength", "Length", "Output" };
    private ArrayList<PasswordPattern> data = new ArrayList<>();

    private JTextField input;
    private PatternEditor editor;

    public void ref(JTextField input, PatternEditor editor) {
      this.input = input;
      this.editor = editor;
    }

    public ArrayList<PasswordPattern> get_data() {return data;}
    public PasswordPattern get_at(int index)      {return data.get(index);}

    public void addRow(PasswordPattern p) {
      data.add(p);
      fireTableRowsInserted(data.size()-1, data.size()-1);
    }

    /**
     * A new pattern, stamped now, with the settings of pattern i.
     */
    public void copy(int i) {
      PasswordPattern p = new PasswordPattern(IxeTime.timestamp());
      p.set(data.get(i));
      addRow(p);
    }

    /**
     * The editor lets go of the removed pattern; the caller fires the change.
     */
    public void delete(int i) {
      data.remove(i);
      editor.set(null);
    }

    @Override public int getRowCount()                {return data.size();}
    @Override public int getColumnCount()             {return col_nb;}
    @Override public String getColumnName(int col)    {return column_names[col];}
    @Override public boolean isCellEditable(int row, int col) {return col == 4;}

    @Override
    public Object getValueAt(int row, int col) {
      PasswordPattern p = data.get(row);
      if (col == 0) return IxeTime.str(p.get_timestamp());
      if (col == 1) return p.get_name();
      String output = p.out(input.getText());
      if (col == 2) return PasswordStrength.str_check(output);
      if (col == 3) return output.length();
      return output;
    }
}
