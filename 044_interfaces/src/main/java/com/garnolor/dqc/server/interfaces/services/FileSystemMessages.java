/*
 * Collects FileSystemMessage entries in insertion order so one operation can report several
 * outcomes, absorb another collection, test for errors and log every entry.
 */
package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.model.messages.Severity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileSystemMessages implements Serializable {

    private static final long serialVersionUID = 1;

    private List<FileSystemMessage> messages = new ArrayList<>();

    /**
     * adds message
     */
    public void addMessage(Severity severity, String key, Object... args) {
        // The varargs array is stored in the new message as received.
        messages.add(new FileSystemMessage(severity, key, args));
    }

    /**
     * @return the messages
     */
    public List<FileSystemMessage> getMessages() {
        return messages;
    }

    /**
     * @param messages the messages to set
     */
    public void setMessages(List<FileSystemMessage> messages) {
        this.messages = messages;
    }

    public void addMessages(FileSystemMessages msgs) {
        // Appends the other collection's entries after the current ones; the message objects
        // themselves are shared, not copied.
        messages.addAll(msgs.getMessages());
    }

    public boolean isFatal() {
        for (FileSystemMessage message : messages) {
            // Only ERROR counts as fatal here; SOFT_ERROR does not, even though logMessage logs
            // both at fatal level.
            if (message.getSeverity() == Severity.ERROR) {
                return true;
            }
        }

        return false;
    }

    public void logMessages(ILogger logger, IMessageResources res) {
        for (FileSystemMessage msg : messages) {
            msg.logMessage(logger, res);
        }
    }
}
