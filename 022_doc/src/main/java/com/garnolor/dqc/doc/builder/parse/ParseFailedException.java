package com.garnolor.dqc.doc.builder.parse;

/**
 * Thrown to indicate that there were errors during parsing and processing part of doc sources.
 */
public class ParseFailedException extends Exception {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = -1340727060845876714L;

    /**
     * Create a new exception from a reporter
     * 
     * @param reporter the reporter with failure details
     */
    public ParseFailedException (ErrorReporter reporter) {
        // The message is the reporter's text, so all collected errors show up in the exception.
        super(reporter.toString());
    }

}
