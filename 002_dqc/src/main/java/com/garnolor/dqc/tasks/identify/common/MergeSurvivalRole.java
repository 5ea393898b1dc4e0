/*
 * getRole builds the code from a 4-entry table indexed by 2 for candidate survival plus 1 for
 * client survival. For example, getRole(true, false) uses index 2, "SN", so isCandidateSurvival is
 * true and isClientSurvival is false.
 */
package com.garnolor.dqc.tasks.identify.common;

/**
 * Two-character merge survival role: candidate survival flag followed by client survival flag.
 */
public class MergeSurvivalRole {
    private static final char MSR_CANDIDATE = 'S';
    private static final char MSR_CLIENT = 'T';

    public static boolean isCandidateSurvival(String role) {
        if (role == null) {
            return false;
        }
        return role.charAt(0) == MSR_CANDIDATE;
    }

    public static boolean isClientSurvival(String role) {
        if (role == null) {
            return false;
        }
        // A null role gives false, but a one-character role makes charAt(1) throw
        // StringIndexOutOfBoundsException.
        return role.charAt(1) == MSR_CLIENT;
    }

    private static final String ROLES_STR[] = new String[]{
            "NN", "NT",
            "SN", "ST"
    };

    public static String getRole(boolean candS, boolean cliS) {
        return ROLES_STR[(candS ? 2 : 0) + (cliS ? 1 : 0)];
    }
}
