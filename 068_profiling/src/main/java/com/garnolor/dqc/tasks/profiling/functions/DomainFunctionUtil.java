/*
 * Holds the date and checksum tests behind the isCzechBirthNumber and isCzechICNumber expression
 * functions and registers their two factories with an expression compiler. Each factory's functor
 * first turns its argument into a digit string with toNumericString and passes that to the
 * matching test, which reads characters as digits and so relies on that prepared input.
 * isUkNHSNumber uses the same right-aligned weighted-sum scheme as the IC test.
 */
package com.garnolor.dqc.tasks.profiling.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DomainFunctionUtil {
    public static void registerSpecialFunctions(IExpressionCompiler compiler) {
        register(compiler, IsCzechBNFuntorFactory.INSTANCE);
        register(compiler, IsCzechICFuntorFactory.INSTANCE);
    }

    private static void register(IExpressionCompiler compiler, IGeneralFunctorFactory ff) {
        compiler.registerFunctorFactory(ff);
    }

    /**
     * Accepts 9 or 10 digits whose first six form a valid year, month and day. Ten digits also
     * need a check digit unless digits 7 to 10 are all zero: the first nine read as an int (at
     * most 999999999, so no overflow), mod 11 then mod 10, must equal the tenth. For 780101123, %
     * 11 gives 10 and % 10 gives 0, so the tenth digit must be 0.
     */
    public static boolean isCzechBirthNumber(String sv) {
        int svl = sv.length();
        if (svl < 9 || svl > 10) return false;
        if (!isBNDate(subNum(sv, 0), subNum(sv, 2), subNum(sv, 4), svl == 9)) return false;
        if (svl == 10 && (subNum(sv, 6) != 0 || subNum(sv, 8) != 0)) {
            int r = Integer.parseInt(sv.substring(0, 9)) % 11 % 10;
            return sv.charAt(9) == r + '0';
        }
        return true;
    }

    /**
     * Digits before the last are right-aligned to seven positions and weighted 8 down to 2, so
     * shorter values act as if zero-padded; the last digit must equal (11 - sum % 11) % 10. For
     * 12345679 the sum is 112, 112 % 11 = 2, and 11 - 2 = 9.
     */
    public static boolean isCzechICNumber(String sv) {
        int svl = sv.length();
        if (svl > 8 || svl <= 1) return false;
        int sum = 0;
        for (int i = 8 - svl, p = 0; i < 7; i++, p++) {
            sum += (8 - i) * (sv.charAt(p) - '0');
        }
        sum = (11 - sum % 11) % 10;
        return sv.charAt(svl - 1) == '0' + sum;
    }

    /**
     * Same right-aligned weighting over nine positions with weights 10 down to 2; a computed 10
     * rejects the number and 11 becomes check digit 0.
     */
    public static boolean isUkNHSNumber(String sv) {
        int svl = sv.length();
        if (svl > 10 || svl <= 1) return false;
        int sum = 0;
        for (int i = 10 - svl, p = 0; i < 9; i++, p++) {
            sum += (10 - i) * (sv.charAt(p) - '0');
        }
        sum = 11 - sum % 11;

        if (sum == 10) {
            return false;
        }
        if (sum == 11) {
            sum = 0;
        }
        return sv.charAt(svl - 1) == '0' + sum;
    }

    private static int subNum(String s, int p) {
        return (s.charAt(p) - '0') * 10 + s.charAt(p + 1) - '0';
    }

    /**
     * Years below 54 fall in the 2000s only for ten-digit values. Day 31 is allowed when month
     * parity matches the half of the year: July (odd, before August) and August (even, from
     * August) pass, April fails.
     */
    private static boolean isBNDate(int y, int m, int d, boolean nine) {
        if (y < 54) {
            y += nine ? 1900 : 2000;
        } else {
            y += 1900;
        }
        if (m > 50) m -= 50;
        if (m > 20 && y > 2003) m -= 20;
        if (m < 1 || m > 12 || d < 1 || d > 31) return false;
        if (m == 2) {
            if (d == 29) {
                return y % 4 == 0 && y != 1900;
            }
            return d < 29;
        }
        if (d <= 30) {
            return true;
        }
        return (m % 2 == 1) == (m < 8);
    }

    /**
     * Converts value of given type to String only if the String is
     * made up only from digits (and strippable characters, which are removed)
     * or is integral number
     *
     * @param value      value
     * @param type       value's type
     * @param stripChars characters that may be stripped from a string value
     * @return value as numeric string or null
     */
    public static String toNumericString(Object value, RuntimeDataType type, String stripChars) {
        if (value == null) {
            return null;
        }
        // The buffer is created only at the first strippable character, seeded with the digits
        // before it; with "/" as stripChars, "780101/0230" gives "7801010230". An empty string is
        // returned unchanged.
        if (type.isString()) {
            String sv = (String) value;
            FastStringBuffer fsb = null;
            int n = sv.length();
            for (int i = 0; i < n; i++) {
                char c = sv.charAt(i);
                if (!Character.isDigit(c)) {
                    if (stripChars == null || stripChars.indexOf(c) < 0) {
                        return null;
                    }
                    if (fsb == null) {
                        fsb = new FastStringBuffer(sv.substring(0, i));
                    }
                } else if (fsb != null) {
                    fsb.append(c);
                }
            }
            return fsb == null ? sv : fsb.toString();
        } else if (type.isInteger() || type.isLong()) {
            return value.toString();
        } else if (type.isFloat()) {
            BigDecimal bd = (BigDecimal) value;
            // A value with a fraction loses it here, so the compare below differs and gives null.
            BigDecimal bd0 = bd.setScale(0, RoundingMode.DOWN);
            if (bd.compareTo(bd0) != 0) {
                return null;
            }
            // At scale 0 the unscaled value is the integer itself, so 12345679.00 gives
            // "12345679".
            return bd0.unscaledValue().toString();
        } else {
            return null;
        }
    }
}
