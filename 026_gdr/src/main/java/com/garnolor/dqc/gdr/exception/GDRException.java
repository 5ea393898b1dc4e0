package com.garnolor.dqc.gdr.exception;

import java.util.LinkedList;
import java.util.List;

/**
 * Signifies that an exception occurred during GDR parsing.
 *
 * Contains path of the item where this error occurred.
 */
public class GDRException extends Exception {
    /**
     * Tokens are kept outermost first, since callers prepend while the exception propagates
     * outward.
     */
    private final List<String> path = new LinkedList<String>();

    /**
     * Creates a GDR exception with the specified message.
     *
     * @param msg exception message
     */
    public GDRException(String msg) {
        super(msg);
    }

    /**
     * Called by each enclosing level on the way up, so the outermost token ends up first.
     */
    public void appendPathFirstToken(String token) {
        path.add(0, token);
    }

    @Override
    public String getMessage() {
        // Appends the slash-joined path, e.g. "rec/field".
        return super.getMessage() + " (path: " + getPath() + ")";
    }

    public String getPath() {
        final StringBuilder builder = new StringBuilder();
        for (String s: path) {
            if (builder.length() > 0) {
                builder.append("/");
            }
            builder.append(s);
        }
        return builder.toString();
    }
}
