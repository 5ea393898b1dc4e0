package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.util.IParameterHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The default implementation of the {@link IParameterHandler parameter handler}.
 */
public class DefaultParamHandler implements IParameterHandler {

    private final String prefix;
    /**
     * Keys are stored lower-cased, so lookups ignore case. Setting "Key" and then "KEY" keeps only
     * the last value.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * @param prefix
     *            parameter prefix
     */
    public DefaultParamHandler(final String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String getValue(final String key) {
        // keys are case insensitive
        return params.get(key.toLowerCase());
    }

    @Override
    public String getValue(final String key, final String def) {
        final String value = getValue(key);
        // A stored null value cannot be told apart from a missing key, and both give the default.
        return value != null ? value : def;
    }

    @Override
    public void setValue(final String key, final String value) {
        // keys are case insensitive
        params.put(key.toLowerCase(), value);
    }
}
