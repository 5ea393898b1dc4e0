package com.garnolor.dqc.online.cfg.json;

/**
 * JSON structure definition strategy. This tells how the structure is described in JSON.
 */
public enum JsonStructStrategy {
    /**
     * The label in brackets gives the allowed occurrence count of the section; toString returns it
     * as the display text.
     */
    SINGLE_OPTIONAL("Single optional (0..1)") ,
    SINGLE_REQUIRED("Single required (1..1)") ,
    MULTIPLE_OPTIONAL("Multiple optional (0..*)") ,
    MULTIPLE_REQUIRED("Multiple required (1..*)");

    private String label;

    private JsonStructStrategy(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
