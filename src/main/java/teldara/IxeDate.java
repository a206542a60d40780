/*
 * Date arithmetic over a custom twelve-month table, where months are indexed 0 to 11 and a leap
 * year adds one day to month 0.
 */
package teldara;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class IxeDate {

    public final static LocalDate first_day = LocalDate.of(1992, 3, 20);
    private final static int[] days_in_month = new int[]{31, 31, 31, 32, 31, 31, 28, 31, 31, 26, 31, 31};

    public static int days_in_month(long year, int month) {
        return days_in_month(is_leap_year(year), month);
    }

    public static int days_in_month(boolean leap, int month) {
        int d = days_in_month[month];
        if (month == 0 && leap)
            d++;
        return d;
    }

    public static long day_of_time() {
        return day_of_time(LocalDate.now());
    }

    public static long day_of_time(LocalDate day) {
        // Days from first_day to the given date; negative for earlier dates.
        return first_day.until(day, ChronoUnit.DAYS);
    }

    /**
     * Counts years 0 to year-1 with their leap days, adds the months before month and then day; a
     * negative year flips the sign. Example: year 0 is leap, so month 2, day 5 gives 32 + 31 + 5 =
     * 68.
     */
    public static long day_of_time(long year, int month, int day) {
        long day_of_time = 0;
        boolean sign = year < 0;
        year = sign ? -year : year;
        for (int i = 0; i < year; i++)
            day_of_time += 365 + (is_leap_year(i) ? 1 : 0);
        for (int i = 0; i < month; i++)
            day_of_time += days_in_month(year, i);
        return (day_of_time + day) * (sign ? -1 : 1);
    }

    private static boolean is_leap_year(long year) {
        return (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0);
    }
}
