package com.garnolor.dqc.io.line;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Leaves out the given number of lines at the end of the stream, e.g. footer lines. It reads that
 * many lines ahead, so a line is returned only once enough lines follow it.
 */
public class SkipLastLineProvider implements ILineProvider {
    private final ILineProvider delegate;
    private final int count;
    private final ArrayDeque<ParsedLine> ahead = new ArrayDeque<ParsedLine>();

    public SkipLastLineProvider(ILineProvider delegate, int count) {
        this.delegate = delegate;
        this.count = count;
    }

    @Override
    public void open(InputStream is, String encoding, boolean trackLocation) throws IOException {
        delegate.open(is, encoding, trackLocation);
        ahead.clear();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
        ahead.clear();
    }

    @Override
    public ParsedLine readLine() throws IOException {
        // Holds count + 1 lines before returning the oldest; e.g. count 2 and lines A to E: A, B,
        // C are returned and D, E are the footer. With count 0 every line passes straight through.
        while (ahead.size() <= count) {
            ParsedLine line = delegate.readLine();
            if (line == null) {
                // the lines still held are the footer
                return null;
            }
            ahead.addLast(line);
        }
        return ahead.removeFirst();
    }

    @Override
    public String[] readLineAsStrings() throws IOException {
        ParsedLine pl = readLine();
        return pl == null ? null : pl.getData();
    }
}
