package com.garnolor.dqc.tasks.identify.common;

/**
 * Values of the Changed Flag attribute.
 */
public class ChangedFlag {
    /**
     * Value of Changed Flag for an inserted item.
     */
    public static final String INSERTED = "A";
    /**
     * Value of Changed Flag an item which is going to be updated.
     */
    public static final String UPDATED = "U";
    /**
     * Value of Changed Flag an item which has been deleted.
     */
    public static final String DELETED = "D";
    /**
     * The value of Changed Flag for a reloaded item.
     */
    public static final String RELOADED = "R";
    /**
     * The value of Changed Flag which means the item does not change any data - nothing to be processed.
     */
    public static final String UNCHANGED = "N";

    /**
     * The value of Changed Flag for an item that is only identified.
     */
    public static final String IDENTIFY = "I";
    /**
     * The value of Changed Flag for a discarded item.
     */
    public static final String DISCARDED = "X";

    /**
     * The value of Changed Flag for an invalid item.
     */
    public static final String INVALID = "Y";

}
