package com.garnolor.dqc.gdr.input;

import com.garnolor.dqc.gdr.exception.GDRException;

import java.io.IOException;

/**
 * Represents a {@link DataStream}'s view into data to read.
 *
 * It always points to exact location in the data and that location
 * can be moved by a specified amount of characters.
 */
public interface IDataStream {

    /**
     * Absolute number of bytes consumed from the start of the data.
     */
    long getOffset() throws IOException;

    /**
     * Reads the next byte and moves the pointer past it.
     *
     * @return the next byte, or -1 at the end of the data
     * @throws IOException if an I/O error occurs
     */
    int read() throws IOException;


    /**
     * Reads exactly len bytes into buf at pos, failing with GDRException if the data ends first.
     */
    void read(byte[] buf, int pos, int len) throws IOException, GDRException;

    /**
     * Closes this stream and frees up the resources.
     *
     * @throws IOException if an I/O error occurs
     */
    void close() throws IOException;

    /**
     * Skips the specified number of bytes.
     *
     * @param delta bytes to be skipped
     * @throws IOException if an I/O error occurs
     */
    void skip(long delta) throws IOException, GDRException;

    /**
     * Checks whether the given number of bytes can still be read from the current position.
     *
     * @param bytes number of bytes to check
     * @return true if that many bytes are available
     * @throws IOException if an I/O error occurs
     */
    boolean hasAvailable(long bytes) throws IOException;

    /**
     * Creates a look-ahead view that starts at the current offset. Reading from it leaves this
     * stream's position unchanged.
     */
    IDataStream createForwardStream() throws IOException;
}
