/*
 * Base window that keeps the current list file, turns close clicks into a flag, and converts
 * pattern lists to and from a single-page list file. write and read share one fixed key order,
 * keys 0 through 28, so the two must change together. save(boolean) and load(boolean) choose the
 * file, prompting with the shared chooser when none is set, and hand it to the subclass's
 * save(File) or load(File). The auto file set by auto() is the only one autosave writes.
 */
package ralneno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import daldanor.HardInfo;
import daldanor.Screen;

import teldara.IxeDialog;

import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import pkg_list.ListPage;
import pkg_list.ListVal;
import pkg_list.ListVals;
import pkg_list.Lists;

import jallenor.PasswordPattern;

@SuppressWarnings("serial")
public abstract class Frame extends JFrame {

    /**
     * Static, so every Frame shares one chooser with its current directory and selection; each
     * constructor reconfigures it.
     */
    protected static final JFileChooser fc = new JFileChooser();
    /**
     * Set by the close listener and polled by Manager, which then autosaves and exits.
     */
    public boolean request_close = false;
    public boolean request_fullscreen = true;
    /**
     * file is the current target of save and load; auto holds the autosave file once auto() has
     * run and stays null before that.
     */
    protected File
            file = null,
            auto = null;

    public Frame(String title) {
        //Init file dialog//
        init_dialog();

        //Setup frame//
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                request_close = true;
            }
        });
        // Half the screen in each dimension, then centred on screen by the null relative location.
        setSize(Screen.w / 2, Screen.h / 2);
        setLocationRelativeTo(null);
        setTitle(title);
    }

    private void init_dialog() {
        fc.setCurrentDirectory(new File("."));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return ".list paginated key-value pairs";
            }

            @Override
            public boolean accept(File f) {
                // Directories pass so the user can browse into them; files match .list
                // case-insensitively, so DATA.LIST is shown.
                if (f.isDirectory())
                    return true;
                String filename = f.getName().toLowerCase();
                return filename.endsWith(".list");
            }
        });
    }

    protected void auto() {
        auto = new File(HardInfo.AUTO);
        // A missing auto file is not an error and file stays unchanged; when present, load(false)
        // skips the dialog because file is now non-null.
        if (auto.exists() && auto.isFile()) {
            file = auto;
            load(false);
        }
    }

    public void set_auto() {
        // If auto() has not run, auto is null, so save(false) finds no file and opens the save
        // dialog.
        file = auto;
        save(false);
    }

    /**
     * Called by Manager every 100 ms from its scheduler thread while no close is requested.
     */
    abstract public void update();

    /**
     * Shows a save or open dialog and returns the chosen file, or null when the dialog is
     * cancelled or closed.
     */
    protected File select_file(boolean save) {
        int returnVal = save ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            // This suffix check is case-sensitive, unlike the filter: notes becomes notes.list and
            // a.LIST becomes a.LIST.list; the chooser is updated so the next dialog starts from
            // the corrected name.
            if (!f.getName().endsWith(".list")) {
                f = new File(f.getPath() + ".list");
                fc.setSelectedFile(f);
            }
            return f;
        }
        return null;
    }

    /**
     * Stores patterns column by column: one array per field holding that field for every pattern
     * in list order, all on page 0 of a new Lists written to the file. Only IOException is caught,
     * showing an error and returning false; other exceptions propagate.
     */
    protected boolean write(File file, ArrayList<PasswordPattern> patterns) {
        try {
            Lists list = new Lists();
            //Store data into primitive arrays//
            int size = patterns.size();
            // Text fields are joined with a '\0' after every entry, so names a and b are stored as
            // a\0b\0.
            StringBuilder names = new StringBuilder();
            long[] timestamp = new long[size];
            int[] min_length = new int[size];
            double[] length_balance = new double[size];
            boolean[] use_input = new boolean[size];
            long[] seed_offset = new long[size];
            boolean[] use_seed_lower = new boolean[size];
            boolean[] use_seed_upper = new boolean[size];
            boolean[] use_seed_digit = new boolean[size];
            boolean[] use_seed_digit_odd = new boolean[size];
            boolean[] use_seed_digit_even = new boolean[size];
            boolean[] use_seed_special = new boolean[size];
            boolean[] invert_case = new boolean[size];
            boolean[] allow_repeat = new boolean[size];
            int[] offset_upper = new int[size];
            int[] offset_lower = new int[size];
            int[] offset_digit = new int[size];
            int[] offset_special = new int[size];
            boolean[] invert_sequence = new boolean[size];
            boolean[] allow_all_characters_in_input = new boolean[size];
            double[] slipping_factor = new double[size];
            // Per-character flags are flattened row by row, MAX_CHAR entries per pattern: pattern
            // i, character j sits at MAX_CHAR * i + j, so pattern 1, character 3 is at MAX_CHAR +
            // 3.
            boolean[] masked_character = new boolean[PasswordPattern.MAX_CHAR * size];
            boolean[] similar_character = new boolean[PasswordPattern.MAX_CHAR * size];
            double[] rate_lower = new double[size];
            double[] rate_upper = new double[size];
            double[] rate_digit = new double[size];
            double[] rate_special = new double[size];
            StringBuilder prefix = new StringBuilder();
            StringBuilder suffix = new StringBuilder();
            //Extract data//
            for (int i = 0; i < patterns.size(); i++) {
                PasswordPattern p = patterns.get(i);
                //Write//
                timestamp[i] = p.get_timestamp();
                names.append(p.get_name()).append('\0');
                prefix.append(p.get_prefix_str()).append('\0');
                suffix.append(p.get_suffix_str()).append('\0');
                min_length[i] = p.get_min_length();
                length_balance[i] = p.get_length_balance();
                use_input[i] = p.is_use_input();
                seed_offset[i] = p.get_seed_offset();
                use_seed_lower[i] = p.is_use_seed_lower();
                use_seed_upper[i] = p.is_use_seed_upper();
                use_seed_digit[i] = p.is_use_seed_digit();
                use_seed_digit_odd[i] = p.is_use_seed_digit_odd();
                use_seed_digit_even[i] = p.is_use_seed_digit_even();
                use_seed_special[i] = p.is_use_seed_special();
                invert_case[i] = p.is_invert_case();
                allow_repeat[i] = p.is_allow_repeat();
                offset_upper[i] = p.get_offset_upper();
                offset_lower[i] = p.get_offset_lower();
                offset_digit[i] = p.get_offset_digit();
                offset_special[i] = p.get_offset_special();
                invert_sequence[i] = p.is_invert_sequence();
                allow_all_characters_in_input[i] = p.is_allow_all_characters_in_input();
                slipping_factor[i] = p.get_slipping_factor();
                for (int j = 0; j < PasswordPattern.MAX_CHAR; j++) {
                    masked_character[PasswordPattern.MAX_CHAR * i + j] = p.is_masked(j);
                    similar_character[PasswordPattern.MAX_CHAR * i + j] = p.is_similar(j);
                }
                rate_lower[i] = p.get_lower_rate();
                rate_upper[i] = p.get_upper_rate();
                rate_digit[i] = p.get_digit_rate();
                rate_special[i] = p.get_special_rate();
            }
            ListPage page = new ListPage(0);
            list.add_page(page);
            //Add data to single page (each time you insert a new data, increment the counter to keep an interpreter for figuring out which is which)//
            long inc = 0;
            page.put(inc++, timestamp);
            page.put(inc++, names.toString());
            page.put(inc++, min_length);
            page.put(inc++, length_balance);
            page.put(inc++, use_input);
            page.put(inc++, seed_offset);
            page.put(inc++, use_seed_lower);
            page.put(inc++, use_seed_upper);
            page.put(inc++, use_seed_digit);
            page.put(inc++, use_seed_digit_odd);
            page.put(inc++, use_seed_digit_even);
            page.put(inc++, use_seed_special);
            page.put(inc++, invert_case);
            page.put(inc++, allow_repeat);
            page.put(inc++, offset_upper);
            page.put(inc++, offset_lower);
            page.put(inc++, offset_digit);
            page.put(inc++, offset_special);
            page.put(inc++, invert_sequence);
            page.put(inc++, allow_all_characters_in_input);
            page.put(inc++, slipping_factor);
            page.put(inc++, masked_character);
            page.put(inc++, similar_character);
            page.put(inc++, rate_lower);
            page.put(inc++, rate_upper);
            page.put(inc++, rate_digit);
            page.put(inc++, rate_special);
            page.put(inc++, prefix.toString());
            page.put(inc++, suffix.toString());
            ListEncoder.open(file, false, list); //Write list file into disk
            return true;
        }
        //Handle exception//
        catch (IOException e) {
            IxeDialog.error("! could not save file '" + file + "' !");
            return false;
        }
    }

    /**
     * Rebuilds patterns from a file written by write, decoding each key in the same order. Any
     * failure, such as a missing page, a missing key (a null map entry) or columns shorter than
     * expected, shows an error and returns null rather than a partial list.
     */
    protected ArrayList<PasswordPattern> read(File file) {
        ArrayList<PasswordPattern> data = new ArrayList<>();
        //Read if file is valid//
        try {
            Lists list = ListDecoder.open(file);
            ListPage page = list.get_page(0);
            if (page == null)
                throw new Exception("! page not found !");
            //Extract data from single page via custom interpreter (counter increment)//
            long inc = 0;
            TreeMap<Long, ListVal> map = page.map;
            long[] timestamp = ListVals.getLongs(map.get(inc++).bytes);
            String[] names = ListVals.getStrings(map.get(inc++).bytes);
            int[] min_length = ListVals.getInts(map.get(inc++).bytes);
            double[] length_balance = ListVals.getDoubles(map.get(inc++).bytes);
            boolean[] use_input = ListVals.getBooleans(map.get(inc++).bytes);
            long[] seed_offset = ListVals.getLongs(map.get(inc++).bytes);
            boolean[] use_seed_lower = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] use_seed_upper = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] use_seed_digit = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] use_seed_digit_odd = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] use_seed_digit_even = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] use_seed_special = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] invert_case = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] allow_repeat = ListVals.getBooleans(map.get(inc++).bytes);
            int[] offset_upper = ListVals.getInts(map.get(inc++).bytes);
            int[] offset_lower = ListVals.getInts(map.get(inc++).bytes);
            int[] offset_digit = ListVals.getInts(map.get(inc++).bytes);
            int[] offset_special = ListVals.getInts(map.get(inc++).bytes);
            boolean[] invert_sequence = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] allow_all_characters_in_input = ListVals.getBooleans(map.get(inc++).bytes);
            double[] slipping_factor = ListVals.getDoubles(map.get(inc++).bytes);
            boolean[] masked_character = ListVals.getBooleans(map.get(inc++).bytes);
            boolean[] similar_character = ListVals.getBooleans(map.get(inc++).bytes);
            double[] rate_lower = ListVals.getDoubles(map.get(inc++).bytes);
            double[] rate_upper = ListVals.getDoubles(map.get(inc++).bytes);
            double[] rate_digit = ListVals.getDoubles(map.get(inc++).bytes);
            double[] rate_special = ListVals.getDoubles(map.get(inc++).bytes);
            String[] prefix = ListVals.getStrings(map.get(inc++).bytes);
            String[] suffix = ListVals.getStrings(map.get(inc++).bytes);
            // One pair of flag arrays is refilled for each pattern and passed to every constructor
            // call.
            boolean[] blocked = new boolean[PasswordPattern.MAX_CHAR];
            boolean[] similar = new boolean[PasswordPattern.MAX_CHAR];
            //Build password pattern array//
            for (int i = 0; i < timestamp.length; i++) {
                for (int j = 0; j < PasswordPattern.MAX_CHAR; j++) {
                    blocked[j] = masked_character[i * PasswordPattern.MAX_CHAR + j];
                    similar[j] = similar_character[i * PasswordPattern.MAX_CHAR + j];
                }
                data.add(new PasswordPattern(
                        timestamp[i],
                        names[i],
                        min_length[i],
                        seed_offset[i],
                        offset_upper[i],
                        offset_lower[i],
                        offset_digit[i],
                        offset_special[i],
                        use_input[i],
                        use_seed_lower[i],
                        use_seed_upper[i],
                        use_seed_digit[i],
                        use_seed_digit_odd[i],
                        use_seed_digit_even[i],
                        use_seed_special[i],
                        invert_case[i],
                        allow_repeat[i],
                        invert_sequence[i],
                        allow_all_characters_in_input[i],
                        blocked,
                        similar,
                        slipping_factor[i],
                        length_balance[i],
                        rate_lower[i],
                        rate_upper[i],
                        rate_digit[i],
                        rate_special[i],
                        prefix[i],
                        suffix[i]));
            }
        }

        //Handle exception//
        catch (Exception e) {
            IxeDialog.error("! cannot load '" + file + "' !");
            data = null;
        }
        return data;
    }

    public abstract void new_file();

    /**
     * Uses the current file unless there is none or change_file asks for a new one; a cancelled
     * dialog passes null on to save(File), which subclasses must handle.
     */
    public void save(boolean change_file) {
        File to_save = file;
        if (file == null || change_file)
            to_save = select_file(true);
        save(to_save);
    }

    public abstract void save(File file);

    /**
     * Same choice as save(boolean) but with the open dialog; a cancel results in load(null).
     */
    public void load(boolean change_file) {
        File to_load = file;
        if (file == null || change_file)
            to_load = select_file(false);
        load(to_load);
    }

    public abstract void load(File file);

    /**
     * Called by Manager before exit; saves only when file is the very auto File object (a
     * reference comparison), so a file opened through the dialog, even with the same path, is
     * never saved here.
     */
    public void autosave() {
        if (file != null)
            if (file == auto)
                save(false);
    }
}
