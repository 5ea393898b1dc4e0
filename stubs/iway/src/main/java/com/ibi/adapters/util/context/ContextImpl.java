/*
 * Stand-in for the iWay SDK's call context (com.ibi.adapters.util.context.ContextImpl), which no registry serves:
 * named values that live for one adapter call.
 */
package com.ibi.adapters.util.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Context of one adapter call.
 */
public class ContextImpl {

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}
