package com.garnolor.dqc.model.elements.steps;

/**
 * Thrown when the runtime environment somehow fails to build a runnable implementation for a step config from the model.
 *
 */
public class CreateStepException extends Exception {
    private static final long serialVersionUID = -7680109145551700067L;
    private final IProcessStepConfig stepConfig;

    /**
     * Create an exception.
     * @param stepConfig failed step configuration
     * @param cause what happened
     */
    public CreateStepException(IProcessStepConfig stepConfig, Throwable cause) {
        super(cause);
        this.stepConfig = stepConfig;
    }
    
    @Override
    public String getMessage() {
        // Needs a cause: the constructor sets one, so getCause() is non-null unless a null cause
        // was passed, which would fail here.
        return getText() + " (" + getCause().getMessage() + ")";
    }

    @Override
    public String toString() {
        return getText() + "\n" + getCause().toString();
    }

    /**
     * Names the step by id and concrete config class, so two steps of different types with one id
     * can still be told apart.
     */
    private String getText() {
        return "Failed to create step '" + stepConfig.getId() + "' (" + stepConfig.getClass().getName() + ")";
    }

}
