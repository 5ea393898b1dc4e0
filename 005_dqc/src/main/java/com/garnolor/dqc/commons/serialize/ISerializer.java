package com.garnolor.dqc.commons.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple object serializer and deserializer to stream. This interface defines methods to serialize and
 * deserialize given value. By convention, methods may accept or return {@code null} values.
 *
 */
public interface ISerializer<T> {

    /**
     * Serialize value to stream.
     *
     * @param object (may be {@code null}) value to be serialized.
     * @param output output stream.
     * @throws java.io.IOException - in case of error.
     */
    void serialize(T object, OutputStream output) throws IOException;
    
    /**
     * Deserialize value from stream.
     * 
     * @param input input stream.
     * @return (may be {@code null}) deserialized value.
     * @throws java.io.IOException - in case of error.
     */
    T deserialize(InputStream input) throws IOException;

}
