package com.garnolor.dqc.resources.validation;

/**
 * Receives the messages of resource validation.
 */
public interface IResourceValidationContext {

    /**
     * Adds a validation message.
     *
     * @param severity severity of the message
     * @param key message key
     * @param args message arguments
     */
    void addMessage(ResourceSeverity severity, String key, Object[] args);

}
