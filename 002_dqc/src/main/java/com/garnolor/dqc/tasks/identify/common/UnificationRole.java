package com.garnolor.dqc.tasks.identify.common;

/**
 * Enum for role attribute.
 */
public class UnificationRole {

    /**
     * Value for role attribute representing single record which is either master for other records or is standalone.
     */
    public final static String ROLE_BIG_MASTER = "M";
    /**
     * Value for role attribute representing single record which reached BIG limit, but was not master for anything yet.
     */
    public final static String ROLE_SMALL_MASTER = "I";
    /**
     * Value for role attribute representing automatically generated record which represents client-only rows (no client
     * exists with this id).
     */
    public final static String ROLE_AUTO_UNIFY = "S";
    /**
     * Value for role attribute representing record without key (candidate's group id is null). Unification role for such
     * records is always null (but unification grouping role may be something else useful).
     */
    public final static String ROLE_NO_KEY = "N";
    /**
     * Value for role attribute representing remaining client records.
     */
    public final static String ROLE_REMAINING_CLIENTS = "R";
    /**
     * Value for role attribute representing overridden master by manual grouping.
     */
    public final static String ROLE_OVERRIDEN_MASTER = "O";

    /**
     * Returns true if given unification role means that the record participates in candidate survivalship.
     */
    public static boolean isCandidateSurvival(String role) {
        // Records with no key count as survivors on both sides, the same as big masters.
        return ROLE_NO_KEY.equals(role) || ROLE_BIG_MASTER.equals(role);
    }

    /**
     * Returns true if given unification role means that the record participates in client survivalship.
     */
    public static boolean isClientSurvival(String role) {
        // Client survival includes every role except auto-unify and overridden master, and null.
        return ROLE_NO_KEY.equals(role) || ROLE_BIG_MASTER.equals(role) || ROLE_SMALL_MASTER.equals(role) || ROLE_REMAINING_CLIENTS.equals(role);
    }

    /**
     * Returns true if given unification role means that the record is the core of a candidate group.
     */
    public static boolean isCenter(String role) {
        // Records with no key are excluded here, though they do take part in survival.
        return ROLE_BIG_MASTER.equals(role) || ROLE_SMALL_MASTER.equals(role);
    }
}
