package com.garnolor.dqc.commons.security;

/**
 * Security-related utilities.
 */
public class SecurityUtil {

    /**
     * Name of the system property javax.security.auth.useSubjectCredsOnly.
     */
    public static final String USE_SUBJECT_CREDENTIALS_ONLY = "javax.security.auth.useSubjectCredsOnly";

    private SecurityUtil() {

    }

    /**
     * Sets the system property {@link #USE_SUBJECT_CREDENTIALS_ONLY} to false.
     */
    public static void disableUseSubjectCredentialsOnly() {
        // Writes the JVM-wide property, affecting every later JAAS and GSS login in the process,
        // not just the caller.
        System.setProperty(USE_SUBJECT_CREDENTIALS_ONLY, String.valueOf(false));
    }
}
