package com.garnolor.dqc.addresses.load.readers;

import java.io.IOException;

/**
 * Exception for invalid CSV file.
 * The file is invalid because the format seems to be wrong.
 */
public class InvalidCsvFileException extends IOException {

    /**
     * Kept apart from the message so callers can read the line number without parsing text.
     */
    private int line;

    /**
     * Public CTOR creating the exception with line number where the problem was detected.
     * @param message - the underlying message
     * @param line - line number where the problem was detected
     */
    public InvalidCsvFileException(String message, int line) {
        // The message always carries the line, e.g. "CSV file is not valid: bad quote  [error at
        // line 7]".
        super("CSV file is not valid: " + message + "  [error at line " + line + "]");
        this.line = line;
    }

    /**
     * Returns line number where the problem was detected
     * @return the line number
     */
    public int getLine() {
        return line;
    }
}
