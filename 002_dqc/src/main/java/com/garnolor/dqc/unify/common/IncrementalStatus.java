/*
 * Holds the integer codes for the record statuses of incremental unification, together with two
 * tables indexed by those codes: one marks which statuses carry keys, the other gives each status
 * a one-letter flag.
 */
package com.garnolor.dqc.unify.common;

/**
 * Various statuses used in incremental unification.
 */
public class IncrementalStatus {
    /**
     * Each code is used directly as an index into HASKEYMAP and FLAGS, so any new code must stay
     * below their length of 20.
     */
    public static final int NOINCR = 0;
    public static final int INSERT = 1;
    public static final int CHANGE = 2;
    public static final int JOINOLD = 3;
    public static final int RELOAD = 4;
    public static final int DELETE = 5;
    public static final int REINSERT = 6;
    public static final int IDENTIFY = 7;
    public static final int DELETION = 8;
    public static final int DELETIONINSERT = 9;
    public static final int DISCARDED_CHANGE = 10;
    public static final int DISCARDED_DELETION = 11;

    /**
     * {@code INSERT/CHANGE/JOINOLD/RELOAD/DELETE/REINSERT/IDENTIFY} have keys
     */

    private static final boolean[] HASKEYMAP = new boolean[20];

    /**
     * Status flag for each status
     */
    private static final String[] FLAGS = new String[20];

    static {
        // DELETION, DELETIONINSERT and both DISCARDED statuses are left false, so hasKeys reports
        // no keys for them.
        HASKEYMAP[INSERT] = true;
        HASKEYMAP[CHANGE] = true;
        HASKEYMAP[JOINOLD] = true;
        HASKEYMAP[RELOAD] = true;
        HASKEYMAP[DELETE] = true;
        HASKEYMAP[REINSERT] = true;
        HASKEYMAP[IDENTIFY] = true;
        // NOINCR gets no flag, so getStatusFlag returns null for it.
        FLAGS[INSERT] = "A";
        FLAGS[CHANGE] = "U";
        FLAGS[JOINOLD] = "R";
        FLAGS[RELOAD] = "R";
        FLAGS[REINSERT] = "A";
        FLAGS[IDENTIFY] = "I";
        FLAGS[DELETE] = "D";
        FLAGS[DELETION] = "D";
        FLAGS[DELETIONINSERT] = "D";
        FLAGS[DISCARDED_CHANGE] = "X";
        FLAGS[DISCARDED_DELETION] = "X";
    }

    /**
     * Only IDENTIFY lacks a primary key; every other code, even unknown ones, returns true.
     */
    public static boolean hasPk(int status) {
        return status != IDENTIFY;
    }

    public static boolean hasKeys(int status) {
        return HASKEYMAP[status];
    }

    /**
     * For example, RELOAD with changed=false yields "N" instead of the table's "R".
     */
    public static String getStatusFlag(boolean changed, int status) {
        // changed flag is used only for JOINOLD and RELOAD
        if (status == RELOAD || status == JOINOLD)
            return changed ? "R" : "N";
        return FLAGS[status];
    }
}
