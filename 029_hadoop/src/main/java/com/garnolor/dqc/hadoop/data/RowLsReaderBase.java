package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the readers whose rows end with a line separator. Without a separator, "\n", "\r\n"
 * and "\r" each end a row.
 */
public abstract class RowLsReaderBase extends RowReaderBase {

    private final char[] lineSeparator;

    private final int lineSeparatorC;

    protected RowLsReaderBase(InputStream is, String encoding, String lineSep, int backSize) throws IOException {
        // Back buffer is at least the separator length, so a failed partial separator match fits
        // without growing it.
        super(is, encoding, Math.max(backSize, lineSep == null ? 1 : lineSep.length()));
        lineSeparator = tChar(lineSep);
        lineSeparatorC = fChar(lineSep);
    }

    /**
     * Tells whether the character just read starts a line separator; if it does, the rest of the
     * separator is read as well and left out of the row text.
     */
    protected boolean matchLs(int c) throws IOException {
        if (lineSeparator == null) {
            if (c == '\n') {
                trimRowText(1);
                return true;
            }
            if (c == '\r') {
                // After "\r", one more character is needed to tell "\r\n" from a lone "\r".
                // Anything else is pushed back to start the next row; at the end of the stream
                // nothing is pushed back.
                int n = next();
                if (n == '\n') {
                    trimRowText(2);
                    return true;
                }
                if (n >= 0) {
                    unread(n);
                }
                trimRowText(1);
                return true;
            }
            return false;
        }
        // Checking the first character first avoids calling matchRest for most characters.
        if (c == lineSeparatorC && matchRest(lineSeparator)) {
            trimRowText(lineSeparator.length);
            return true;
        }
        return false;
    }

    /**
     * Moves to the start of the next row.
     *
     * @return false if the stream ended before a line separator
     */
    @Override
    public boolean seekLine() throws IOException {
        int c;
        // A last row with no separator before the end of the stream gives false.
        while ((c = next()) >= 0) {
            if (matchLs(c)) {
                return true;
            }
        }
        return false;
    }

}
