package com.garnolor.dqc.io.line;

import java.io.IOException;
import java.io.InputStream;

/**
 * Splits a text stream into lines of fields.
 */
public interface ILineProvider {

    /**
     * Starts reading the stream.
     *
     * @param is stream to read
     * @param encoding character encoding of the stream
     * @param trackLocation whether the byte offsets of lines in the stream are tracked
     */
    void open(InputStream is, String encoding, boolean trackLocation) throws IOException;

    /**
     * Call once reading is done; the providers here allow open again afterwards, since open resets
     * their state.
     */
    void close() throws IOException;

    /**
     * @return next line, or null at the end of the stream
     */
    ParsedLine readLine() throws IOException;

    /**
     * @return fields of the next line, or null at the end of the stream
     */
    String[] readLineAsStrings() throws IOException;
}
