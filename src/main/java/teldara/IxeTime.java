/*
 * Builds timestamps that combine a day count with a scaled time of day, and prints them as twelve
 * hex digits.
 */
package teldara;

import java.time.LocalTime;

public class IxeTime {

    public final static long DAY_VAL = 1 << 17; //Units per day

    public static long timestamp() {
        //NOTE: scale the seconds of the day so that one day spans DAY_VAL units
        LocalTime now = LocalTime.now();
        double t = now.getHour() * 3600. + now.getMinute() * 60. + now.getSecond() + now.getNano() / 1000000000.;
        // 86400 s × 1.517037037 ≈ 131072 = DAY_VAL, so the time of day fills the lower 17 bits;
        // noon, 43200 s, gives about 65536.
        t = t * 1.517037037; //Compute equivalence
        return IxeDate.day_of_time() * DAY_VAL + (long) t;
    }

    /**
     * Prints digits 11 down to 0, most significant first, in three groups of four; anything above
     * digit 11 is not shown.
     */
    public static String str(long timestamp) {
        return String.format("%c%c%c%c \u2022\ufe0e %c%c%c%c \u2022\ufe0e %c%c%c%c",
                hex(major(11, timestamp)), hex(major(10, timestamp)), hex(major(9, timestamp)), hex(major(8, timestamp)),
                hex(major(7, timestamp)), hex(major(6, timestamp)), hex(major(5, timestamp)), hex(major(4, timestamp)),
                hex(major(3, timestamp)), hex(major(2, timestamp)), hex(major(1, timestamp)), hex(major(0, timestamp)));
    }

    /**
     * Returns hex digit number major of time, counting from 0 at the least significant end; for
     * example, major(1, 0x1A3) is 0xA.
     */
    public static int major(int major, long time) {
        return (int) ((time / (long) (Math.pow(16, major))) % 16);
    }

    private static char hex(int x) {
        if (x < 10)
            return (char) ('0' + x);
        return (char) ('A' + x - 10);
    }
}
