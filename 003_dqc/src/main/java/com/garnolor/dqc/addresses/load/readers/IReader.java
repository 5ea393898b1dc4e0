package com.garnolor.dqc.addresses.load.readers;

import java.io.IOException;

/**
 * Interface for reading of CSV files - one line.
 */
public interface IReader {
    /**
     * Reads one line.
     *
     * @param columnCount number of columns
     * @return array of strings - one element for one column
     * @throws IOException on IO error
     */

    String[] readLine(int columnCount) throws IOException;


    /**
     *
     * @return array of strings - one element for one column
     * @throws IOException on IO error
     */

    String[] readLine() throws IOException;

    /**
     * Closes the underlying stream
     */
    void close() throws IOException;
}
