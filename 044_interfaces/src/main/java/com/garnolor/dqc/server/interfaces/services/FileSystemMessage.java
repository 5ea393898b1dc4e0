/*
 * Holds one serializable message as a severity, a resource key and format arguments, and turns it
 * into text or a log entry. getMessage resolves the key through the given message resources, and
 * logMessage takes that text and picks the logger level from the severity.
 */
package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.model.messages.Severity;

import java.io.Serializable;

public class FileSystemMessage implements Serializable {

    private static final long serialVersionUID = 1;

    private Severity severity;
    private String key;

    private Object[] args;

    public FileSystemMessage() {
    }

    public FileSystemMessage(Severity severity, String key, Object... args) {
        this.severity = severity;
        this.key = key;
        this.args = args;
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object[] getParams() {
        return args;
    }

    public void setParams(Object[] args) {
        this.args = args;
    }

    public String getMessage(IMessageResources res) {
        // With null resources the raw key is returned and the arguments are not used.
        return (res != null) ? res.getMessage(key, args) : key;
    }

    public void logMessage(ILogger logger, IMessageResources res) {
        String message = getMessage(res);
        // SOFT_ERROR and ERROR both go to fatal, and a severity outside these four cases is not
        // logged. A null severity makes the enum switch throw NullPointerException.
        switch (severity) {
            case INFO:
                logger.info(message);
                break;
            case WARNING:
                logger.warn(message);
                break;
            case SOFT_ERROR:
            case ERROR:
                logger.fatal(message);
                break;
        }
    }

    @Override
    public String toString() {
        // Puts the severity text in brackets, followed by the unresolved key rather than the
        // resolved message.
        return '[' + severity.toString() + "] " + key;
    }
}
