/*
 * Stand-in for the Loqate SDK's process options (com.loqate.lqtProcessOptions), which no registry serves.
 * Holds the name/value options handed to a process of an lqtProcessList.
 */
package com.loqate;

import java.util.HashMap;
import java.util.Map;

/**
 * Name/value options of a process.
 */
public class lqtProcessOptions {
    private final Map<String, String> options = new HashMap<String, String>();

    /**
     * @return new empty options
     */
    public static lqtProcessOptions create() {
        return new lqtProcessOptions();
    }

    /**
     * Releases the options.
     *
     * @param opts options to release
     */
    public static void destroy(lqtProcessOptions opts) {
        opts.options.clear();
    }

    /**
     * @param name option name
     * @param value option value
     */
    public void set(String name, String value) {
        options.put(name, value);
    }

    String get(String name) {
        return options.get(name);
    }
}
