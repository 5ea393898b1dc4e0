package com.garnolor.dqc.expressions.compile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Storage of compiler messages.
 */
public class CompilerMessages {

    private final Collection<CompilerMessage> messages = new ArrayList<CompilerMessage>();
    private boolean error;

    /**
     * Adds a message.
     *
     * @param msg compiler message
     */
    public void addMessage(CompilerMessage msg) {
        messages.add(msg);
        // Once an error is recorded, later messages cannot clear the flag.
        if (!error) {
            error = (msg.getCompilerSeverity() == CompileSeverity.ERROR);
        }
    }

    /**
     * Returns created messages.
     *
     * @return compiler messages
     */
    public CompilerMessage[] getMessages() {
        return messages.toArray(new CompilerMessage[messages.size()]);
    }

    /**
     * Returns true if there is any error.
     *
     * @return true if there is any error, false otherwise
     */
    public boolean isError() {
        return error;
    }

}
