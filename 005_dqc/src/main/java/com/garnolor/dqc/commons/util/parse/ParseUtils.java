package com.garnolor.dqc.commons.util.parse;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple parse utility.
 */
public class ParseUtils {

    public static final int KILO = 1000;
    public static final int KILO_BYTE = 1024;
    public static final int MEGA = 1000 * 1000;
    public static final int MEGA_BYTE = 1024 * 1024;
    public static final int GIGA = 1000 * 1000 * 1000;
    public static final int GIGA_BYTE = 1024 * 1024 * 1024;
    public static final long TERA = (long) 1000 * 1000 * 1000 * 1000;
    public static final long TERA_BYTE = (long) 1024 * 1024 * 1024 * 1024;

    /**
     * Accepts plain digits or digits grouped by threes with a space or underscore, then optional
     * spaces and an optional unit. Matching ignores case, so "12m" is accepted as well as "12M".
     * No sign is allowed, so parsed values are never negative.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("([\\d]+|(?:\\d{1,3}(?:[ _]\\d{3})*))[ ]*(k|M|G|T|KB|MB|GB|TB)?", Pattern.CASE_INSENSITIVE);

    /**
     * Keys are stored upper-cased, so lookups must upper-case the matched unit. For example, "k"
     * is stored under "K", and "kb" finds "KB".
     */
    private static final Map<String, SuffixInfo> SUFFIXES = new HashMap<String, SuffixInfo>();

    /**
     * Range checks are done on BigInteger before narrowing. intValue() and longValue() would
     * silently keep only the low bits of a too-large value.
     */
    private static final BigInteger MAXINT = new BigInteger(Integer.toString(Integer.MAX_VALUE));
    private static final BigInteger MAXLONG = new BigInteger(Long.toString(Long.MAX_VALUE));

    private static final IStringSerializer booleanSerializer = StringSerializerFactory.getSerializer(Boolean.class);

    // Pre-populate some units of measurements.
    static {
        // Every unit the pattern accepts must have an entry here, or parseNumber fails its
        // assertion for input the pattern matched.
        registerSuffix(new SuffixInfo("KB", KILO_BYTE));
        registerSuffix(new SuffixInfo("MB", MEGA_BYTE));
        registerSuffix(new SuffixInfo("GB", GIGA_BYTE));
        registerSuffix(new SuffixInfo("TB", TERA_BYTE));
        registerSuffix(new SuffixInfo("k", KILO));
        registerSuffix(new SuffixInfo("M", MEGA));
        registerSuffix(new SuffixInfo("G", GIGA));
        registerSuffix(new SuffixInfo("T", TERA));
    }

    private static void registerSuffix(SuffixInfo info) {
        SUFFIXES.put(info.suffix.toUpperCase(), info);
    }

    private static class SuffixInfo {
        private final String suffix;

        private final BigInteger multiplier;

        /**
         * The multiplier is held as a BigInteger so that the product in parseNumber cannot
         * overflow.
         */
        public SuffixInfo(String suffix, long multiplier) {
            this.suffix = suffix;
            this.multiplier = new BigInteger(Long.toString(multiplier));
        }
    }

    /**
     * Parses the string value to int. The String may contain unit of measurement suffix (k,M,G,T bitwise or bytewise up to int range).
     * @param s The string value to parse.
     * @return Parsed integer. Never null.
     * @throws NumberFormatException When the string cannot be parsed or is outside of range.
     * @throws NullPointerException When the string is null.
     */
    public static int parseInt(String s) {
        // Without this check, null would reach parseInt(s, 0) and quietly return 0.
        if (s == null) {
            throw new NullPointerException("Cannot parse null value.");
        }
        return parseInt(s, 0);
    }

    /**
     * Parses the string value to int. The String may contain unit of measurement suffix (k,M,G,T bitwise or bytewise up to int range).
     * @param s The string value to parse.
     * @param defaultValue The value to use, if 's' is null.
     * @return Parsed integer. Never null.
     * @throws NumberFormatException When the string cannot be parsed or is outside of range.
     */
    public static int parseInt(String s, int defaultValue) {
        // A null input yields null here and falls back to the default. Malformed text throws
        // instead.
        BigInteger ret = parseNumber(s);
        if (ret == null) {
            return defaultValue;
        }

        // Only the upper bound is checked, because parseNumber never returns a negative value. For
        // example, "3G" is 3 * 1000^3 and is rejected as too big.
        if (ret.compareTo(MAXINT) > 0) {
            throw new NumberFormatException("Value too big to fit into an integer: '" + s + "'");
        }
        return ret.intValue();
    }

