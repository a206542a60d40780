/*
 * Holds program-wide constants shared through static imports, plus one mutable startup flag.
 */
package daldanor;

public class HardInfo {

    public final static int VERSION_MAJOR = 1;
    public final static int VERSION_MINOR = 2;
    public final static String VERSION_STR = VERSION_MAJOR + "." + VERSION_MINOR;
    public final static String NAME = "\u2734Password";
    public final static String DESCRIPTION = "Manage your secret conventions.";
    public final static long TIME = 1612054528; //Creation time in seconds
    public final static long TIME_MODIFIED = 1613889536; //Modification time in seconds
    public final static boolean DEBUG_MODE = false;
    /**
     * File name that Frame uses as the autosave target, resolved against the working directory.
     */
    public final static String AUTO = "auto.list";
    /**
     * The only non-final field; CoreRun sets it from the command line.
     */
    public static boolean FULLSCREEN = false;
}
