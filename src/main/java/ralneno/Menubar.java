/*
 * Builds the menu bar: a File menu whose items forward save, save-as, auto-save and load actions
 * to the Window passed in, a Window menu with a fullscreen toggle, and a version label at the
 * right edge. Exit and fullscreen do not act directly; they only raise request flags on the Window
 * for whatever checks them.
 */
package ralneno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import daldanor.HardInfo;

public class Menubar extends JMenuBar
{
	/**
	 * Read by every listener at click time, so it is stored before the menus are built.
	 */
	private Window window=null;
	
	public Menubar(Window window)
	{
		this.window=window;
		gen_file_menu();
		gen_window_menu();
		build_version_label();
	}
	
	
	
	private void gen_file_menu()
	{
		JMenu menu=new JMenu("File");
		final JMenuItem mi_save=new JMenuItem("Save");
		final JMenuItem mi_save_as=new JMenuItem("Save as...");
		final JMenuItem mi_save_as_autoload=new JMenuItem("Save as auto");
		final JMenuItem mi_load=new JMenuItem("Load...");
		final JMenuItem mi_exit=new JMenuItem("Exit program");
		
		mi_save.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Save passes false and Save as passes true; what the flag changes is decided in
				// Window.save.
				window.save(false);
			}
		});
		mi_save_as.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				window.save(true);
			}
		});
		mi_save_as_autoload.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				window.set_auto();
			}
		});
		mi_load.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				window.load(true);
			}
		});
		mi_exit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only raises the flag; nothing is closed here.
				window.request_close=true;
			}
		});
		
		mi_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK));
		mi_save_as.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_DOWN_MASK));
		mi_load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.CTRL_DOWN_MASK));
		mi_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,InputEvent.CTRL_DOWN_MASK));
		
		menu.add(mi_save);
		menu.add(mi_save_as);
		menu.add(mi_save_as_autoload);
		menu.addSeparator();
		menu.add(mi_load);
		menu.addSeparator();
		menu.add(mi_exit);
		add(menu);
	}
	
	
	
	private void gen_window_menu()
	{
		JMenu menu=new JMenu ("Window");
		final JCheckBoxMenuItem mi_fullscreen=new JCheckBoxMenuItem("Fullscreen");
		
		mi_fullscreen.setSelected(HardInfo.FULLSCREEN);
		mi_fullscreen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The checkbox has already toggled when this runs, so getState gives the new
				// value, which is stored in the shared setting before the window is asked to apply
				// it.
				HardInfo.FULLSCREEN=mi_fullscreen.getState();
				window.request_fullscreen=true;
			}
		});
		mi_fullscreen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11,InputEvent.CTRL_DOWN_MASK));
		menu.add(mi_fullscreen);
		add(menu);
	}
	
	
	
	private void build_version_label()
	{
		// The glue takes the spare width, so the label sits at the right end of the bar.
		add(Box.createHorizontalGlue());
		
		JLabel version_lbl=new JLabel("Version "+HardInfo.VERSION_STR);
		version_lbl.setBorder(new EmptyBorder(0,10,0,10));
		add(version_lbl);
	}
}
