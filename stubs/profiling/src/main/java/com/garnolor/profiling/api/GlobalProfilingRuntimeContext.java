// Stand-in for the maker's profiling library (com.garnolor.profiling): the context shared by profiling plug-ins.
package com.garnolor.profiling.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values shared by all child runtimes of one profiling run. The context is created empty and filled by the
 * {@link GlobalProfilingRuntimeContextEnricher enrichers} found on the class path.
 */
public class GlobalProfilingRuntimeContext {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * Stores a value; a null value removes the key.
     *
     * @param key the key
     * @param value the value or null
     */
    public void setValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Returns a stored value.
     *
     * @param key the key
     * @return the value or null when none is stored
     */
    public Object getValue(String key) {
        return values.get(key);
    }
}
