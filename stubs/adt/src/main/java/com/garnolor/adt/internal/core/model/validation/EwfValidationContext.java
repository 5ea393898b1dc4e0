/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.model.validation;

import com.garnolor.adt.core.IEwfExecutionContext;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

/**
 * Collects the messages of one workflow validation; expressions are checked against the
 * services of the execution context.
 */
public class EwfValidationContext {

    private final IEwfExecutionContext executionContext;
    private final ModelMessages messages = new ModelMessages();

    public EwfValidationContext(IEwfExecutionContext executionContext) {
        this.executionContext = executionContext;
    }

    public IEwfExecutionContext getExecutionContext() {
        return executionContext;
    }

    public void addError(INamedElement element, String key, Object... args) {
        messages.addMessage(new ModelMessage(element, Severity.ERROR, key, args));
    }

    public ModelMessages getMessages() {
        return messages;
    }
}
