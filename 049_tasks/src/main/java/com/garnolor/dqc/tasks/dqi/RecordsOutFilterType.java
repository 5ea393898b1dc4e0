package com.garnolor.dqc.tasks.dqi;

/**
 * Enum to select which type of records should be obtained from Data quality indicator step's output endpoint.
 */
public enum RecordsOutFilterType {
    /**
     * All records.
     */
    ALL,
    /**
     * Only records which has wrong values in some defined columns.
     */
    WRONG,
    /**
     * Open output endpoint, but nothing will flow to it.
     */
    NONE    
}
