package com.garnolor.dqc.online.cfg.json;

/**
 * Json column ({@link JsonColumn}) strategy in case of a JSON output nullable record field.
 */
public enum JsonColumnNullHandling {
    /**
     * The variant that raises an error.
     */
    ERROR("Error"),
    /**
     * The variant that writes an empty String.
     */
    EMPTY_STRING("Empty string"),
    /**
     * The variant that writes the column default value in case of the field having the null value.
     */
    DEFAULT("Default value");

    /**
     * Display text returned by toString; the enum constant name stays the persisted identity.
     */
    private String label;

    private JsonColumnNullHandling(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