    /**
     * Parses the string value to long. The String may contain unit of measurement suffix (k,M,G,T bitwise or bytewise up to long range).
     * @param s The string value to parse.
     * @return Parsed long. Never null.
     * @throws NumberFormatException When the string cannot be parsed or is outside of range.
     * @throws NullPointerException When the string is null.
     */
    public static long parseLong(String s) {
        // Without this check, null would reach parseLong(s, 0) and quietly return 0.
        if (s == null) {
            throw new NullPointerException("Cannot parse null value.");
        }
        return parseLong(s, 0);
    }

    /**
     * Parses the string value to long. The String may contain unit of measurement suffix (k,M,G,T bitwise or bytewise up to long range).
     * @param s The string value to parse.
     * @param defaultValue The value to use, if 's' is null.
     * @return Parsed long. Never null.
     * @throws NumberFormatException When the string cannot be parsed or is outside of range.
     */
    public static long parseLong(String s, long defaultValue) {
        BigInteger ret = parseNumber(s);
        if (ret == null) {
            return defaultValue;
        }

        // Only the upper bound is checked, because the accepted format has no sign.
        if (ret.compareTo(MAXLONG) > 0) {
            throw new NumberFormatException("Value too big to fit into a long: '" + s + "'");
        }
        return ret.longValue();
    }

    /**
     * Parses the string value to big integer. Returnes null when 's' is null
     * @param s The string value to parse.
     * @return Parsed BigInteger.
     * @throws NumberFormatException When the string cannot be parsed.
     */
    public static BigInteger parseBigInteger(String s) {
        // Here null maps to null rather than to the default, unlike parseInt and parseLong.
        if (s == null) {
            return null;
        }

        return parseBigInteger(s, BigInteger.ZERO);
    }

    /**
     * Parses the string value to big integer.
     * @param s The string value to parse.
     * @param defaultValue The value to use, if 's' is null.
     * @return Parsed BigInteger.
     * @throws NumberFormatException When the string cannot be parsed.
     */
    public static BigInteger parseBigInteger(String s, BigInteger defaultValue) {
        BigInteger ret = parseNumber(s);
        if (ret == null) {
            return defaultValue;
        }
        return ret;
    }

    /**
     * Parses the string value to boolean. The String is parsed using standard boolean string serializer.
     * @param s The string value to parse.
     * @return Parsed boolean. Never null.
     * @throws NumberFormatException When the string cannot be parsed.
     * @throws NullPointerException When the string is null.
     */
    public static boolean parseBoolean(String s) {
        if (s == null) {
            throw new NullPointerException("Cannot parse null value.");
        }
        return parseBoolean(s, false);
    }

    /**
     * Parses the string value to Boolean. The String is parsed using standard boolean string serializer.
     * @param s The string value to parse.
     * @return Parsed boolean. Null when value is null.
     */
    public static Boolean parseBool(String s) {
        // A null input gives null. Any other input behaves as parseBoolean(s, false), including
        // falling back to false when the serializer yields null.
        if (s == null) {
            return null;
        }

        return parseBoolean(s, false);
    }

    /**
     * Parses the string value to boolean. The String is parsed using standard boolean string serializer.
     * @param s The string value to parse.
     * @param defaultValue The value to use, if 's' is null.
     * @return Parsed boolean. Never null.
     * @throws NumberFormatException When the string cannot be parsed.
     */
    public static boolean parseBoolean(String s, boolean defaultValue) {
        // Both a null input and a null result from the serializer produce the default.
        if (s == null) {
            return defaultValue;
        }
        Boolean b = (Boolean) booleanSerializer.deserialize(s);
        if (b == null) {
            return defaultValue;
        }
        return b;
    }

