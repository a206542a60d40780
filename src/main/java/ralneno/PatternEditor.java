/*
 * Swing panel for editing one PasswordPattern: a change to a numeric or sample field, a checkbox
 * or a released slider calls update_sampler, which copies the widget values into a separate
 * working pattern, sampler, and raises request_update. A caller polls update(), which then runs
 * that working pattern over ten sample inputs and shows each output with its difficulty. set loads
 * a pattern into the widgets while sampler_override mutes the listeners; Save clamps the numeric
 * fields and copies sampler into the loaded pattern, Reset reloads it, and Delete hands it to the
 * PatternTable given through set_ref_table.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import tortadex.DifficultyLabel;

import teldara.Ixe;
import teldara.IxeTime;

import jallenor.PasswordPattern;

public class PatternEditor extends JPanel
{
	/**
	 * Raised by update_sampler and cleared by update(), so several edits between two polls share
	 * one run of evaluate_samples.
	 */
	public boolean request_update=false;
	/**
	 * Upper clamp for the minimum length, used both when sampling and when Save rewrites the
	 * field.
	 */
	private final int MAX_MIN_LENGTH=100;
	
	/**
	 * While true, update_sampler does nothing; set and save_pattern raise it around their own
	 * setText and setValue calls, each of which would otherwise fire a listener and rebuild
	 * sampler from half-filled widgets.
	 */
	boolean sampler_override=false;
	
	/**
	 * Sliders run 0 to 255 and are read as value/255; a stored 0.5 becomes position 127 (127.5
	 * truncated) and reads back as about 0.498.
	 */
	private static final int SLIDER_MAX=255;
	
	private int text_width=70;
	private int text_height=24;
	/**
	 * These and the listener fields must stay above the widget fields: initializers run in source
	 * order, and the widget constructors read the dimensions and listeners.
	 */
	public Dimension text_dimension=new Dimension(text_width,text_height);
	public Dimension slider_dimension=new Dimension(text_width,text_height);
	
	private int sampler_nb=10;
	SamplerText[] sampler_inputs=new SamplerText[sampler_nb];
	JLabel[] sampler_outputs=new JLabel[sampler_nb];
	DifficultyLabel[] sampler_difficulty=new DifficultyLabel[sampler_nb];
	
	
	
	private ItemListener item_listener=new ItemListener()
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			update_sampler();
		}
	};
	/**
	 * Shared by every PatternText and SamplerText document, so typing, deleting or a setText
	 * refreshes sampler unless sampler_override is set.
	 */
	private DocumentListener document_listener=new DocumentListener()
	{
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			update_sampler();
		}
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			update_sampler();
		}
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			update_sampler();
		}
	};
	
	
	
	/**
	 * Has no document listener, so editing the name alone does not refresh sampler; its text is
	 * read on the next update_sampler call, such as the one Save makes.
	 */
	private JTextArea g_name=new JTextArea();
	private PatternText g_min_length=new PatternText();
	private PatternText g_seed_offset=new PatternText();
	private PatternCheckbox g_use_input=new PatternCheckbox();
	private PatternCheckbox g_use_seed_lower=new PatternCheckbox();
	private PatternCheckbox g_use_seed_upper=new PatternCheckbox();
	private PatternCheckbox g_use_seed_digit=new PatternCheckbox();
	private PatternCheckbox g_use_seed_digit_odd=new PatternCheckbox();
	private PatternCheckbox g_use_seed_digit_even=new PatternCheckbox();
	private PatternCheckbox g_use_seed_special=new PatternCheckbox();
	private PatternCheckbox g_invert_case=new PatternCheckbox();
	private PatternCheckbox g_allow_repeat=new PatternCheckbox();
	private PatternCheckbox g_invert_sequence=new PatternCheckbox();
	private PatternCheckbox g_allow_all_characters_in_input=new PatternCheckbox();
	private PatternText g_offset_upper=new PatternText();
	private PatternText g_offset_lower=new PatternText();
	private PatternText g_offset_digit=new PatternText();
	private PatternText g_offset_special=new PatternText();
	private JLabel g_timestamp=new JLabel("",SwingConstants.LEFT);
	private PatternSlider g_slipping_factor=new PatternSlider(0.0);
	private PatternSlider g_length_balance=new PatternSlider(0.5);
	private PatternSlider g_rate_lower=new PatternSlider(1.0);
	private PatternSlider g_rate_upper=new PatternSlider(1.0);
	private PatternSlider g_rate_special=new PatternSlider(1.0);
	private PatternSlider g_rate_digit=new PatternSlider(1.0);
	private JButton btn_save=new JButton("Save");
	private JButton btn_delete=new JButton("Delete");
	private JButton btn_reset=new JButton("Reset");
	private SamplerText g_blocked_characters=new SamplerText();
	private SamplerText g_similar_characters=new SamplerText();
	private SamplerText g_prefix_str=new SamplerText();
	private SamplerText g_suffix_str=new SamplerText();
	
	/**
	 * Free-text field that refreshes sampler on each edit; used for sample inputs, character sets
	 * and prefix or suffix.
	 */
	private class SamplerText extends JTextField
	{
		public SamplerText()
		{
			setPreferredSize(text_dimension);
			setBorder(BorderFactory.createLineBorder(Color.gray));
			getDocument().addDocumentListener(document_listener);
		}
	}
	private class PatternCheckbox extends JCheckBox
	{
		public PatternCheckbox()
		{
			addItemListener(item_listener);
		}
	}
	private class PatternSlider extends JSlider
	{
		public PatternSlider(double progress)
		{
			// The start position is progress scaled to 0..255, so 1.0 starts at 255 and 0.0 at 0.
			super(JSlider.HORIZONTAL,0,SLIDER_MAX,(int)(progress*SLIDER_MAX));
			setPreferredSize(slider_dimension);
			setPaintLabels(false);
			setPaintTicks(false);
			addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					final JSlider source=(JSlider)e.getSource();
					// Events fired while the knob is dragged are skipped, so sampler is rebuilt
					// once on release rather than at every step.
					if(!source.getValueIsAdjusting())
						update_sampler();
				}
			});
		}
	}
	/**
	 * Numeric field whose document keeps only hex digits and '-', read back as base-16 numbers.
	 */
	private class PatternText extends JTextField
	{
		public PatternText()
		{
			setPreferredSize(text_dimension);
			setBorder(BorderFactory.createLineBorder(Color.gray));
			getDocument().addDocumentListener(document_listener);
		}
		
		@Override
		protected Document createDefaultModel()
		{
			return new NumberDocument();
		}
		/**
		 * Empty text, a lone '-' or a value beyond long range fails to parse and gives 0.
		 */
		public long val_long()
		{
			long val=0;
			try{val=Long.parseLong(getText(),16);}
			catch(NumberFormatException e){}
			return val;
		}
		private class NumberDocument extends PlainDocument
		{
			@Override
			public void insertString(int offset,String str,AttributeSet attr)throws BadLocationException
			{
				if(str==null)
					return;
				// Each run of characters other than hex digits and '-' is removed, pasted text
				// included, so "1g2" is stored as "12". A null insert is ignored.
				super.insertString(offset,str.replaceAll("[^0-9a-fA-F-]+",""),attr);
			}
		}
		/**
		 * Parses base 16 and clamps to [min,max]: with (0,100) "ff" is 255 and becomes 100, with
		 * (-26,26) "-1b" is -27 and becomes -26. Unparseable text, including values past int
		 * range, gives 0 unclamped, which lies inside every range used here.
		 */
		private int val_int(int min,int max)
		{
			int val=0;
			try
			{
				val=Integer.parseInt(getText(),16);
				if(val<min)
					val=min;
				if(val>max)
					val=max;
			}
			catch(NumberFormatException e){}
			return val;
		}
	}
	
	
	/**
	 * Pattern being edited, or null when nothing is loaded; Save is the only writer.
	 */
	private PasswordPattern pattern=null;
	/**
	 * Working copy that follows the widgets; edits reach pattern only through Save, so Reset can
	 * drop them by reloading pattern.
	 */
	private PasswordPattern sampler=new PasswordPattern(0);
	/**
	 * Must be set through set_ref_table before Save or Delete is used, since both call it
	 * directly.
	 */
	private PatternTable ref_table=null;
	
	public PatternEditor()
	{
		super(new BorderLayout());
		
		JPanel grid=new JPanel(new BorderLayout());
		JPanel west=new JPanel(new BorderLayout());
		west.add(make_info(),BorderLayout.NORTH);
		west.add(make_sampler(),BorderLayout.CENTER);
		grid.add(west,BorderLayout.CENTER);
		grid.add(make_options(),BorderLayout.EAST);
		add(grid,BorderLayout.CENTER);
		
		// Buttons are wired after the layout exists; the set(null) that follows hides the panel
		// until a pattern is loaded.
		listeners();
		set(null);
	}
	
	
	
	private JPanel make_info()
	{
		JPanel info=new JPanel(new GridLayout(3,1));
		JPanel pnl_name=new JPanel(new BorderLayout());
		JPanel pnl_timestamp=new JPanel(new BorderLayout());
		JPanel pnl_button=new JPanel(new GridLayout(1,3));
		
		JLabel lbl_name=new JLabel("Name",SwingConstants.CENTER);
		lbl_name.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
		pnl_name.add(lbl_name,BorderLayout.WEST);
		g_name.setPreferredSize(text_dimension);
		g_name.setBorder(BorderFactory.createLineBorder(Color.gray));
		pnl_name.add(g_name,BorderLayout.CENTER);
		
		JLabel lbl_timestamp=new JLabel("Timestamp");
		lbl_timestamp.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
		pnl_timestamp.add(lbl_timestamp,BorderLayout.WEST);
		pnl_timestamp.add(g_timestamp,BorderLayout.CENTER);
		
		pnl_button.add(btn_delete);
		pnl_button.add(btn_reset);
		pnl_button.add(btn_save);
		
		info.add(pnl_name);
		info.add(pnl_timestamp);
		info.add(pnl_button);
		
		// Placing the block in the WEST slot keeps it at its preferred width instead of stretching
		// it.
		JPanel west=new JPanel(new BorderLayout());
		west.add(info,BorderLayout.WEST);
		return(west);
	}
	
	
	
	public void set_ref_table(PatternTable ref_table)
	{
		this.ref_table=ref_table;
	}
	
	
	
	private JScrollPane make_sampler()
	{
		// Each of the ten rows holds an input field on the left and, on the right, its output
		// label with a difficulty label beside it.
		JPanel sampler=new JPanel(new GridLayout(sampler_nb,2));
		for(int i=0;i<sampler_nb;++i)
		{
			sampler_inputs[i]=new SamplerText();
			sampler_outputs[i]=new JLabel();
			sampler_difficulty[i]=new DifficultyLabel();
			sampler.add(sampler_inputs[i]);
			JPanel border=new JPanel(new BorderLayout());
			border.add(sampler_outputs[i],BorderLayout.CENTER);
			border.add(sampler_difficulty[i],BorderLayout.EAST);
			sampler.add(border);
		}
		JScrollPane pane=new JScrollPane(sampler);
		pane.setBorder(BorderFactory.createTitledBorder("Sampler"));
		return(pane);
	}
	
	
	
	private JScrollPane make_options()
	{
		// Both grids have 20 rows and are filled in step, so title n sits beside control n; a new
		// option needs an entry in each and a higher row_nb, otherwise GridLayout adds a column.
		final int row_nb=20;
		
		JPanel grid_content=new JPanel(new GridLayout(row_nb,1));
		JPanel grid_title=new JPanel(new GridLayout(row_nb,1));
		grid_content.setPreferredSize(new Dimension(text_width,(text_height+4)*row_nb));
		final int align=SwingConstants.RIGHT;
		
		grid_title.add(new JLabel("Minimum Length",align));
		grid_content.add(g_min_length);
		
		grid_title.add(new JLabel("Length Balance",align));
		grid_content.add(slider_panel(g_length_balance,"Prefix","Suffix"));
		
		grid_title.add(new JLabel("-Rate Lower",align));
		grid_title.add(new JLabel("-Rate Upper",align));
		grid_title.add(new JLabel("-Rate Digit",align));
		grid_title.add(new JLabel("-Rate Special",align));
		grid_content.add(slider_panel(g_rate_lower,"Low","High"));
		grid_content.add(slider_panel(g_rate_upper,"Low","High"));
		grid_content.add(slider_panel(g_rate_digit,"Low","High"));
		grid_content.add(slider_panel(g_rate_special,"Low","High"));
		
		grid_title.add(new JLabel("Seed options",align));
		// Blank title paired with the second seed row, the digit checkboxes.
		grid_title.add(new JLabel(""));
		JPanel seed_options=new JPanel();
		g_use_seed_lower.setText("Lower Case");
		g_use_seed_upper.setText("Upper Case");
		g_use_seed_digit.setText("Digit");
		g_use_seed_digit_even.setText("Even Digit");
		g_use_seed_digit_odd.setText("Odd Digit");
		g_use_seed_special.setText("Special Character");
		seed_options.add(g_use_seed_lower);
		seed_options.add(g_use_seed_upper);
		seed_options.add(g_use_seed_special);
		grid_content.add(seed_options);
		JPanel seed_options2=new JPanel();
		seed_options2.add(g_use_seed_digit);
		seed_options2.add(g_use_seed_digit_even);
		seed_options2.add(g_use_seed_digit_odd);
		grid_content.add(seed_options2);
		
		grid_title.add(new JLabel("Seed Offset",align));
		grid_content.add(g_seed_offset);
		
		grid_title.add(new JLabel("Input options",align));
		g_use_input.setText("Conserve Input");
		g_allow_all_characters_in_input.setText("Intact Input");
		JPanel input_options=new JPanel();
		input_options.add(g_use_input);
		input_options.add(g_allow_all_characters_in_input);
		grid_content.add(input_options);
		
		grid_title.add(new JLabel("Offset Lower",align));
		grid_content.add(g_offset_lower);
		grid_title.add(new JLabel("Offset Upper",align));
		grid_content.add(g_offset_upper);
		grid_title.add(new JLabel("Offset Digit",align));
		grid_content.add(g_offset_digit);
		grid_title.add(new JLabel("Offset Special",align));
		grid_content.add(g_offset_special);
		
		grid_title.add(new JLabel("Slipping",align));
		grid_content.add(slider_panel(g_slipping_factor,"Never","Always"));
		
		grid_title.add(new JLabel("Output options",align));
		JPanel output_options=new JPanel();
		g_invert_case.setText("Invert Case");
		g_allow_repeat.setText("Allow Repeats");
		g_invert_sequence.setText("Invert");
		output_options.add(g_invert_sequence);
		output_options.add(g_invert_case);
		output_options.add(g_allow_repeat);
		grid_content.add(output_options);
		
		grid_title.add(new JLabel("Blocked Characters",align));
		grid_content.add(g_blocked_characters);
		grid_title.add(new JLabel("Similarity Group",align));
		grid_content.add(g_similar_characters);
		
		grid_title.add(new JLabel("Prefix String",align));
		grid_content.add(g_prefix_str);
		grid_title.add(new JLabel("Suffix String",align));
		grid_content.add(g_suffix_str);
		
		JPanel options=new JPanel(new BorderLayout());
		grid_title.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
		options.add(grid_title,BorderLayout.WEST);
		options.add(grid_content,BorderLayout.CENTER);
		JScrollPane pane=new JScrollPane(options);
		pane.setPreferredSize(new Dimension(475,(text_height+4)*row_nb));
		pane.setBorder(BorderFactory.createTitledBorder("Options"));
		return(pane);
	}
	
	
	
	private Component slider_panel(PatternSlider slider,String low_str,String high_str)
	{
		JPanel panel=new JPanel(new BorderLayout());
		panel.add(new JLabel(low_str),BorderLayout.WEST);
		panel.add(slider,BorderLayout.CENTER);
		panel.add(new JLabel(high_str),BorderLayout.EAST);
		return(panel);
	}
	
	
	
	private void listeners()
	{
		btn_save.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				save_pattern();
			}
		});
		btn_delete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				delete_pattern();
			}
		});
		// Reset reloads the stored pattern into every widget and into sampler, dropping unsaved
		// edits.
		btn_reset.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				set(pattern);
			}
		});
	}
	
	
	
	/**
	 * Rewrites each numeric field with its clamped value while listeners are muted, then rebuilds
	 * sampler, copies it into pattern and has ref_table refresh. Example: a minimum length typed
	 * as "fff" is rewritten from 100 before saving.
	 */
	private void save_pattern()
	{
		// If the override is already raised, the fields stay as typed and the update_sampler call
		// below also does nothing.
		if(!sampler_override)
		{
			sampler_override=true;
			g_min_length.setText(Ixe.rax(g_min_length.val_int(0,MAX_MIN_LENGTH)));
			g_seed_offset.setText(Ixe.rax(g_seed_offset.val_long()));
			g_offset_upper.setText(Ixe.rax(g_offset_upper.val_int(-26,26)));
			g_offset_lower.setText(Ixe.rax(g_offset_lower.val_int(-26,26)));
			g_offset_digit.setText(Ixe.rax(g_offset_digit.val_int(-10,10)));
			g_offset_special.setText(Ixe.rax(g_offset_special.val_int(-32,32)));
			sampler_override=false;
		}
		// Needed because the setText calls above were muted and name edits never trigger a
		// rebuild, so the copied sampler could otherwise miss the current name.
		update_sampler();
		pattern.set(sampler);
		ref_table.update_input();
	}
	/**
	 * Removal is left to ref_table; the pattern field is not cleared here.
	 */
	private void delete_pattern()
	{
		ref_table.delete(pattern);
	}
	
	
	
	/**
	 * Uses the same clamps as save_pattern and divides each slider by 255; the new outputs appear
	 * only when update() next sees request_update.
	 */
	private void update_sampler()
	{
		if(!sampler_override)
		{
			sampler.set(
				g_name.getText(),
				g_min_length.val_int(0,MAX_MIN_LENGTH),
				
				g_seed_offset.val_long(),
				g_offset_upper.val_int(-26,26),
				g_offset_lower.val_int(-26,26),
				g_offset_digit.val_int(-10,10),
				g_offset_special.val_int(-32,32),
				
				g_use_input.isSelected(),
				g_use_seed_lower.isSelected(),
				g_use_seed_upper.isSelected(),
				g_use_seed_digit.isSelected(),
				g_use_seed_digit_odd.isSelected(),
				g_use_seed_digit_even.isSelected(),
				g_use_seed_special.isSelected(),
				
				g_invert_case.isSelected(),
				g_allow_repeat.isSelected(),
				g_invert_sequence.isSelected(),
				g_allow_all_characters_in_input.isSelected(),
				
				g_blocked_characters.getText(),
				g_similar_characters.getText(),
				
				(double)g_slipping_factor.getValue()/SLIDER_MAX,
				(double)g_length_balance.getValue()/SLIDER_MAX,
				(double)g_rate_lower.getValue()/SLIDER_MAX,
				(double)g_rate_upper.getValue()/SLIDER_MAX,
				(double)g_rate_digit.getValue()/SLIDER_MAX,
				(double)g_rate_special.getValue()/SLIDER_MAX,
				
				g_prefix_str.getText(),
				g_suffix_str.getText()
			);
			// Refreshed here because enabling depends on the new minimum length and conserve-input
			// state.
			update_enabled();
			request_update=true;
		}
	}
	
	private void update_enabled()
	{
		// Rate and balance sliders are disabled while the minimum length is 0, and Intact Input
		// only while Conserve Input is off; both read sampler, not the widgets.
		boolean enable_sliders=sampler.get_min_length()>0;
		g_length_balance.setEnabled(enable_sliders);
		g_rate_lower.setEnabled(enable_sliders);
		g_rate_upper.setEnabled(enable_sliders);
		g_rate_digit.setEnabled(enable_sliders);
		g_rate_special.setEnabled(enable_sliders);
		
		g_allow_all_characters_in_input.setEnabled(sampler.is_use_input());
	}
	
	
	
	/**
	 * Does nothing unless an edit raised request_update since the last call; then all samples are
	 * evaluated once and the flag cleared.
	 */
	public void update()
	{
		if(request_update)
		{
			evaluate_samples();
			request_update=false;
		}
	}
	
	private void evaluate_samples()
	{
		// Every row is run through sampler.out, empty ones included; each output is both shown and
		// rated.
		for(int i=0;i<sampler_nb;++i)
		{
			String input=sampler_inputs[i].getText();
			String password=sampler.out(input);
			sampler_difficulty[i].set(password);
			sampler_outputs[i].setText(password);
		}
	}
	
	
	
	/**
	 * A null pattern hides the panel and loads nothing. Otherwise sampler is copied first, so
	 * update_enabled sees the loaded state, then every widget is filled while sampler_override
	 * mutes the listeners.
	 */
	public void set(PasswordPattern pattern)
	{
		this.pattern=pattern;
		final boolean visible=this.pattern!=null;
		setVisible(visible);
		if(visible)
		{
			sampler_override=true;
			sampler.set(pattern);
			update_enabled();
			g_name.setText(pattern.get_name());
			g_min_length.setText(Ixe.rax(pattern.get_min_length()));
			g_seed_offset.setText(Ixe.rax(pattern.get_seed_offset()));
			g_offset_upper.setText(Ixe.rax(pattern.get_offset_upper()));
			g_offset_lower.setText(Ixe.rax(pattern.get_offset_lower()));
			g_offset_digit.setText(Ixe.rax(pattern.get_offset_digit()));
			g_offset_special.setText(Ixe.rax(pattern.get_offset_special()));
			{
				// Both stamps are divided before subtracting, so crossing a day boundary counts as
				// 1 even if minutes passed; t=400 takes the years branch with 400/365 = 1, and a
				// future stamp gives a negative t and the days branch.
				String time_str="";
				// elapsed days between now and the pattern's timestamp
				long t=IxeTime.timestamp()/IxeTime.DAY_VAL-pattern.get_timestamp()/IxeTime.DAY_VAL;
				if(t==0)
					time_str="today";
				else if(t<365L)
					time_str=Ixe.rax(t)+" days";
				else
					time_str=Ixe.rax(t/365L)+" years";
				g_timestamp.setText(IxeTime.str(pattern.get_timestamp())+" ("+time_str+")");
			}
			
			g_use_input.setSelected(pattern.is_use_input());
			g_use_seed_lower.setSelected(pattern.is_use_seed_lower());
			g_use_seed_upper.setSelected(pattern.is_use_seed_upper());
			g_use_seed_digit.setSelected(pattern.is_use_seed_digit());
			g_use_seed_digit_odd.setSelected(pattern.is_use_seed_digit_odd());
			g_use_seed_digit_even.setSelected(pattern.is_use_seed_digit_even());
			g_use_seed_special.setSelected(pattern.is_use_seed_special());
			g_invert_case.setSelected(pattern.is_invert_case());
			g_allow_repeat.setSelected(pattern.is_allow_repeat());
			g_invert_sequence.setSelected(pattern.is_invert_sequence());
			g_allow_all_characters_in_input.setSelected(pattern.is_allow_all_characters_in_input());
			g_blocked_characters.setText(pattern.get_blocked());
			g_similar_characters.setText(pattern.get_similar());
			// Fractions are scaled back to 0..255 and truncated, the inverse of the division in
			// update_sampler.
			g_slipping_factor.setValue((int)(pattern.get_slipping_factor()*SLIDER_MAX));
			g_length_balance.setValue((int)(pattern.get_length_balance()*SLIDER_MAX));
			g_rate_lower.setValue((int)(pattern.get_lower_rate()*SLIDER_MAX));
			g_rate_upper.setValue((int)(pattern.get_upper_rate()*SLIDER_MAX));
			g_rate_digit.setValue((int)(pattern.get_digit_rate()*SLIDER_MAX));
			g_rate_special.setValue((int)(pattern.get_special_rate()*SLIDER_MAX));
			
			g_prefix_str.setText(pattern.get_prefix_str());
			g_suffix_str.setText(pattern.get_suffix_str());
			
			// Samples are evaluated directly because the muted updates never raised
			// request_update.
			sampler_override=false;
			evaluate_samples();
		}
	}
}
