/*
 * Splits delimited text into string fields row by row on top of RowLsReaderBase, which supplies
 * the character stream and separator matching. The constructor fixes the separators and picks a
 * strategy: ECharStg, where an escape sequence makes the next character literal, or SSepStg, where
 * fields may be wrapped in string qualifiers. readLine and seekLine hand the work to that
 * strategy, and seekLine does so only after the base class seek succeeds.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

public class CsvReader extends RowLsReaderBase {

    private final int numFields;

    private final char[] fieldSeparator;
    private final char[] escapeSeq;
    private final char[] stringQualifier;
    private final char[] stringQualifierEscape;

    private final int fieldSeparatorC;
    private final int escapeSeqC;
    private final int stringQualifierC;
    private final int stringQualifierEscapeC;

    private final EscapeStrategy strategy;

    public CsvReader(InputStream is, String encoding, String lineSep, int numFields,
                     String fieldSep, String escapeSeq, String stringQual, String stringQualEsc) throws IOException {
        super(is, encoding, lineSep, countBackSize(fieldSep, escapeSeq, stringQual, stringQualEsc));
        this.numFields = numFields;
        fieldSeparator = tChar(fieldSep);
        fieldSeparatorC = fChar(fieldSep);
        this.escapeSeq = tChar(escapeSeq);
        escapeSeqC = fChar(escapeSeq);
        stringQualifier = tChar(stringQual);
        stringQualifierC = fChar(stringQual);
        // The qualifier escape is matched as the given escape followed by the qualifier, so escape
        // \ with qualifier " gives \". A null or empty escape stays as it is.
        if (stringQualEsc != null && stringQualEsc.length() > 0) {
            stringQualEsc += stringQual;
        }
        stringQualifierEscape = tChar(stringQualEsc);
        stringQualifierEscapeC = fChar(stringQualEsc);
        // string-qualifier parsing without an escape sequence, escape-char parsing otherwise
        strategy = (escapeSeqC < 0 ? new SSepStg() : new ECharStg());
    }

    /**
     * Returns the length of the longest non-null argument, or 0 if all are null, taken from the
     * strings as they were passed to the constructor.
     */
    private static int countBackSize(String... ss) {
        int out = 0;
        for (String s : ss) {
            if (s != null) {
                out = Math.max(out, s.length());
            }
        }
        return out;
    }

    /**
     * Returns null only when the stream is exhausted; an empty line gives one empty field.
     */
    @Override
    public String[] readLine() throws IOException {
        Collection<String> out = new ArrayList<String>(32);
        if (strategy.readLine(out)) {
            return out.toArray(new String[out.size()]);
        } else {
            return null;
        }
    }

    @Override
    public boolean seekLine() throws IOException {
        if (!super.seekLine()) {
            return false;
        }
        return strategy.seekLine();
    }

    private abstract class EscapeStrategy {

        protected abstract boolean readLine(Collection<String> out) throws IOException;

        protected abstract boolean seekLine() throws IOException;

    }

    private class ECharStg extends EscapeStrategy {

        @Override
        protected boolean readLine(Collection<String> out) throws IOException {
            // A character that follows an escape sequence is appended literally, even a separator.
            // The last field is added even when the stream ends without a line separator.
            int c = next();
            if (c < 0) {
                return false;
            }
            StringBuilder sb = new StringBuilder(32);
            boolean esc = false;
            do {
                if (esc) {
                    sb.append((char) c);
                    esc = false;
                } else if (c == escapeSeqC && matchRest(escapeSeq)) {
                    esc = true;
                } else if (c == fieldSeparatorC && matchRest(fieldSeparator)) {
                    out.add(sb.toString());
                    sb.setLength(0);
                } else if (matchLs(c)) {
                    break;
                } else {
                    sb.append((char) c);
                }
            } while ((c = next()) >= 0);
            out.add(sb.toString());
            return true;
        }

        @Override
        public boolean seekLine() throws IOException {
            // Tracks escapes so that an escaped line separator is not taken as the end of a row;
            // returns false if the stream ends first.
            boolean esc = false;
            int c;
            while ((c = next()) >= 0) {
                if (esc) {
                    esc = false;
                } else if (c == escapeSeqC && matchRest(escapeSeq)) {
                    esc = true;
                } else if (matchLs(c)) {
                    return true;
                }
            }
            return false;
        }

    }

    private class SSepStg extends EscapeStrategy {

        @Override
        protected boolean readLine(Collection<String> out) throws IOException {
            int c = next();
            if (c < 0) {
                return false;
            }
            // States are 0 field start, 1 unquoted field, 2 inside qualifiers, 3 after the closing
            // qualifier, and -1 line end. State 0 has no break and falls through to state 1 for a
            // character that is not a qualifier.
            int st = 0;
            StringBuilder sb = new StringBuilder(32);
            do { // read line
                switch (st) {
                    case 0: {
                        if (c == stringQualifierC && matchRest(stringQualifier)) {
                            st = 2;
                            break;
                        } else {
                            st = 1;
                        }
                    }
                    case 1: {
                        if (matchLs(c)) {
                            st = -1;
                        } else if (c == fieldSeparatorC && matchRest(fieldSeparator)) {
                            out.add(sb.toString());
                            sb.setLength(0);
                            st = 0;
                        } else {
                            sb.append((char) c);
                        }
                        break;
                    }
                    case 2: {
                        // The escape is tested before the plain qualifier, so an escape made of
                        // two qualifiers adds one literal qualifier instead of closing the field.
                        // Line separators inside qualifiers are kept as content.
                        if (c == stringQualifierEscapeC && matchRest(stringQualifierEscape)) {
                            sb.append(stringQualifier);
                        } else if (c == stringQualifierC && matchRest(stringQualifier)) {
                            st = 3;
                        } else {
                            sb.append((char) c);
                        }
                        break;
                    }
                    case 3: {
                        // Text between a closing qualifier and the next separator is dropped, so
                        // "ab"x,c gives ab and c.
                        if (matchLs(c)) {
                            st = -1;
                        } else if (c == fieldSeparatorC && matchRest(fieldSeparator)) {
                            out.add(sb.toString());
                            sb.setLength(0);
                            st = 0;
                        }
                        break;
                    }
                }
                if (st < 0) {
                    break;
                }
            } while ((c = next()) >= 0);
            out.add(sb.toString());
            return true;
        }

        @Override
        public boolean seekLine() throws IOException {
            // The scan may begin inside a qualified field, so two hypotheses run side by side: row
            // 0 starts at a field start and row 1 inside qualifiers. Each row holds the state, the
            // stray characters after a closing qualifier, and the boundaries met outside
            // qualifiers. len counts the line separators already rejected.
            int[][] matrix = new int[][]{{0, 0, 0}, {2, 0, 0}};
            int len = 0;
            int c;
            while ((c = next()) >= 0) {
                if (matchLs(c)) {
                    // Applied before the check so that this line separator counts as a boundary
                    // when it lies outside qualifiers.
                    setStat(matrix, 0, 0, 2, 0);
                    if (accept(matrix[0], numFields, len)) {
                        return true;
                    } else if (accept(matrix[1], numFields, len)) {
                        return true;
                    }
                    len++;
                } else if (c == fieldSeparatorC && matchRest(fieldSeparator)) {
                    setStat(matrix, 0, 0, 2, 0);
                } else if (c == stringQualifierEscapeC && matchRest(stringQualifierEscape)) {
                    setStat(matrix, 1, 1, 2, -3);
                } else if (c == stringQualifierC && matchRest(stringQualifier)) {
                    setStat(matrix, 2, 1, 3, -3);
                } else {
                    setStat(matrix, 1, 1, 2, -3);
                }
            }
            return false;
        }

        private boolean accept(int[] matr, int flds, int len) {
            if (matr[0] != 0) {
                return false;
            } else {
                try {
                    switch (len) {
                        case 0: {
                            return matr[2] == flds && matr[1] == 0;
                        }
                        case 1: {
                            return matr[2] == flds;
                        }
                        case 2: {
                            return matr[1] == 0;
                        }
                        default: {
                            return true;
                        }
                    }
                } finally {
                    matr[1] = 0;
                    matr[2] = 0;
                }
            }
        }

        /**
         * sts maps the current state, 0 to 3, to the next one. A negative entry means its absolute
         * value plus one stray, and entering state 0 adds a boundary. The qualifier call (2, 1, 3,
         * -3) sends state 0 to 2 and keeps state 3 with a stray.
         */
        private void setStat(int[][] matrix, int... sts) {
            for (int i = 0; i < matrix.length; i++) {
                int[] m = matrix[i];
                int st = sts[m[0]];
                if (st < 0) {
                    m[0] = -st;
                    m[1]++;
                } else {
                    m[0] = st;
                    if (st == 0) {
                        m[2]++;
                    }
                }
            }
        }

    }

}
