package teldara;

public class IxeMeta {

    /**
     * One "key: value" line per pair: meta("name", "x", "time", "1") gives "name: x\ntime: 1".
     */
    public static String meta(String... key_values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < key_values.length; i += 2) {
            if (i > 0)
                text.append('\n');
            text.append(key_values[i]).append(": ").append(key_values[i + 1]);
        }
        return text.toString();
    }

    /**
     * The integer N of the first argument "key=N", or -1 when no argument sets the key.
     */
    public static int meta(String[] args, String key) {
        for (String arg : args)
            if (arg.startsWith(key + "="))
                return Integer.parseInt(arg.substring(key.length() + 1));
        return -1;
    }
}
