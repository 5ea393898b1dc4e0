/*
 * The presence choices for a JSON column. toString returns the display label rather than the
 * constant name.
 */
package com.garnolor.dqc.online.cfg.json;

public enum JsonColumnStrategy {
    OPTIONAL("Optional"),
    NULLABLE("Nullable"),
    REQUIRED("Required");

    private String label;

    private JsonColumnStrategy(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
