package com.garnolor.dqc.communication.auth.server.config;

/**
 * One user of the file based identity provider: name, password and roles.
 */
public class UserDef {
    /**
     * The name of the user.
     */
    private String username;
    /**
     * The password of the user.
     */
    private String password;
    /**
     * Roles granted to the user.
     */
    private String[] roles = new String[0];

    /**
     * Returns the name of the user.
     * @return the name of the user
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the name of the user.
     * @param username the name of the user
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password of the user.
     * @return the password of the user
     */
    public String getPassword() {
        // Returns the password as it was set, without any transformation here.
        return password;
    }

    /**
     * Sets the password of the user.
     * @param password the password of the user
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the roles granted to the user.
     * @return the roles granted to the user
     */
    public String[] getRoles() {
        // Returns the stored array itself. It is empty, not null, until setRoles is called.
        return roles;
    }

    /**
     * Sets the roles granted to the user.
     * @param roles the roles granted to the user
     */
    public void setRoles(String[] roles) {
        // Stores the array as given; after setRoles(null), getRoles returns null.
        this.roles = roles;
    }
}
