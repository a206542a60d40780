/*
 * Turns a query into a password the same way every time. out shifts each input character within
 * its class and drops or merges characters by the blocked and similar flags. It then adds
 * characters drawn from a Random seeded with the query's hash plus seed_offset until prefix, body
 * and suffix reach min_length. Both constructors and the copying set go through the text form of
 * set, which rebuilds the two 128-entry flag arrays with flags; characters turns them back into
 * text. During generation, left and first_similar read those arrays to decide which characters may
 * be drawn.
 */
package jallenor;

import java.util.Random;

public class PasswordPattern {
  /**
   * Size of the per-character flags: the ASCII codes. Higher characters are never flagged.
   */
  public static final int MAX_CHAR = 128;

  /**
   * The classes in the order of their offsets and rates: lower, upper, digit, then the 32
   * printable ASCII characters that are neither letters nor digits.
   */
  private static final String[] CLASSES = {
    "abcdefghijklmnopqrstuvwxyz",
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
    "0123456789",
    "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~"
  };

  /**
   * Set only by the constructors and never touched by either set, so a copy made through set(p)
   * keeps its own stamp.
   */
  private long timestamp;
  private String name, prefix_str, suffix_str;
  private int min_length, offset_upper, offset_lower, offset_digit, offset_special;
  private long seed_offset;
  private boolean use_input, use_seed_lower, use_seed_upper, use_seed_digit, use_seed_digit_odd, use_seed_digit_even, use_seed_special;
  private boolean invert_case, allow_repeat, invert_sequence, allow_all_characters_in_input;
  /**
   * Indexed by character code, so each array has MAX_CHAR entries; set replaces both arrays
   * instead of editing them.
   */
  private boolean[] blocked, similar;
  /**
   * The rates are relative weights, and only their ratios among classes that still have characters
   * left matter. slipping_factor and length_balance are compared with nextDouble, so 0 or less
   * never chooses that branch and 1 or more always does.
   */
  private double slipping_factor, length_balance, rate_lower, rate_upper, rate_digit, rate_special;

  /**
   * Defaults: minimum length 16, no offsets, the input used, lower, upper, all digits and special
   * drawn, no repeats, equal rates and an even balance between front and back.
   */
  public PasswordPattern(long timestamp) {
    this.timestamp = timestamp;
    set("", 16, 0, 0, 0, 0, 0, true, true, true, true, false, false, true, false, false, false, false, "", "", 0.0, 0.5, 1.0, 1.0, 1.0, 1.0, "", "");
  }

  /**
   * The flag arrays pass through characters and then back through flags in set, so each argument
   * needs at least MAX_CHAR entries and only those entries are read.
   */
  public PasswordPattern(long timestamp, String name, int min_length, long seed_offset,
      int offset_upper, int offset_lower, int offset_digit, int offset_special,
      boolean use_input, boolean use_seed_lower, boolean use_seed_upper, boolean use_seed_digit,
      boolean use_seed_digit_odd, boolean use_seed_digit_even, boolean use_seed_special,
      boolean invert_case, boolean allow_repeat, boolean invert_sequence, boolean allow_all_characters_in_input,
      boolean[] blocked, boolean[] similar, double slipping_factor, double length_balance,
      double rate_lower, double rate_upper, double rate_digit, double rate_special, String prefix_str, String suffix_str) {
    this.timestamp = timestamp;
    set(name, min_length, seed_offset, offset_upper, offset_lower, offset_digit, offset_special,
        use_input, use_seed_lower, use_seed_upper, use_seed_digit, use_seed_digit_odd, use_seed_digit_even, use_seed_special,
        invert_case, allow_repeat, invert_sequence, allow_all_characters_in_input, characters(blocked), characters(similar),
        slipping_factor, length_balance, rate_lower, rate_upper, rate_digit, rate_special, prefix_str, suffix_str);
  }

  /**
   * The editor's form: blocked and similar characters come as text, the characters to flag.
   */
  public void set(String name, int min_length, long seed_offset,
      int offset_upper, int offset_lower, int offset_digit, int offset_special,
      boolean use_input, boolean use_seed_lower, boolean use_seed_upper, boolean use_seed_digit,
      boolean use_seed_digit_odd, boolean use_seed_digit_even, boolean use_seed_special,
      boolean invert_case, boolean allow_repeat, boolean invert_sequence, boolean allow_all_characters_in_input,
      String blocked, String similar, double slipping_factor, double length_balance,
      double rate_lower, double rate_upper, double rate_digit, double rate_special, String prefix_str, String suffix_str) {
    this.name = name; this.min_length = min_length; this.seed_offset = seed_offset;
    this.offset_upper = offset_upper; this.offset_lower = offset_lower; this.offset_digit = offset_digit; this.offset_special = offset_special;
    this.use_input = use_input; this.use_seed_lower = use_seed_lower; this.use_seed_upper = use_seed_upper; this.use_seed_digit = use_seed_digit;
    this.use_seed_digit_odd = use_seed_digit_odd; this.use_seed_digit_even = use_seed_digit_even; this.use_seed_special = use_seed_special;
    this.invert_case = invert_case; this.allow_repeat = allow_repeat; this.invert_sequence = invert_sequence;
    this.allow_all_characters_in_input = allow_all_characters_in_input;
    // Characters at or above MAX_CHAR in the text are skipped, since they have no flag.
    this.blocked = flags(blocked); this.similar = flags(similar);
    this.slipping_factor = slipping_factor; this.length_balance = length_balance;
    this.rate_lower = rate_lower; this.rate_upper = rate_upper; this.rate_digit = rate_digit; this.rate_special = rate_special;
    this.prefix_str = prefix_str; this.suffix_str = suffix_str;
  }

