package com.garnolor.server.http.security;

import com.garnolor.dqc.commons.annotations.Required;

/**
 * Configuration for URL interception.
 */
public class InterceptUrl {
    /**
     * By default every path is open to everyone. The pattern may hold several Ant patterns
     * separated by commas. KeycloakSecurityConfigurer splits it on a comma followed by any number
     * of spaces.
     */
    private String pattern = "/**";
    /**
     * Passed unchanged as a Spring Security access expression, such as "permitAll" or
     * "hasRole('ROLE_USER')".
     */
    private String access = "permitAll";

    /**
     * Returns Ant pattern of resources to which this definition applies.
     *
     * @return Ant pattern of resources to which this definition applies.
     */
    @Required
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets Ant pattern of resources to which this definition applies.
     *
     * @param pattern Ant pattern of resources to which this definition applies.
     */
    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    /**
     * Returns role required to access these resources.
     *
     * @return Role required to access these resources.
     */
    @Required
    public String getAccess() {
        return access;
    }

    /**
     * Sets role required to access these resources.
     *
     * @param access Role required to access these resources.
     */
    public void setAccess(final String access) {
        this.access = access;
    }
}
