package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Number utilities: digit strings, roman numbers and decimal scale handling.
 */
public class NumberUtil {

    /** Decimal places kept for floating point numbers (runtime property {@code double.scale}) */
    private static final int DOUBLE_SCALE = RuntimeProperties.getIntProperty("double.scale", 10);

    /**
     * Both tables are in descending value order and paired by index. The subtractive pairs (CM,
     * IV, ...) let the greedy conversion emit the canonical form.
     */
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private NumberUtil() {
    }

    /**
     * @return number of decimal places kept for floating point numbers
     */
    public static int getDoubleScale() {
        return DOUBLE_SCALE;
    }

    /**
     * Tests whether the text is a non-empty sequence of decimal digits (no sign, no separators).
     */
    public static boolean isNumber(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, not only 0 to 9.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two digit strings (see {@link #isNumber(String)}) by their numeric value.
     */
    public static int compare(String n1, String n2) {
        // Text that is not a digit string throws NumberFormatException. BigInteger allows any
        // length without overflow.
        return new BigInteger(n1).compareTo(new BigInteger(n2));
    }

    /**
     * Compares two decimals by value, ignoring their scale (2.0 equals 2.00).
     */
    public static int compareDecimal(BigDecimal d1, BigDecimal d2) {
        // compareTo ignores scale, unlike BigDecimal.equals, which treats 2.0 and 2.00 as
        // different.
        return d1.compareTo(d2);
    }

    /**
     * Rounds the decimal half-up to the given number of decimal places.
     */
    public static BigDecimal roundDecimal(BigDecimal val, int scale) {
        // For example, 2.345 at scale 2 gives 2.35, and -2.345 gives -2.35, since half-up rounds
        // away from zero.
        return val.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Removes trailing zeros of the fraction; the scale never becomes negative (100 stays 100).
     */
    public static BigDecimal unscale(BigDecimal val) {
        // For example, 1.500 becomes 1.5. 100 strips to 1E+2 with scale -2, and setScale(0) turns
        // it back into 100.
        BigDecimal out = val.stripTrailingZeros();
        return out.scale() < 0 ? out.setScale(0) : out;
    }

    /**
     * Tests whether the character is a roman digit (I, V, X, L, C, D, M in either case).
     */
    public static boolean isRomanChar(char c) {
        return "IVXLCDMivxlcdm".indexOf(c) >= 0;
    }

    /**
     * Tests whether the text is a valid roman number.
     */
    public static boolean isRomanNumber(String s) {
        return getRomanNumberAsInt(s) != -1;
    }

    /**
     * Converts a roman number (either case) to its value.
     *
     * @return the value, -1 if the text is not a valid roman number
     */
    public static int getRomanNumberAsInt(String s) {
        if (s == null || s.length() == 0) {
            return -1;
        }
        String text = s.toUpperCase();
        int pos = 0;
        int value = 0;
        // Greedy walk over the symbols in descending order, consuming each one at most max times
        // at the current position.
        for (int i = 0; i < ROMAN_VALUES.length && pos < text.length(); i++) {
            // M, C, X, I may repeat up to three times, the others only once
            int max = ROMAN_SYMBOLS[i].length() == 1 && "MCXI".contains(ROMAN_SYMBOLS[i]) ? 3 : 1;
            for (int n = 0; n < max && text.startsWith(ROMAN_SYMBOLS[i], pos); n++) {
                value += ROMAN_VALUES[i];
                pos += ROMAN_SYMBOLS[i].length();
            }
        }
        // the canonical form of the value must be the text itself (rejects e.g. "IIV", "VX")
        if (pos != text.length() || value == 0 || !getIntAsRomanNumber(value).equals(text)) {
            // For example, "MCMXCIV" reaches 1994, and its canonical form equals the text, so it
            // is accepted.
            return -1;
        }
        // Since M repeats at most three times, accepted values range from 1 to 3999 (MMMCMXCIX).
        return value;
    }

    /**
     * Converts a positive number to a roman number (upper case).
     */
    public static String getIntAsRomanNumber(int value) {
        // Values above 3999 still convert (4000 gives MMMM), but getRomanNumberAsInt rejects such
        // text.
        if (value <= 0) {
            throw new IllegalArgumentException("Roman numbers are positive: " + value);
        }
        StringBuilder sb = new StringBuilder();
        int rest = value;
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            // For example, 1994 emits M (rest 994), CM (94), XC (4), then IV.
            while (rest >= ROMAN_VALUES[i]) {
                sb.append(ROMAN_SYMBOLS[i]);
                rest -= ROMAN_VALUES[i];
            }
        }
        return sb.toString();
    }
}
