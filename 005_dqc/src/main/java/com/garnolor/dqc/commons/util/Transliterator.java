/*
 * Maps a character by its uppercase form's index in one string to the same index in another,
 * keeping lowercase input lowercase.
 */
package com.garnolor.dqc.commons.util;

public class Transliterator {

    private final String from;

    private final String to;

    public Transliterator(String pFrom, String pTo) {
        from = pFrom;
        to = pTo;
    }

    public char transliterate(char in) {
        char out;
        char cc = Character.toUpperCase(in);
        int p = from.indexOf(cc);
        if (p >= 0) {
            out = to.charAt(p);
            if (cc != in) {
                out = Character.toLowerCase(out);
            }
            return out;
        }
        // Unlisted characters pass through unchanged.
        return in;
    }
}
