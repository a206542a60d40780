/*
 * Tests out through small settings that each isolate one rule: shifting, case inversion, dropping,
 * similarity, the generation pool, rates, digit parity, length counting and character placement.
 * pattern fills in the default flags with one shared offset and one shared rate. body sets
 * min_length to 0, so nothing is generated and the output is the processed input alone.
 */
package jallenor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PasswordPatternTest {
  private static final String PRINTABLE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

  /**
   * The default pattern with these settings; one offset for all four classes, one rate for upper,
   * digit and special (lower stays 1.0).
   */
  private static PasswordPattern pattern(int min_length, long seed_offset, int offset, boolean invert_case, boolean intact,
      String blocked, String similar, boolean allow_repeat, boolean invert, double slipping, double balance,
      double rate, String prefix, String suffix) {
    // The timestamp plays no part in out, so 0 is enough.
    PasswordPattern p = new PasswordPattern(0);
    p.set("", min_length, seed_offset, offset, offset, offset, offset, true, true, true, true, false, false, true,
        invert_case, allow_repeat, invert, intact, blocked, similar, slipping, balance, 1.0, rate, rate, rate, prefix, suffix);
    return p;
  }

  private static PasswordPattern body(int offset, boolean invert_case, boolean intact, String blocked, String similar) {
    // A minimum length of 0 ends the generation loop at once.
    return pattern(0, 0, offset, invert_case, intact, blocked, similar, false, false, 0.0, 0.5, 1.0, "", "");
  }

  private static long distinct(String s) {
    return s.chars().distinct().count();
  }

  @Test
  void one_query_gives_one_password_and_another_query_or_seed_offset_another() {
    PasswordPattern p = new PasswordPattern(0);
    assertEquals(p.out("mail"), p.out("mail"));
    assertNotEquals(p.out("mail"), p.out("bank"));
    assertTrue(p.out("mail").contains("mail"));
    // An empty query has no body, so all 16 characters are generated.
    assertEquals(16, p.out("").length());
    // The settings match the default except seed_offset 1, which changes only the Random seed.
    assertNotEquals(p.out("mail"), pattern(16, 1, 0, false, false, "", "", false, false, 0.0, 0.5, 1.0, "", "").out("mail"));
  }

  @Test
  void offsets_wrap_within_each_class_and_invert_case_swaps_letters() {
    // Each class wraps from its last character to its first: z to a, Z to A, 9 to 0 and ~ to !.
    assertEquals("aA0!", body(1, false, false, "", "").out("zZ9~"));
    assertEquals("zZ9~", body(-1, false, false, "", "").out("aA0!"));
    assertEquals("Aa0!", body(0, true, false, "", "").out("aA0!"));
  }

  @Test
  void blocked_and_unclassed_input_is_dropped_unless_intact() {
    // 'b' is blocked, while the space and 'é' belong to no class, so all three are dropped.
    assertEquals("ac", body(0, false, false, "b", "").out("ab c\u00e9"));
    assertEquals("ab c\u00e9", body(0, false, true, "b", "").out("ab c\u00e9"));
  }

  @Test
  void generated_characters_skip_blocked_similar_and_repeated_ones() {
    // The lowest code in "o0O" is '0', so 'O', 'o' and '0' all become '0', and 'l' stays.
    assertEquals("000l", body(0, false, false, "", "o0O").out("Oo0l"));
    // Dropping a, b, c, 'O' and 'o' leaves 89 of the 94 characters, enough for 60 without repeats.
    String out = pattern(60, 0, 0, false, false, "abc", "0Oo", false, false, 0.0, 0.5, 1.0, "", "").out("");
    assertEquals(60, out.length());
    assertEquals(60, distinct(out));
    assertTrue(out.chars().noneMatch(c -> "abcOo".indexOf(c) >= 0), out);
  }

  @Test
  void without_repeats_generation_stops_when_nothing_is_left() {
    // All 94 printable characters appear once, and then the pool is empty.
    assertEquals(94, distinct(pattern(100, 0, 0, false, false, "", "", false, false, 0.0, 0.5, 1.0, "", "").out("")));
    assertEquals(100, pattern(100, 0, 0, false, false, "", "", true, false, 0.0, 0.5, 1.0, "", "").out("").length());
    // With every printable character blocked, the input is dropped and nothing can be generated.
    assertEquals("", pattern(16, 0, 0, false, false, PRINTABLE, "", false, false, 0.0, 0.5, 1.0, "", "").out("abc"));
  }

  @Test
  void classes_with_rate_zero_are_never_drawn() {
    // Only lower keeps a positive rate, so only lowercase letters are drawn.
    String out = pattern(16, 0, 0, false, false, "", "", false, false, 0.0, 0.5, 0.0, "", "").out("");
    assertTrue(out.matches("[a-z]{16}"), out);
    // Lowercase is blocked and the other rates are 0, so no class has a character left.
    assertEquals("", pattern(16, 0, 0, false, false, PRINTABLE.substring(0, 26), "", false, false, 0.0, 0.5, 0.0, "", "").out(""));
  }

  @Test
  void odd_digits_alone_give_the_five_odd_digits() {
    PasswordPattern p = new PasswordPattern(0);
    // The input is ignored and only odd digits may be drawn, so after five draws the pool is
    // empty, well short of 16.
    p.set("", 16, 0, 0, 0, 0, 0, false, false, false, false, true, false, false,
        false, false, false, false, "", "", 0.0, 0.5, 1.0, 1.0, 1.0, 1.0, "", "");
    assertEquals("13579", p.out("x").chars().sorted().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
  }

  @Test
  void min_length_counts_prefix_and_suffix() {
    // 2 + 1 + 2 = 5 fixed characters, so 5 are generated to reach 10.
    String out = pattern(10, 0, 0, false, false, "", "", false, false, 0.0, 0.5, 1.0, "ab", "yz").out("q");
    assertEquals(10, out.length());
    assertTrue(out.startsWith("ab") && out.endsWith("yz") && out.contains("q"), out);
    // The five fixed characters already exceed 3, so the loop never runs.
    assertEquals("abqyz", pattern(3, 0, 0, false, false, "", "", false, false, 0.0, 0.5, 1.0, "ab", "yz").out("q"));
  }

  @Test
  void length_balance_slipping_and_invert_place_the_generated_characters() {
    // With balance 1.0, nextDouble is always below it, so every character is appended after the
    // body.
    assertTrue(pattern(16, 0, 0, false, false, "", "", false, false, 0.0, 1.0, 1.0, "", "").out("abc").startsWith("abc"));
    // With balance 0.0, the append branch is never taken, so every character is put in front.
    assertTrue(pattern(16, 0, 0, false, false, "", "", false, false, 0.0, 0.0, 1.0, "", "").out("abc").endsWith("abc"));
    String slipped = pattern(16, 0, 0, false, false, "", "", false, false, 1.0, 0.5, 1.0, "", "").out("abc");
    // Slipped characters keep the input's order but, with this seed, split its characters apart.
    assertFalse(slipped.contains("abc"), slipped);
    assertTrue(slipped.indexOf('a') < slipped.indexOf('b') && slipped.indexOf('b') < slipped.indexOf('c'), slipped);

    String straight = pattern(16, 0, 0, false, false, "", "", false, false, 0.0, 0.5, 1.0, "P", "S").out("abc");
    String inverted = pattern(16, 0, 0, false, false, "", "", false, true, 0.0, 0.5, 1.0, "P", "S").out("abc");
    // Both patterns draw the same characters with the same seed; inverting only reverses the 14
    // core characters between "P" and "S".
    assertEquals("P" + new StringBuilder(straight.substring(1, 15)).reverse() + "S", inverted);
  }
}
