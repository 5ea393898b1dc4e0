/*
 * Drops the first count lines of the delegate provider, e.g. headers, and passes everything else
 * through. Open resets the counter, so each opened stream is skipped again, and the skipping
 * happens on the first readLine.
 */
package com.garnolor.dqc.io.line;

import java.io.IOException;
import java.io.InputStream;

/**
 * Skips the given number of lines at the start of the stream, e.g. header lines.
 */
public class SkipFirstLineProvider implements ILineProvider {
    private final ILineProvider delegate;
    private final int count;
    private int toSkip;

    public SkipFirstLineProvider(ILineProvider delegate, int count) {
        this.delegate = delegate;
        this.count = count;
    }

    @Override
    public void open(InputStream is, String encoding, boolean trackLocation) throws IOException {
        delegate.open(is, encoding, trackLocation);
        toSkip = count;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public ParsedLine readLine() throws IOException {
        // With count 2 the first call reads three delegate lines and returns the third; a count of
        // zero or less skips nothing.
        while (toSkip > 0) {
            toSkip--;
            if (delegate.readLine() == null) {
                // Ends skipping once the stream runs out, so later calls go straight to the
                // delegate.
                toSkip = 0;
                return null;
            }
        }
        return delegate.readLine();
    }

    @Override
    public String[] readLineAsStrings() throws IOException {
        ParsedLine pl = readLine();
        return pl == null ? null : pl.getData();
    }
}
