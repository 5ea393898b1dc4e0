/*
 * Parses a scoring-case value string into ParsedValue items. Entries are separated by commas. Each
 * entry is either a bare or quoted token, or an interval written as start symbol, lower bound,
 * semicolon, upper bound and end symbol, where '<' and '>' mark closed ends and '(' and ')' open
 * ones. The nested Lexer walks a char array with a single position cursor that every read
 * advances, so parse, parseValue and readInterval must call it in grammar order. Failures do not
 * throw: they travel through a one-element String array into a ParsedValues carrying "Error on
 * position: N". For example "<1;5), abc" yields a closed-open interval and the token abc.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class ValueParser {
    private final Lexer lexer;

    public ValueParser(String s) {
        // A null input is treated as empty, which parse then reports as an error at position 0.
        if (s == null) s = "";
        this.lexer = new Lexer(s);
    }

    public ParsedValues parse() {
        String[] outError = new String[1];
        ParsedValues pvs = new ParsedValues();
        // One entry is read per iteration, and after each entry only a comma or the end of input
        // may follow, so "1 2" fails at position 2.
        while (true) {
            ParsedValue pv = parseValue(outError);
            if (pv == null) {
                return retError(outError);
            }
            pvs.addValue(pv);
            lexer.eatWhite();
            if (lexer.isEof())
                return pvs;
            if (lexer.readListSeparator()) {
                continue;
            } else {
                lexer.eatWhite();
                if (!lexer.isEof())
                    return retError(outError);
                else return pvs;
            }
        }
    }

    private ParsedValue parseValue(String[] outError) {
        if (lexer.isEof()) {
            setError(outError);
            return null;
        }
        // readIntervalStart returns the start symbol's char code or -1, so a positive result means
        // an interval follows.
        int c = lexer.readIntervalStart();
        if (c > 0) {
            return readInterval(c, outError);
        }
        LexerString ls = lexer.getLexerString();
        String s = ls.getString();
        if (s == null) {
            setError(outError);
            return null;
        }

        ParsedValue pv = new ParsedValue();
        pv.isNULL = ls.isNULL();
        pv.fromValue = s;
        return pv;
    }

    private void setError(String[] outError) {
        // Uses the lexer position at the moment of the call, which is where scanning stopped.
        outError[0] = "Error on position: " + lexer.getPosition();
    }

    private ParsedValues retError(String[] outError) {
        setError(outError);
        return new ParsedValues(outError[0]);
    }

    private ParsedValue readInterval(int firstSymbol, String[] outError) {
        ParsedValue pv = new ParsedValue();
        pv.isInterval = true;
        // For "<1;5)", '<' makes the lower bound closed and ')' the upper bound open. An empty
        // bound, as in "(;10>", comes from the lexer as an empty token, which Value later turns
        // into an unbounded end.
        pv.fromIncluded = firstSymbol == '<';
        String s = lexer.getLexerString().getString();
        if (s == null) {
            setError(outError);
            return null;
        }
        pv.fromValue = s;

        if (!lexer.readIntervalSeparator()) {
            setError(outError);
            return null;
        }

        s = lexer.getLexerString().getString();
        if (s == null) {
            setError(outError);
            return null;
        }
        pv.toValue = s;

        int c = lexer.readIntervalEnd();
        if (c < 0) {
            setError(outError);
            return null;
        }
        pv.toIncluded = c == '>';

        return pv;
    }

    /**
     * Either error is set and no values were added, or error is null and getValues returns the
     * entries in input order.
     */
    public static class ParsedValues {
        private List pvs = new ArrayList();
        public String error;

        ParsedValues() {
        }

        ParsedValues(String error) {
            this.error = error;
        }

        private void addValue(ParsedValue pv) {
            pvs.add(pv);
        }

        public int hashCode() {
            return 0;

        }

        public ParsedValue[] getValues() {
            return (ParsedValue[]) pvs.toArray(new ParsedValue[pvs.size()]);
        }
    }

    final static String NULL = "NULL";

    public static class ParsedValue {
        public String fromValue;
        public String toValue;
        public boolean fromIncluded;
        public boolean toIncluded;
        public boolean isInterval = false;
        public boolean isNULL;

        /**
         * Equality compares the bound strings and inclusion flags, but not isInterval or isNULL.
         */
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ParsedValue)) return false;
            ParsedValue pv = (ParsedValue) obj;
            return (this.fromIncluded == pv.fromIncluded && pv.toIncluded == this.toIncluded &&
                    ObjectUtils.objectsEqual(this.fromValue, pv.fromValue) && ObjectUtils.objectsEqual(this.toValue,
                    pv.toValue));
        }

        /**
         * A constant hash code keeps equal instances hashing alike.
         */
        public int hashCode() {
            return 0;
        }

    }

    private static class Lexer {
        final char[] chars;

        final private static char C_LE = '(';
        final private static char C_GE = ')';
        final private static char C_LIST_SEP = ',';
        final private static char C_INTERVAL_SEP = ';';
        final private static char C_L = '<';
        final private static char C_G = '>';

        final private static char C_DQ = '"';

        /**
         * pos is the lexer's only mutable state. Every read first skips whitespace, and a failed
         * read leaves pos past that whitespace but otherwise unchanged.
         */
        int pos = 0;

        Lexer(String s) {
            chars = s.toCharArray();
        }


        void eatWhite() {
            while (chars.length > pos && Character.isWhitespace(chars[pos])) {
                pos++;
            }
        }

        boolean readChar(char c) {
            eatWhite();
            if (isEof())
                return false;
            if (chars[pos] == c) {
                pos++;
                return true;
            }
            return false;
        }


        boolean readListSeparator() {
            return readChar(C_LIST_SEP);
        }

        boolean readIntervalSeparator() {
            return readChar(C_INTERVAL_SEP);
        }


        boolean isIntervalStart(char c) {
            return c == C_LE || c == C_L;
        }

        boolean isIntervalEnd(char c) {
            return c == C_GE || c == C_G;
        }

        int readIntervalStart() {
            eatWhite();
            if (chars.length <= pos) return -1;
            if (isIntervalStart(chars[pos]))
                return chars[pos++];
            return -1;
        }

        int readIntervalEnd() {
            eatWhite();
            if (chars.length <= pos) return -1;
            if (isIntervalEnd(chars[pos]))
                return chars[pos++];
            return -1;
        }

        LexerString getLexerString() {
            boolean quoted = false;
            String string = null;
            eatWhite();
            if (chars.length <= pos) {
                string = "";
            } else if (isSymbol(chars[pos])) {
                string = "";
            } else if (chars[pos] == '"') {
                pos++;
                string = readQuotedString();
                quoted = true;
            } else {
                // A bare token runs until whitespace or one of the six symbols, so values
                // containing those characters must be quoted.
                int curPos = pos;
                while (chars.length > pos &&
                        !Character.isWhitespace(chars[pos]) &&
                        !isSymbol(chars[pos])) {
                    pos++;
                }
                string = new String(chars, curPos, pos - curPos);
            }
            return new LexerString(string, quoted);
        }

        private String readQuotedString() {
            int curPos = pos;
            // Two consecutive quotes inside a quoted string stand for one literal quote and are
            // skipped as a pair; the first quote not followed by another ends the string.
            while (chars.length > pos && !isEndingQuote()) {
                if (isDoubleQuote(chars, pos)) {
                    pos += 2;
                } else {
                    pos++;
                }
            }
            // Reaching the end of input without a closing quote gives null, which the parser turns
            // into an error.
            if (chars.length == pos || chars[pos] != '"')
                return null;
            // pos++ steps past the closing quote after the substring length is taken. Input "a""b"
            // gives the raw text a""b and returns a"b.
            return replaceDoubleQuote(new String(chars, curPos, pos++ - curPos));
        }

        private String replaceDoubleQuote(String s) {
            final char[] sToChars = s.toCharArray();
            //no of double quotes in a String is less than mult. of strings length
            final int[] doubleQuoteIndexes = new int[sToChars.length];
            int noDoubleQuotes = 0;
            for (int i = 0; sToChars.length > i; i++) {
                // The first pass records the index of the first quote in each pair and skips the
                // second, so a""b records index 1 once rather than matching the overlapping pair
                // again.
                if (isDoubleQuote(sToChars, i)) {
                    doubleQuoteIndexes[noDoubleQuotes] = i;
                    i++;
                    noDoubleQuotes++;
                }
            }

            final char[] sWithoutDQs = new char[sToChars.length - noDoubleQuotes];
            int i = 0;
            for (int j = 0; j < sToChars.length; j++) {
                // The second pass copies every character except the first quote of each pair. i
                // counts the quotes dropped so far and j - i is the output slot; for a""b, 'a'
                // goes to 0, index 1 is skipped, the quote at 2 goes to 1 and 'b' to 2.
                if (noDoubleQuotes > i && doubleQuoteIndexes[i] == j) {
                    j++;
                    i++;
                }
                sWithoutDQs[j - i] = sToChars[j];
            }

            return new String(sWithoutDQs);
        }

        private boolean isEndingQuote() {
            if (chars[pos] == '"' && !isDoubleQuote(chars, pos)) return true;
            return false;
        }

        private static boolean isDoubleQuote(final char[] charArr, final int charPos) {
            // The bounds check keeps charPos + 1 inside the array, so a quote in the last slot
            // never forms a pair.
            if (charArr.length - 1 >= charPos + 1 && charArr[charPos] == '"' && charArr[charPos + 1]
                    == '"')
                return true;
            return false;
        }

        boolean isSymbol(char c) {
            // These six characters end a bare token, and getLexerString returns an empty token
            // when one of them comes first.
            switch (c) {
                case C_LE:
                case C_GE:
                case C_LIST_SEP:
                case C_INTERVAL_SEP:
                case C_L:
                case C_G:
                    return true;
                default:
                    return false;
            }
        }

        String getPosition() {
            return Integer.toString(pos);
        }

        boolean isEof() {
            return pos >= chars.length;
        }
    }



}
