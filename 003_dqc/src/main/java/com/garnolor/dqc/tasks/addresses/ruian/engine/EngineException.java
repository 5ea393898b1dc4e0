package com.garnolor.dqc.tasks.addresses.ruian.engine;

/**
 * Failure of the RUIAN processing engine: a missing provider or consumer, or any error while the
 * streams were processed.
 */
public class EngineException extends Exception {

    public EngineException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(), so callers catch a single checked type.
     */
    public EngineException(Throwable cause) {
        super(cause);
    }
}
