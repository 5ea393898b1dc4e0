/*
 * Converts strings to and from a backslash-escaped form, and splits separator-delimited text while
 * respecting those escapes. escape writes tab, newline, carriage return, backslash and char 0x11
 * as two-character sequences, and any other ISO control char as backslash-u plus four hex digits
 * built by charToHex. unescape reverses these and also reads backslash-f and backslash-x with two
 * hex digits. Hex runs are read by parseUnicodeChar, which throws EscapingException carrying the
 * digit count so the message can name the matching form. splitEscapedString keeps each backslash
 * pair intact while cutting fields, then unescapes every field, falling back to the raw field text
 * when that throws.
 */
package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple escaping and unescaping of strings.
 *
 */
public class StringEscapes {

    /**
     * Digits read after backslash-x; EscapingException also compares lengths to choose its
     * message.
     */
    private static final int HEX_NUMBER_LENGTH = 2;
    /**
     * Digits read after backslash-u; a char never needs more than four hex digits, which is also
     * the width charToHex pads to.
     */
    private static final int UNICODE_HEX_NUMBER_LENGTH = 4;
    private static final int HEX_RADIX = 16;
    private static final String UNICODE_CHAR_EXCEPTION =
            "Unicode char must look like \\uXXXX where XXXX is a hexadecimal number.";
    private static final String HEX_CHAR_EXCEPTION =
            "Hexadecimal char must look like \\xXX where XX is a hexadecimal number.";



    /**
     * Exception during escaping and/or unescaping strings. 
     * Thrown when strings contain illegal escaped substring.
     *
     */
    public static class EscapingException extends Exception {
        private static final long serialVersionUID = -3181637441885876486L;

        /**
         * Constructor.
         *
         * @param escapeNumberLength  length of the problematic number
         * @param position in the string
         */
        public EscapingException(int escapeNumberLength, int position) {
            super(getErrorMsg(escapeNumberLength, position));
        }

        /**
         * Any length other than four gets the hex-escape text, so both parse lengths map to one of
         * the two messages.
         */
        private static String getErrorMsg(int escapeNumberLength, int position) {
            StringBuffer b = new StringBuffer("Error at position: ");
            b.append(position).append('.');
            if (escapeNumberLength == UNICODE_HEX_NUMBER_LENGTH) {
                b.append(UNICODE_CHAR_EXCEPTION);
            } else {
                b.append(HEX_CHAR_EXCEPTION);
            }
            return b.toString();
        }

    }


