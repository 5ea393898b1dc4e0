package com.garnolor.dqc.tasks.profiling.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Defines support for serialization of acounting results.
 */
public interface IProfilingSerializable {

    /**
     * Write object to output stream.
     * @param out output stream
     * @throws IOException IO problem
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Append another serialized object from stream to this object.
     * @param inp input stream
     * @throws IOException IO problem
     */
    void appendFrom(InputStream inp) throws IOException;

}
