/*
 * Checks IxeDate's leap-year rule: two leap days in years 0 to 4, and month 0 one day longer in
 * 2024 than in 1900.
 */
package teldara;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IxeDateTest {

    @Test
    void a_year_divisible_by_four_is_a_leap_year_unless_a_century_not_divisible_by_four_hundred() {
        assertEquals(5 * 365 + 2, IxeDate.day_of_time(5, 0, 0)); // years 0 and 4
        assertEquals(32, IxeDate.days_in_month(2024, 0));
        assertEquals(31, IxeDate.days_in_month(1900, 0));
    }
}
