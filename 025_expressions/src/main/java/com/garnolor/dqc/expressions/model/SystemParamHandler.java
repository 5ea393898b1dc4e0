package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.util.IParameterHandler;

/**
 * IParameterHandler to resolve Java system properties
 */
public class SystemParamHandler implements IParameterHandler {
    /**
     * prefix for parameters
     */
    public static final String PREFIX = "sys";

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#getPrefix()
     */
    @Override
    public String getPrefix() {
        // Parameters of the form sys.NAME are resolved by this handler.
        return PREFIX;
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#getValue(java.lang.String)
     */
    @Override
    public String getValue(String key) {
        // Returns null when the property is not set.
        return System.getProperty(key);
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#getValue(java.lang.String, java.lang.String)
     */
    @Override
    public String getValue(String key, String def) {
        // def is used only when the property is absent; a property set to the empty string is
        // returned as is.
        return System.getProperty(key, def);
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IParameterHandler#setValue(java.lang.String, java.lang.String)
     */
    @Override
    public void setValue(String key, String value) {
        // System properties are shared by the whole process, so expressions may only read them,
        // like environment variables.
        throw new UnsupportedOperationException("Setting of system property is not supported!");
    }
}
