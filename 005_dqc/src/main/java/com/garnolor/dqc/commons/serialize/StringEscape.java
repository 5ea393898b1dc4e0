/*
 * Escapes chosen characters by writing the escape character followed by a substitute character,
 * and writes the escape character itself twice; descape reverses both. The character mapping comes
 * from one of two strategies, one for a single character and one for parallel strings of
 * characters and substitutes, chosen by the constructor. For example with what ';', replace ';'
 * and escape '\', the text a;b\c becomes a\;b\\c.
 */
package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Escapes and unescapes selected characters using an escape character.
 */
public class StringEscape {

    private final ISubstiteStrategy substiteStrategy;
    private final char escape;

    /**
     * The character is its own substitute, so it is written as escape followed by itself.
     */
    public StringEscape(char what, char escape) {
        this(what, escape, what);
    }

    /**
     * whats and replaces are parallel: the character at index i of whats is written as escape plus
     * the character at index i of replaces; the strategy checks that the lengths match.
     */
    public StringEscape(String whats, char escape, String replaces) {
        AssertUtil.assertNotNull(whats, "What must not be null.");
        for (char c : whats.toCharArray()) {
            AssertUtil.assertNotEquals(c, escape, "What and escape must be different.");
        }

        for (char c : replaces.toCharArray()) {
            AssertUtil.assertNotEquals(c, escape, "Replace and escape must be different.");
        }

        this.escape = escape;
        this.substiteStrategy = new MoreCharsSubstiteStrategy(whats, replaces);
    }

    public StringEscape(char what, char escape, char replace) {
        AssertUtil.assertNotEquals(what, escape, "char and escape must be different");
        AssertUtil.assertNotEquals(escape, replace, "escape and replace must be different");
        this.escape = escape;
        this.substiteStrategy = new OneCharSubstiteStrategy(what, replace);
    }

    /**
     * The character serves as both escape and substitute, so each occurrence is doubled, e.g. with
     * a quote it's becomes it''s and descape turns it back.
     */
    public StringEscape(char what) {
        this.escape = what;
        this.substiteStrategy = new OneCharSubstiteStrategy(what, what);
    }

    public String escape(String v) {
        // Returns the input unchanged when it holds no character to substitute and no escape
        // character.
        if (v == null || !(substiteStrategy.contains(v) || v.indexOf(escape) >= 0)) {
            return v;
        }

        char[] src = v.toCharArray();
        // Each input character yields at most two output characters, so twice the input length
        // always fits.
        char[] out = new char[src.length * 2];
        int p = 0;

        for (int i = 0; i < src.length; i++) {
            char c = src[i];
            // The substitution is tested before the escape test, which matters when the escape
            // character is itself the substituted one, as with the one-argument constructor.
            Character replace = this.substiteStrategy.getReplace(c);
            if (replace != null) {
                out[p++] = escape;
                out[p++] = replace;
            } else if (c == escape) {
                out[p++] = escape;
                out[p++] = escape;
            } else {
                out[p++] = c;
            }
        }

        return new String(out, 0, p);
    }

    /**
     * Substitute escape sequence by char.
     *
     * @param v string
     */
    public String descape(String v) {
        if (v == null || v.indexOf(escape) < 0) {
            return v;
        }

        char[] src = v.toCharArray();
        // A recognised sequence shrinks two characters to one and everything else is copied at
        // most one for one, so the input length is enough.
        char[] out = new char[src.length];
        int p = 0;
        // e is true when the previous character was an unpaired escape, so the current one is read
        // as the second half of a sequence.
        boolean e = false;

        for (int i = 0; i < src.length; i++) {
            char c = src[i];
            if (e) {
                Character what = this.substiteStrategy.getWhat(c);
                if (what != null) {
                    out[p++] = what;
                } else if (c == escape) {
                    out[p++] = escape;
                } else {
                    // An escape followed by a character that is neither a substitute nor the
                    // escape is kept as both characters unchanged.
                    out[p++] = escape;
                    out[p++] = c;
                }
                e = false;
            } else if (c == escape) {
                e = true;
            } else {
                out[p++] = c;
            }
        }

        // A lone escape at the very end is kept as written.
        if (e) {
            out[p++] = escape;
        }

        return new String(out, 0, p);
    }

    private interface ISubstiteStrategy {
        Character getReplace(char c);

        Character getWhat(char c);

        boolean contains(String s);
    }

    private static class MoreCharsSubstiteStrategy implements ISubstiteStrategy {
        private final char[] replaces;
        private final char[] whats;

        public MoreCharsSubstiteStrategy(String whats, String replaces) {
            AssertUtil.assertNotNull(whats, "Whats must be not null.");
            AssertUtil.assertNotNull(replaces, "Replaces must be not null.");

            this.whats = whats.toCharArray();
            this.replaces = replaces.toCharArray();
            AssertUtil.assertEquals(this.whats.length, this.replaces.length, "The whats and replaces must have same count of letters.");
        }

        /**
         * With repeated characters in whats the first index wins; getWhat likewise takes the first
         * match in replaces.
         */
        @Override
        public Character getReplace(char c) {
            for (int i = 0; i < whats.length; i++) {
                if (whats[i] == c) {
                    return replaces[i];
                }
            }
            return null;
        }

        @Override
        public Character getWhat(char c) {
            for (int i = 0; i < replaces.length; i++) {
                if (replaces[i] == c) {
                    return whats[i];
                }
            }
            return null;
        }

        /**
         * Checks only the whats characters; escape checks for the escape character separately.
         */
        @Override
        public boolean contains(String s) {
            for (char c : s.toCharArray()) {
                for (char what : whats) {
                    if (what == c) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static class OneCharSubstiteStrategy implements ISubstiteStrategy {
        private final char replace;
        private final char what;

        public OneCharSubstiteStrategy(char what, char replace) {
            this.what = what;
            this.replace = replace;
        }

        @Override
        public Character getReplace(char c) {
            if (c == this.what) {
                return replace;
            }
            return null;
        }

        @Override
        public boolean contains(String s) {
            return s.indexOf(this.what) >= 0;
        }

        @Override
        public Character getWhat(char c) {
            if (c == this.replace) {
                return this.what;
            }
            return null;
        }
    }

}
