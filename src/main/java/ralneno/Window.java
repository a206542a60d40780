/*
 * Builds the main window: a query field with a difficulty label above the pattern table, and the
 * pattern editor below, in two equal grid rows. Each edit of the query refreshes the table rows
 * and the difficulty label. save and load pass the table's list to write and read, and record the
 * file only when that succeeds.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import daldanor.HardInfo;
import daldanor.Screen;

import tortadex.DifficultyLabel;

import jallenor.PasswordPattern;

public class Window extends Frame {
  public JTextField    input = new JTextField();
  public PatternTable  table            ;
  public PatternEditor editor = new PatternEditor();

  public DifficultyLabel difficulty = new DifficultyLabel();

  public Window(String title) {
    super(title);
    setLayout(new BorderLayout());
    setJMenuBar(new Menubar(this));

    // The table's constructor reads input and editor, so those field initialisers must run first;
    // the editor then gets the table back.
    table = new PatternTable(this);
    editor.set_ref_table(table);
    JPanel north        = new JPanel(new BorderLayout());
    JPanel input_panel  = new JPanel(new BorderLayout());
    input.setBorder     (BorderFactory.createTitledBorder("Query"));
    table.setBorder     (BorderFactory.createTitledBorder("Pattern List"));
    editor.setBorder    (BorderFactory.createTitledBorder("Pattern Editor"));

    JPanel panel_grid  = new JPanel(new GridLayout(2, 1));
    input_panel.add(input, BorderLayout.CENTER);
    input_panel.add(difficulty, BorderLayout.EAST);
    north.add(input_panel, BorderLayout.NORTH);
    north.add(table, BorderLayout.CENTER);
    panel_grid.add(north);
    panel_grid.add(editor);

    input();

    add(panel_grid, BorderLayout.CENTER);

    addComponentListener(new ComponentAdapter() {
      @Override public void componentResized(ComponentEvent componentEvent) {
      }
    });

    auto();
    fullscreen();

    setVisible(true);
  }

  private void input() {
    input.getDocument().addDocumentListener(new DocumentListener() {
      // All three document events route to update_input so inserts, removals and attribute changes
      // each refresh.
      @Override public void changedUpdate (DocumentEvent e) {update_input();}
      @Override public void removeUpdate  (DocumentEvent e) {update_input();}
      @Override public void insertUpdate  (DocumentEvent e) {update_input();}
    });
  }

  private void update_input() {
    table.update_input();
    difficulty.set(input.getText());
  }

  private void fullscreen() {Screen.device.setFullScreenWindow(HardInfo.FULLSCREEN ? this : null);}

  @Override
  public void update() {
    // request_fullscreen is cleared after applying, so the display mode is switched once per
    // request, not on every update.
    if (request_fullscreen) {
      fullscreen();
      request_fullscreen = false;
    }

    editor.update();
  }

  @Override
  public void new_file() {
  }

  @Override
  public void save(File file) {
    if(file == null) return;
    boolean success = write(file, table.get_data());
    if(success)
      this.file = file;
  }

  @Override
  public void load(File file) {
    if(file == null || !file.exists() || !file.isFile())
      return;
    ArrayList<PasswordPattern> data = read(file);
    // A null result from read leaves the current patterns and file as they were.
    if (data != null) {
      table.set_data(data);
      this.file = file;
    }
  }
}