    /**
     * Parses number in form used to express memory sizes and such.
     * <p>Examples:<br>
     * <code>100 500, 12 k, 10_000, 123M, 3_456k, 4000M</code></p>
     * @param s The string value to parse.
     * @return BigInteger representing the value. Never null (if 's' is not null).
     */
    private static BigInteger parseNumber(String s) {
        // Returning null lets each caller apply its own default.
        if (s == null) {
            return null;
        }

        Matcher match = NUMBER_PATTERN.matcher(s);
        if (!match.matches()) {
            throw new NumberFormatException("Invalid number format: '" + s + "'");
        }

        // Grouping separators are stripped before BigInteger parsing. For example, "3_456k"
        // becomes "3456" times 1000, giving 3456000, and "100 500" becomes 100500.
        String num = removeAny(match.group(1), "_ ");
        String unit = match.group(2);

        // With no unit the value is taken as is. "2KB" gives 2 * 1024 = 2048.
        BigInteger multiplier = BigInteger.ONE;
        if (unit != null) {
            SuffixInfo info = SUFFIXES.get(unit.toUpperCase());
            AssertUtil.assertNotNull(info, "CODE: Unknown suffix for accepted pattern.");
            multiplier = info.multiplier;
        }

        return new BigInteger(num).multiply(multiplier);
    }

    /**
     * Removes every character of 'chars' from 'str'. Null in gives null out.
     */
    private static String removeAny(String str, String chars) {
        if (str == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        char ary[] = str.toCharArray();
        for (char c : ary) {
            if (chars.indexOf(c) < 0) {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    // -----------------------------------------------------------------------

    private static final Pattern NPATTERN = Pattern.compile("(-?)(#|0x|)(\\d+|(?<=#|0x)[0-9a-f]+)(k|m|g|)", Pattern.CASE_INSENSITIVE);

    /**
     * Blank or null input returns 'def', and so does text that does not match the pattern.
     */
    public static long getNumber(String val, long def) {
        val = StringUtil.trimToNull(val);
        if (val == null) {
            return def;
        }
        Matcher m = NPATTERN.matcher(val);
        if (m.matches()) {
            long out;
            // A "#" or "0x" prefix makes the digits be read in base 16. For example, "0x10" gives
            // 16.
            if (m.group(2).isEmpty()) {
                out = Long.parseLong(m.group(3));
            } else {
                out = Long.parseLong(m.group(3), 16);
            }
            // The sign is applied before the unit multiplier, so "-2k" gives -2000.
            if ("-".equals(m.group(1))) {
                out = -out;
            }
            // The cases intentionally fall through and the match keeps the input's case. For
            // example, "1g" gives 1000^3, while "2K" gives 2 * 1024 = 2048.
            switch (m.group(4)) {
                case "g":
                    out = out * 1_000L;
                case "m":
                    out = out * 1_000L;
                case "k":
                    out = out * 1_000L;
                    break;
                case "G":
                    out = out * 1024L;
                case "M":
                    out = out * 1024L;
                case "K":
                    out = out * 1024L;
                    break;
            }
            return out;
        }
        return def;
    }

    private static final Pattern TPATTERN = Pattern.compile("(\\d+)(w|d|h|ms|m|s|)", Pattern.CASE_INSENSITIVE);

    /**
     * Blank or null input returns 'def', and so does input containing no digit run.
     */
    public static long getTimeMs(String val, long def) {
        val = StringUtil.trimToNull(val);
        if (val == null) {
            return def;
        }
        Matcher m = TPATTERN.matcher(val);
        long out = 0;
        boolean any = false;
        // find() sums every number-and-unit segment and skips text between them. For example,
        // "1h30m" gives 3600000 + 1800000 = 5400000 ms.
        while (m.find()) {
            any = true;
            String ival = m.group(1);
            String uval = m.group(2).toLowerCase();
            long c = 1L;
            // The cases fall through to build milliseconds. "w" is 7*24*60*60*1000. Both "ms" and
            // no unit keep c = 1.
            switch (uval) {
                case "w":
                    c = c * 7L;
                case "d":
                    c = c * 24L;
                case "h":
                    c = c * 60L;
                case "m":
                    c = c * 60L;
                case "s":
                    c = c * 1_000L;
                    break;
            }
            out += Long.parseLong(ival) * c;
        }
        return any ? out : def;
    }
}
