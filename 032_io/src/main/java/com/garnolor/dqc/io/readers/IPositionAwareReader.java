package com.garnolor.dqc.io.readers;

import java.io.IOException;

/**
 * Low-level interface for character reading, returning positions of characters.
 */
public interface IPositionAwareReader {
    /**
     * Reads some characters from underlying file into an array of characters,
     * returns the number of characters read.
     *
     * @param dest target array
     * @param pos position in target array where to write characters to.
     * @param len length of target array to fill in
     * @param positions positions into the file where character was read from, or null if caller is not interested in positions
     * @return number of characters read or -1 if end of file is reached
     * @throws IOException
     * @see java.io.Reader#read(char[], int, int)
     */
    int read(char[] dest, int pos, int len, long[] positions) throws IOException;

    /**
     * Releases OS handles of the underlying file.
     *
     * @throws IOException
     * @see java.io.Reader#close()
     */
    void close() throws IOException;
}
