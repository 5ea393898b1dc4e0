package com.garnolor.dqc.model.environment;

/**
 * Context carrying information about environment in validation.
 */
public interface IModelValidateContext {
    /**
     * Model context of the environment being validated.
     */
    IModelContext getModelContext();

    /**
     * When true, errors that would not stop execution are also reported.
     */
    boolean reportSoftErrors();

    /**
     * Attributes are keyed by type and key together, so one key may be reused under different
     * types.
     */
    <T> T getAttribute(Class<T> type, String key);
    Object setAttribute(Class type, String key, Object value);
}
