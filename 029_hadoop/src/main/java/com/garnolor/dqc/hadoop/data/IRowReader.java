package com.garnolor.dqc.hadoop.data;

import java.io.IOException;

/**
 * Reads rows from some source.
 */
public interface IRowReader {

    /**
     * @return current position in source
     */
    public long getPosition();

    /**
     * Read row
     * @throws IOException
     */
    public String[] readLine() throws IOException;

    /**
     * Close the line reader
     * @throws IOException
     */
    public void close() throws IOException;

    /**
     * Move to the next position
     * @throws IOException
     */
    public boolean seekLine() throws IOException;
}