    /**
     * Replaces non-printable characters with escaped characters.
     * @param s - string for escaping, may be null
     * @return escaped string
     */
    public static String escape(String s) {
        if (s == null) {
            return null;
        }

        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);

        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];

            switch (c) {
                // Written as backslash-v, and unescape maps backslash-v back to this same char, so
                // the pair round-trips.
                case '\u0011':
                    sb.append("\\v");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                default:

                    // Remaining control chars become backslash-u plus padded hex; for example 0x1b
                    // is written with digits 001b.
                    if (Character.isISOControl(c)) {
                        sb.append("\\u").append(charToHex(c));
                    } else {
                        sb.append(c);
                    }
                    break;

            }
        }

        return sb.toString();
    }

    private static String charToHex(int i) {
        // Integer.toString gives lowercase digits with no leading zeros, so the switch left-pads
        // to four.
        StringBuilder b = new StringBuilder(Integer.toString(i, HEX_RADIX));

        switch (b.length()) {
            case 1:
                b.insert(0, "000");
                break;
            case 2:
                b.insert(0, "00");
                break;
            case 3:
                b.insert(0, "0");
                break;
        }

        return b.toString();
    }


    /**
     * Removes escaping\ (non-printable) characters from the string. 
     * @param s - escaped string
     * @return unescaped string
     * @throws EscapingException - a \\u or \\x escape sequence is not followed by a valid hexadecimal number
     */
    public static String unescape(String s) throws EscapingException {
        // -1 never equals a char value, so doubling is disabled.
        return unescape(s, -1);
    }

    /**
     * <p>Handle any escape sequences and, if dblChar is non-negative, pairs of dblChar.</p>
     *
     * @param s  -- string for unescaping, may be null
     * @param dblChar  -- (optional) doubling char, a pair of it is replaced by a single one; -1 disables doubling
     * @return - unescaped string
     * @throws EscapingException - a \\u or \\x escape sequence is not followed by a valid hexadecimal number
     */
    public static String unescape(String s, int dblChar) throws EscapingException {
        if (s == null) {
            return null;
        }

        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);

        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];

            // The char after a doubling char is consumed raw, with no escape handling; with
            // dblChar as a quote, two quotes yield one quote, while a quote followed by a yields
            // both chars.
            if (c == dblChar) {
                sb.append(c);
                if (i + 1 < ary.length) {
                    c = ary[++i];
                    if (c != dblChar) { // allow doubling
                        sb.append(c);
                    }
                }
                continue;
            }

            if (c != '\\') {
                sb.append(c);
                continue;
            }

            // A lone trailing backslash has nothing to escape and is kept as is.
            if (i + 1 == ary.length) {
                sb.append('\\');
                continue;
            }

            c = ary[++i];

            switch (c) {
                case 'v':
                    sb.append('\u0011');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'u':
                    int escapeNumberLength = UNICODE_HEX_NUMBER_LENGTH;
                    // i points at the letter u, so the digits start at i+1; skipping them
                    // afterwards lets the loop resume after the last digit.
                    sb.append(parseUnicodeChar(s, i + 1, escapeNumberLength));
                    i += escapeNumberLength;
                    break;
                case 'x':
                    escapeNumberLength = HEX_NUMBER_LENGTH;
                    sb.append(parseUnicodeChar(s, i + 1, escapeNumberLength));
                    i += escapeNumberLength;
                    break;
                case '\\':
                    sb.append('\\');
                    break;
                // Unknown escapes drop only the backslash, so backslash-q yields q;
                // splitEscapedString relies on this to restore an escaped separator.
                default:
                    sb.append(c);
            }

        } // i loop

        return sb.toString();
    }

    private static char parseUnicodeChar(String s, int i, int escapeNumberLength) throws EscapingException {
        // Fewer chars left than required digits throws with the index of the first digit.
        if (s.length() - i < escapeNumberLength) {
            throw new EscapingException(escapeNumberLength, i);
        }
        int out = 0;
        for (int j = 0; j < escapeNumberLength; j++) {
            // Each digit shifts the total by the radix: for the digits 00e9, out goes 0, 0, 14,
            // 233.
            int d = Character.digit(s.charAt(i), HEX_RADIX);
            // The reported position is that of the offending digit, since i advances per digit.
            if (d < 0) {
                throw new EscapingException(escapeNumberLength, i);
            }
            out = out * HEX_RADIX + d;
            i++;
        }
        return (char) out;
    }

    public static final String[] splitEscapedString(String s, char splitChar) {
        if (s == null) {
            return new String[0];
        }

        List<String> values = new ArrayList<String>();

        StringBuilder buf = new StringBuilder();

        boolean hadSlash = false;

        int sz = s.length();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);

            // The backslash and its char stay together so an escaped separator does not end the
            // field; unescape later removes the backslash.
            if (hadSlash) {
                hadSlash = false;
                buf.append('\\').append(ch);
            } else if (ch == '\\') {
                hadSlash = true;
            } else if (ch == splitChar) {
                try {
                    values.add(unescape(buf.toString()));
                } catch (EscapingException e) {
                    values.add(buf.toString());
                }
                buf.setLength(0);
            } else {
                buf.append(ch);
            }

        } // for i loop

        // An empty final field is dropped, so with a comma separator, a,,b, gives a, an empty
        // string and b; a trailing lone backslash was never appended and is lost too.
        if (buf.length() > 0) {
            try {
                values.add(unescape(buf.toString()));
            } catch (EscapingException e) {
                values.add(buf.toString());
            }
        }

        return values.toArray(new String[values.size()]);
    }


}
