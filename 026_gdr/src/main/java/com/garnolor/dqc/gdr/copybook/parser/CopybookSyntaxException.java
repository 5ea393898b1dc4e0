package com.garnolor.dqc.gdr.copybook.parser;

/**
 * Signifies that the copybook text does not follow the supported syntax; the message names the
 * source line.
 */
public class CopybookSyntaxException extends Exception {

    /**
     * The message starts with "Line <n>: " and then the reason; the parser tests check only that
     * start.
     */
    public CopybookSyntaxException(String msg) {
        super(msg);
    }
}
