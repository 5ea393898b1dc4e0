package com.garnolor.dqc.commons.security;

/**
 * Identity of an authenticated (or anonymous) user: a name, the roles it holds and free string
 * attributes (e.g. e-mail read from a directory).
 */
public interface IIdentity {

    /**
     * Identity holding every role; given to trusted local connections that name no user.
     */
    IIdentity GOD = new BaseIdentity("god") {
        @Override
        public boolean hasRole(String roleName) {
            // Every role test passes, for any role name; only hasRole differs from BaseIdentity.
            return true;
        }
    };

    /**
     * Get identity name.
     *
     * @return identity user name.
     */
    String getName();

    /**
     * Test if identity has specified role.
     *
     * @param roleName role to be tested.
     * @return {@code true} if the identity has the role.
     */
    boolean hasRole(String roleName);

    /**
     * Get attribute value.
     *
     * @param name attribute name.
     * @return attribute value or {@code null} if the attribute does not exist.
     */
    String getAttribute(String name);

    /**
     * Set identity attribute. If attribute already exists, its value is overwritten.
     *
     * @param name attribute name.
     * @param value attribute value.
     */
    void setAttribute(String name, String value);

    /**
     * Remove attribute if exists.
     *
     * @param name attribute name.
     */
    void removeAttribute(String name);
}
