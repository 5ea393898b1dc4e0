/*
 * Resolves parameters carrying the env prefix by reading the process environment through
 * System.getenv; the handler is read-only.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.util.IParameterHandler;

/**
 * IParameterHandler to resolve environment variables
 */
public class EnvParamHandler implements IParameterHandler {
    /**
     * prefix for parameters
     */
    public static final String PREFIX = "env";

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#getPrefix()
     */
    @Override
    public String getPrefix() {
        return PREFIX;
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#getValue(java.lang.String)
     */
    @Override
    public String getValue(String key) {
        return System.getenv(key);
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#getValue(java.lang.String, java.lang.String)
     */
    @Override
    public String getValue(String key, String def) {
        String value = System.getenv(key);
        // Only an unset variable, reported as null, falls back to def.
        return (value != null) ? value : def;
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#setValue(java.lang.String, java.lang.String)
     */
    @Override
    public void setValue(String key, String value) {
        // Always throws, since the process environment cannot be written through this handler;
        // callers must not route assignments to the env prefix.
        throw new UnsupportedOperationException("Setting of environment variable is not supported!");
    }
}
