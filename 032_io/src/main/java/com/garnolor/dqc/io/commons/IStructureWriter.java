package com.garnolor.dqc.io.commons;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.Map;

/**
 * Format-neutral writer for nested objects, arrays and values; every call returns the writer so
 * calls can be chained.
 */
public interface IStructureWriter extends Closeable, Flushable {

    /**
     * Starts object writing
     *
     * @param objName
     * @param attrs   (optional nullable) attributes for start object
     * @throws IOException
     */
    public IStructureWriter startObject(String objName, Map<?, ?> attrs) throws IOException;

    /**
     * Ends object writing
     *
     * @param objName
     * @throws IOException
     */
    public IStructureWriter endObject(String objName) throws IOException;

    /**
     * Starts array writing
     *
     * @throws IOException
     */
    public IStructureWriter startArray() throws IOException;

    /**
     * Ends array writing
     *
     * @throws IOException
     */
    public IStructureWriter endArray() throws IOException;

    /**
     * Creates empty object
     *
     * @param objName
     * @param attrs   (optional nullable) attributes for empty object
     * @throws IOException
     */
    public IStructureWriter emptyObject(String objName, Map<?, ?> attrs) throws IOException;

    /**
     * Writes boolean representation in structure
     *
     * @param value
     * @throws IOException
     */
    public IStructureWriter value(boolean value) throws IOException;

    /**
     * Writes double representation in structure
     *
     * @param value
     * @throws IOException
     */
    public IStructureWriter value(double value) throws IOException;

    /**
     * Writes long representation in structure
     *
     * @param value
     * @throws IOException
     */
    public IStructureWriter value(long value) throws IOException;

    /**
     * Writes number (numeric) representation in structure
     *
     * @param value
     * @throws IOException
     */
    public IStructureWriter value(Number value) throws IOException;

    /**
     * Writes string in structure
     *
     * @param value
     * @throws IOException
     */
    public IStructureWriter value(String value) throws IOException;

    /**
     * Writes raw string in structure
     *
     * @param value
     * @throws IOException
     */
    public IStructureWriter rawValue(String value) throws IOException;

}
