package teldara;

public class Ixe {

    /**
     * Base 16 with upper-case digits, as PatternText parses it back: 26 gives "1A", -5 gives "-5".
     */
    public static String rax(long value) {
        return Long.toString(value, 16).toUpperCase();
    }

    /**
     * The value in the given radix, rounded to that many digits after the point: rax(2.35, 16, 2)
     * gives "2.5A".
     */
    public static String rax(double value, int radix, int digits) {
        if (!Double.isFinite(value))
            return String.valueOf(value);
        long scale = (long) Math.pow(radix, digits);
        long scaled = Math.round(Math.abs(value) * scale);
        StringBuilder fraction = new StringBuilder(Long.toString(scaled % scale, radix));
        while (fraction.length() < digits)
            fraction.insert(0, '0');
        String text = Long.toString(scaled / scale, radix) + (digits > 0 ? "." + fraction : "");
        return (value < 0 ? "-" : "") + text.toUpperCase();
    }
}
