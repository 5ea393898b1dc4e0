/*
 * Projects each row from a parent IReader onto a fixed list of column positions. readLine(int)
 * then resizes the projected row, and close() delegates to the parent.
 */
package com.garnolor.dqc.addresses.load.readers;

import java.io.IOException;

public class FilteringReader implements IReader {
    private final IReader parent;
    private final int[] indexes;

    public FilteringReader(IReader parent, int[] indexes) {
        this.parent = parent;
        this.indexes = indexes;
    }


    @Override
    public String[] readLine(int columnCount) throws IOException {
        String[] row = readLine();
        if (row == null) {
            return null;
        }
        // Width is measured against the projected row, whose length is always indexes.length, not
        // against the parent row.
        if (row.length == columnCount) {
            return row;
        }
        else {
            String[] newRow = new String[columnCount];
            System.arraycopy(row, 0, newRow, 0, Math.min(columnCount, row.length));
            return newRow;
        }

    }

    @Override
    public String[] readLine() throws IOException {
        String[] row = parent.readLine();
        if (row == null) {
            return null;
        }
        String[] out = new String[indexes.length];
        for (int i = 0; i < out.length; i++) {
            // Positions outside the parent row, including negatives, leave null in that output
            // slot; for example, indexes {2, 7} over a 4-field row give {row[2], null}.
            int idx = indexes[i];
            if (idx >= 0 && idx < row.length) {
                out[i] = row[idx];
            }
        }
        return out;
    }

    @Override
    public void close() throws IOException {
        parent.close();

    }
}
