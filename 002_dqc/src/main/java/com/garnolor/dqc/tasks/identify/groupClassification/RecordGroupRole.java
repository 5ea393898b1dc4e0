/*
 * Defines the single-letter group roles and how two roles merge into the weaker one.
 */
package com.garnolor.dqc.tasks.identify.groupClassification;

public class RecordGroupRole {
    public static final String ROLE_AUTO_UNIFY = "A";
    public static final String ROLE_MANUAL_UNIFY = "M";
    public static final String ROLE_MANUAL_CLEAN = "C";
    public static final String ROLE_UNIQUE_CLIENT = "U";

    /**
     * U is treated as A before scoring, so the result is never U. A null input yields the other
     * role, and both null yields null. The lower score wins, and a tie returns role2. Example: A
     * (3) with M (2) gives M.
     */
    public static String mergeRoles(String role1, String role2) {
        role1 = convertRole(role1);
        role2 = convertRole(role2);
        if (role1 == null || role2 == null) {
            if (role2 == null) {
                return role1;
            } else {
                return role2;
            }
        }
        int sc1 = getScore(role1);
        int sc2 = getScore(role2);
        if (sc1 < sc2) {
            return role1;
        } else {
            return role2;
        }
    }

    private static String convertRole(String role) {
        if (ROLE_UNIQUE_CLIENT.equals(role)) {
            return ROLE_AUTO_UNIFY;
        } else {
            return role;
        }
    }

    private static int getScore(String role) {
        if (ROLE_AUTO_UNIFY.equals(role)) {
            return 3;
        } else if (ROLE_MANUAL_UNIFY.equals(role)) {
            return 2;
        } else if (ROLE_MANUAL_CLEAN.equals(role)) {
            return 1;
        }
        // Any role other than A, M, C or U reaches here and fails.
        throw new IllegalStateException("Unknown group role: " + role);
    }
}
