/*
 * Percent-encodes URL paths byte by byte after UTF-8 encoding, leaving a fixed set of letters,
 * digits and path-safe ASCII marks unchanged and writing every other byte as %XX with upper-case
 * hex digits.
 */
package com.garnolor.dqc.ahd.restapi.client;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;

public class UrlEncodeUtil {

    private static final int RADIX = 16;
    private static final BitSet UNRESERVED_CHARS;
    private static final BitSet PATH_SAFE_CHARS;

    static {
        // Letters, digits and the marks _ - . * ! ~ ' ( ) pass through unescaped.
        UNRESERVED_CHARS = new BitSet(256);
        for (int i = 'a'; i <= 'z'; i++) {
            UNRESERVED_CHARS.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            UNRESERVED_CHARS.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            UNRESERVED_CHARS.set(i);
        }
        UNRESERVED_CHARS.set('_');
        UNRESERVED_CHARS.set('-');
        UNRESERVED_CHARS.set('.');
        UNRESERVED_CHARS.set('*');

        UNRESERVED_CHARS.set('!');
        UNRESERVED_CHARS.set('~');
        UNRESERVED_CHARS.set('\'');
        UNRESERVED_CHARS.set('(');
        UNRESERVED_CHARS.set(')');


        // Paths may also keep the separator and sub-delimiters, so '/' stays a real separator
        // rather than becoming %2F.
        PATH_SAFE_CHARS = new BitSet(256);
        PATH_SAFE_CHARS.or(UNRESERVED_CHARS);
        PATH_SAFE_CHARS.set('/');
        PATH_SAFE_CHARS.set(';');
        PATH_SAFE_CHARS.set(':');
        PATH_SAFE_CHARS.set('@');
        PATH_SAFE_CHARS.set('&');
        PATH_SAFE_CHARS.set('=');
        PATH_SAFE_CHARS.set('+');
        PATH_SAFE_CHARS.set('$');
        PATH_SAFE_CHARS.set(',');
    }

    /**
     * Uses UTF-8 and writes spaces as %20 rather than '+'; a null path gives null.
     */
    public static String encodePath(String path) {
        return urlEncode(path, Charset.forName("UTF-8"), PATH_SAFE_CHARS, false);
    }

    private static String urlEncode(final String content, final Charset charset,
                                    final BitSet safechars, final boolean blankAsPlus) {
        if (content == null) {
            return null;
        }
        final StringBuilder buf = new StringBuilder();
        final ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            // Masking with 0xff turns the signed byte into 0..255, so bytes of multi-byte UTF-8
            // characters never match a safe ASCII bit; é, for example, becomes %C3%A9.
            int b = bb.get() & 0xff;
            if (safechars.get(b)) {
                buf.append((char) b);
            } else if (blankAsPlus && b == ' ') {
                buf.append('+');
            } else {
                buf.append("%");
                // The high and low nibbles become two hex digits, e.g. a space (32) gives 2 and 0,
                // producing %20.
                final char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, RADIX));
                final char hex2 = Character.toUpperCase(Character.forDigit(b & 0xf, RADIX));
                buf.append(hex1);
                buf.append(hex2);
            }
        }
        return buf.toString();
    }
}