  /**
   * Copies every setting but the timestamp.
   */
  public void set(PasswordPattern p) {
    set(p.name, p.min_length, p.seed_offset, p.offset_upper, p.offset_lower, p.offset_digit, p.offset_special,
        p.use_input, p.use_seed_lower, p.use_seed_upper, p.use_seed_digit, p.use_seed_digit_odd, p.use_seed_digit_even, p.use_seed_special,
        p.invert_case, p.allow_repeat, p.invert_sequence, p.allow_all_characters_in_input, characters(p.blocked), characters(p.similar),
        p.slipping_factor, p.length_balance, p.rate_lower, p.rate_upper, p.rate_digit, p.rate_special, p.prefix_str, p.suffix_str);
  }

  /**
   * The password for the query: the shifted input as body, generated characters before, inside or
   * after it up to min_length, then prefix and suffix around.
   */
  public String out(String input) {
    StringBuilder core = new StringBuilder();
    // Same order as CLASSES, so offsets[k] belongs to class k.
    int[] offsets = {offset_lower, offset_upper, offset_digit, offset_special};
    if (use_input)
      for (int i = 0; i < input.length(); ++i) {
        char c = input.charAt(i);
        int k = class_of(c);
        if (k >= 0) {
          String pool = CLASSES[k];
          // floorMod keeps negative offsets inside the pool: 'a' with -1 gives index -1, then 25,
          // so 'z'; an offset of 28 turns 'a' into 'c'.
          c = pool.charAt(Math.floorMod(pool.indexOf(c) + offsets[k], pool.length()));
          // Applied after the shift, and only to the two letter classes.
          if (invert_case && k < 2)
            c = k == 0 ? Character.toUpperCase(c) : Character.toLowerCase(c);
        }
        // Intact Input keeps blocked characters and those in no class.
        if (!allow_all_characters_in_input && (k < 0 || blocked[c]))
          continue;
        // Even intact input has each member of the similarity group replaced by the group's first
        // character.
        core.append(first_similar(c));
      }

    //Generate up to the minimum length//
    int before = 0, body = core.length();
    // The seed depends only on the query and seed_offset, so the same pair always replays the same
    // draws. The input is read here even when use_input is off.
    Random random = new Random(input.hashCode() + seed_offset);
    double[] rates = {rate_lower, rate_upper, rate_digit, rate_special};
    // The digit class counts as used when any of the three digit flags is set; left then narrows
    // it by parity.
    boolean[] used = {use_seed_lower, use_seed_upper, use_seed_digit || use_seed_digit_odd || use_seed_digit_even, use_seed_special};
    // Prefix and suffix count toward the minimum, so when they alone reach it nothing is
    // generated.
    while (prefix_str.length() + core.length() + suffix_str.length() < min_length) {
      String[] left = new String[CLASSES.length];
      double total = 0;
      for (int k = 0; k < CLASSES.length; ++k) {
        // Rebuilt every round because, without repeats, each drawn character leaves the pool; an
        // unused class or one with rate 0 or less stays empty.
        left[k] = used[k] && rates[k] > 0 ? left(k, core) : "";
        if (!left[k].isEmpty())
          total += rates[k];
      }
      // With nothing left to draw, the loop ends early and the password can be shorter than
      // min_length.
      if (total <= 0)
        break;
      // Each class with characters left is drawn in proportion to its rate.
      double r = random.nextDouble() * total;
      int k = -1;
      for (int j = 0; j < CLASSES.length; ++j)
        if (!left[j].isEmpty()) {
          k = j;
          // Walks the cumulative weights. With all four rates 1.0 and r = 2.5, r falls to 1.5,
          // then 0.5, then -0.5 at j = 2, so a digit is drawn. If rounding never takes r below 0,
          // k keeps the last class that still had characters.
          if ((r -= rates[j]) < 0)
            break;
        }
      char c = left[k].charAt(random.nextInt(left[k].length()));
      // Slipping is tried first; otherwise length_balance chooses between appending after
      // everything and putting the character in front.
      if (random.nextDouble() < slipping_factor) {
        // before counts the characters put in front and body counts the ones between them and the
        // appended ones. A slipped character therefore lands anywhere in that middle span, edges
        // included, and the span grows so later slips can land among earlier ones.
        core.insert(before + random.nextInt(body + 1), c);
        body++;
      } else if (random.nextDouble() < length_balance)
        core.append(c);
      else {
        // Putting a character in front moves the start of the middle span, which before keeps
        // track of.
        core.insert(0, c);
        before++;
      }
    }
    // Only the core is reversed; prefix and suffix keep their place and order.
    if (invert_sequence)
      core.reverse();
    return prefix_str + core + suffix_str;
  }

