package com.garnolor.dqc.web.http;

/**
 * Represents the status line from an HTTP response.
 */
public class StatusLine {

    /**
     * The protocol.
     */
    private final String protocol;

    /**
     * The status code.
     */
    private final int statusCode;

    /**
     * The reason phrase.
     */
    private final String reasonPhrase;

    /**
     * Constructor.
     * 
     * @param line
     *            the status line
     * @throws IllegalStateException
     *             if the format is invalid
     */
    public StatusLine(String line) throws IllegalStateException {
        int pos1 = line.indexOf(' ');
        // The status line needs text after the first space; "HTTP/1.1" alone or "HTTP/1.1 " is
        // rejected.
        if (pos1 == -1 || line.length() <= pos1 + 1) {
            throw new IllegalStateException("Not valid status line: '" + line + "'");
        }
        protocol = line.substring(0, pos1);
        int pos2 = line.indexOf(' ', ++pos1);
        // A second space followed by a non-empty reason is required, so "HTTP/1.1 200" and
        // "HTTP/1.1 200 " are both rejected.
        if (pos2 == -1 || line.length() <= pos2 + 1) {
            throw new IllegalStateException("Not valid status line: '" + line + "'");
        }

        try {
            // The code is the text between the two spaces, so "HTTP/1.1 404 Not Found" gives 404
            // with the reason "Not Found".
            statusCode = Integer.parseInt(line.substring(pos1, pos2));
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Invalid status code: '" + line.substring(pos1, pos2) + "'");
        }

        reasonPhrase = line.substring(pos2 + 1);
    }

    /**
     * Returns the protocol.
     * 
     * @return the protocol
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Returns the status code.
     * 
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the reason phrase.
     * 
     * @return the reason phrase
     */
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public String toString() {
        return protocol + ' ' + statusCode + ' ' + reasonPhrase;
    }
}
