package com.garnolor.dqc.io.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * One part of a MIME multipart stream: its headers and its content.
 */
public abstract class MultipartPart {
    /**
     * Header names are case-insensitive, as in MIME.
     */
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Map<String, String> getAllHeaders() {
        // Returns the map held, not a copy; changes through it change the headers of the part.
        return headers;
    }

    /**
     * Sets the header; a null value removes it.
     */
    public void setHeader(String name, String value) {
        if (value == null) {
            // Removal ignores case, e.g. content-type removes Content-Type.
            headers.remove(name);
        } else {
            // Replaces a value set under a name differing only in case; the key keeps its first
            // spelling.
            headers.put(name, value);
        }
    }

    /**
     * Writes the headers of an output part; later header changes are not written.
     */
    public abstract void commitHeader() throws IOException;

    /**
     * @return content of an input part
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * @return stream for the content of an output part; the headers are committed first
     */
    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close() throws IOException;
}
