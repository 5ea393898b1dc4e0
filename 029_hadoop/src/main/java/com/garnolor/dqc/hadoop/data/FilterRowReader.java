/*
 * Wraps a RowReaderBase and skips each row whose text the predicate rejects, having the base
 * reader collect that text while reading the row; position, seeking and closing go straight to the
 * base reader.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.util.function.Predicate;

/**
 * Leaves out the rows whose original text (without the line separator) the filter rejects.
 */
public class FilterRowReader implements IRowReader {

    private final RowReaderBase reader;

    private final Predicate<String> filter;

    public FilterRowReader(RowReaderBase reader, Predicate<String> filter) {
        this.reader = reader;
        this.filter = filter;
    }

    @Override
    public long getPosition() {
        return reader.getPosition();
    }

    @Override
    public String[] readLine() throws IOException {
        while (true) {
            // The first call starts text collection and each call empties it, so getRowText holds
            // only this row; without it the text would be null.
            reader.clearRowText();
            String[] out = reader.readLine();
            // A null row marks the end of the stream and stops the loop; a rejected row is dropped
            // and the next one read.
            if (out == null || filter.test(reader.getRowText())) {
                return out;
            }
        }
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public boolean seekLine() throws IOException {
        return reader.seekLine();
    }
}