  /**
   * The characters of class k that may still be generated: not blocked, not a similar character
   * other than the group's first, of the chosen digit parity, and new unless repeats are allowed.
   */
  private String left(int k, StringBuilder core) {
    StringBuilder left = new StringBuilder();
    String pool = CLASSES[k];
    for (int i = 0; i < pool.length(); ++i) {
      char c = pool.charAt(i);
      // Parity goes by the index in "0123456789", so odd indices give '1', '3', '5', '7' and '9'.
      // use_seed_digit lets every digit through.
      if (k == 2 && !use_seed_digit && !(i % 2 == 1 ? use_seed_digit_odd : use_seed_digit_even))
        continue;
      // Without repeats, a character already in the core, whether from the input or generated, is
      // excluded.
      if (blocked[c] || first_similar(c) != c || (!allow_repeat && core.indexOf(String.valueOf(c)) >= 0))
        continue;
      left.append(c);
    }
    return left.toString();
  }

  /**
   * Returns the index of the first pool holding c, or -1 for a space, control characters and
   * everything above ASCII.
   */
  private static int class_of(char c) {
    for (int k = 0; k < CLASSES.length; ++k)
      if (CLASSES[k].indexOf(c) >= 0)
        return k;
    return -1;
  }

  /**
   * A member of the similarity group stands for the group's lowest character.
   */
  private char first_similar(char c) {
    // All flagged characters form a single group, and each maps to the lowest flagged code. With
    // "o0O" flagged, 'o', 'O' and '0' all become '0'.
    if (c >= MAX_CHAR || !similar[c])
      return c;
    for (char j = 0; j < MAX_CHAR; ++j)
      if (similar[j])
        return j;
    return c;
  }

  private static boolean[] flags(String characters) {
    boolean[] flags = new boolean[MAX_CHAR];
    for (int i = 0; i < characters.length(); ++i)
      if (characters.charAt(i) < MAX_CHAR)
        flags[characters.charAt(i)] = true;
    return flags;
  }

  /**
   * Returns the flagged characters in code order, once each, so the text "ba b" comes back as "
   * ab".
   */
  private static String characters(boolean[] flags) {
    StringBuilder characters = new StringBuilder();
    for (char c = 0; c < MAX_CHAR; ++c)
      if (flags[c])
        characters.append(c);
    return characters.toString();
  }

  public long get_timestamp()                       {return timestamp;}
  public String get_name()                          {return name;}
  public String get_prefix_str()                    {return prefix_str;}
  public String get_suffix_str()                    {return suffix_str;}
  public int get_min_length()                       {return min_length;}
  public double get_length_balance()                {return length_balance;}
  public long get_seed_offset()                     {return seed_offset;}
  public int get_offset_upper()                     {return offset_upper;}
  public int get_offset_lower()                     {return offset_lower;}
  public int get_offset_digit()                     {return offset_digit;}
  public int get_offset_special()                   {return offset_special;}
  public double get_slipping_factor()               {return slipping_factor;}
  public double get_lower_rate()                    {return rate_lower;}
  public double get_upper_rate()                    {return rate_upper;}
  public double get_digit_rate()                    {return rate_digit;}
  public double get_special_rate()                  {return rate_special;}
  public boolean is_use_input()                     {return use_input;}
  public boolean is_use_seed_lower()                {return use_seed_lower;}
  public boolean is_use_seed_upper()                {return use_seed_upper;}
  public boolean is_use_seed_digit()                {return use_seed_digit;}
  public boolean is_use_seed_digit_odd()            {return use_seed_digit_odd;}
  public boolean is_use_seed_digit_even()           {return use_seed_digit_even;}
  public boolean is_use_seed_special()              {return use_seed_special;}
  public boolean is_invert_case()                   {return invert_case;}
  public boolean is_allow_repeat()                  {return allow_repeat;}
  public boolean is_invert_sequence()               {return invert_sequence;}
  public boolean is_allow_all_characters_in_input() {return allow_all_characters_in_input;}
  /**
   * The code must be below MAX_CHAR, the length of the flag arrays.
   */
  public boolean is_masked(int c)                   {return blocked[c];}
  public boolean is_similar(int c)                  {return similar[c];}
  public String get_blocked()                       {return characters(blocked);}
  public String get_similar()                       {return characters(similar);}
}
