package com.garnolor.dqc.tasks.identify.common;

/**
 * Roles of records when overriding records using manual grouping fields.
 *
 */
public class ManualOverrideRole {

    public static final String OVERRIDEN = "O";
    public static final String NO_OVERRIDE = "N";
    /**
     * The letters are easy to mix up: orphaned is "S", not "P".
     */
    public static final String ORPHANED = "S"; // NOT "P"!!!
    public static final String NO_OVERRIDE_PARENT = "P"; // NOT "S"!!!!

}
