package com.garnolor.dqc.tasks.identify.common;

/**
 * The constants ChangeType identifies type of change.
 */
public final class ChangeType {

    /**
     * The change type represents an added record.
     */
    public static final String TYPE_ADDED = "A";

    /**
     * The change type represents a deleted record.
     */
    public static final String TYPE_DELETED = "D";

    /**
     * The change type represents a record that was changed significantly.
     */
    public static final String TYPE_CHANGED_SIGNIFICANTLY = "C";

    /**
     * The change type represents a record that was changed non-significantly.
     */
    public static final String TYPE_CHANGED_NONSIGNIFICANTLY = "c";

    /**
     * The change type represents a record that was not changed.
     */
    public static final String TYPE_UNCHANGED = "U";

    /**
     * The change type of records that are only identified.
     */
    public static final String TYPE_IDENTIFY = "I";
}
