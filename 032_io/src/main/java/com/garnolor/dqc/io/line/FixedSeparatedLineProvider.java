package com.garnolor.dqc.io.line;

import java.io.IOException;

/**
 * Fixed-width records, each ending with a line separator; the line is split into fields by
 * position. A line longer than the maximal length gets status 4 and is cut.
 */
public class FixedSeparatedLineProvider extends FixedLineProviderBase {
    private final char[] lineSeparator;

    public FixedSeparatedLineProvider(int maximalLength, FieldSpec[] fields, String lineSeparator) {
        super(maximalLength, fields);
        // A multi-character separator such as CR LF matches only as a whole; a lone CR stays in
        // the line text.
        this.lineSeparator = lineSeparator.toCharArray();
    }

    @Override
    protected String readInternal(char[] buf) throws IOException {
        startLine();
        boolean add = true;
        while (true) {
            if (eof()) {
                // A last line without a separator has nothing to strip.
                clipLine(0);
                break;
            }
            if (match(lineSeparator)) {
                // Strips the separator just consumed by match, so it is not part of the text.
                clipLine(lineSeparator.length);
                break;
            }
            if (add && longLine()) {
                add = false;
            }
            read();
        }
        // the line text is kept up to the maximal length, which cuts long lines
        return getLastLine();
    }
}
