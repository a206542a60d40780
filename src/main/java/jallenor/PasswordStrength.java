/*
 * Scores a password as the base-16 logarithm of a product of character-pool sizes, so the score
 * reads as hex digits of guessing work; str_check chains check into str.
 */
package jallenor;

import teldara.Ixe;

public class PasswordStrength {
  public static double check(String password) {
    if (password.length() < 6)
      return 1.0;
    boolean has_lower=false, has_upper=false, has_digit=false, has_special=false;

    int count = 0;
    for (int i = 0; i < password.length(); ++i) {
      char c = password.charAt(i);
           if(c >= 'a' && c <= 'z'  )    {if(!has_lower)   {  has_lower   = true;   if (count++ == 4) break;}}
      else if(c >= 'A' && c <= 'Z'  )    {if(!has_upper)   {  has_upper   = true;   if (count++ == 4) break;}}
      else if(c >= '0' && c <= '9'  )    {if(!has_digit)   {  has_digit   = true;   if (count++ == 4) break;}}
      else                               {if(!has_special) {  has_special = true;   if (count++ == 4) break;}}
    }

    double check = 1.0;
    double pool_size = (has_lower?26:0) + (has_upper?26:0) + (has_digit?10:0) + (has_special?32:0);
    int diff; char prev_c = 0; int prev_diff = Integer.MAX_VALUE;
    for (int i = 0; i < password.length(); ++i) {
      char c = password.charAt(i); diff = c - prev_c;
      // A character multiplies in only if it differs from the previous one and its step from it
      // differs from the previous step: in "abcdef" only a and b count, giving log16(26*26) ≈
      // 2.35.
      if(prev_c != c && diff != prev_diff)
        check *= pool_size;
      prev_c = c; prev_diff = diff;
    }
    return Math.log(check) / Math.log(16);
  }

  public static String str(double check) {
    return Ixe.rax(check, 16, 2);
  }

  public static String str_check(String output) {
    return str(check(output));
  }
}
