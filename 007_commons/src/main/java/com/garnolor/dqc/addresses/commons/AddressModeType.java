package com.garnolor.dqc.addresses.commons;

/**
 * Set of talkative constants describing type of mode of application.
 *
 */
public enum AddressModeType {
    /**
     * toString returns the label, so UIR_ADR prints as "UIR-ADR" with a hyphen rather than the
     * constant name.
     */
    UIR_ADR("UIR-ADR"),
    RUIAN("RUIAN");

    private String label;

    AddressModeType(String label) {
        this.label = label;
    }

    public String toString() {
        return this.label;
    }
}
