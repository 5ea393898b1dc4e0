package com.garnolor.dqc.communication.auth.server.config;

import com.garnolor.dqc.communication.auth.server.RoleContext;

import java.net.InetAddress;

/**
 * One role of the file based role mapping and the conditions under which a client gets it.
 * Each condition that is set must hold: the client's name is one of {@code users}, the client
 * has one of {@code roles}, the client connects from one of {@code addresses} and, with
 * {@code ssl}, over a secured connection. A role without conditions is granted to every client.
 */
public class RoleDef {
    /**
     * The name of the granted role.
     */
    private String name;
    /**
     * Names of the users getting the role.
     */
    private String[] users = new String[0];
    /**
     * Roles of the users getting the role.
     */
    private String[] roles = new String[0];
    /**
     * IP addresses the users getting the role connect from.
     */
    private String[] addresses = new String[0];
    /**
     * Whether the role is granted on secured connections only.
     */
    private boolean ssl;

    /**
     * Checks whether the client described by the context gets this role.
     * @param context the role context of the client
     * @return {@code true}, if the client gets this role
     */
    public boolean checkRole(RoleContext context) {
        // The set conditions are combined with AND; within a list, one match is enough.
        if (ssl && !context.isSsl()) {
            return false;
        }
        // User names are compared exactly and case-sensitively; a null name never matches a
        // configured list.
        if (users.length > 0 && !contains(users, context.getName())) {
            return false;
        }
        if (roles.length > 0) {
            boolean hasRole = false;
            // Stops at the first configured role the client holds.
            for (int i = 0; i < roles.length && !hasRole; i++) {
                hasRole = context.hasRole(roles[i]);
            }
            if (!hasRole) {
                return false;
            }
        }
        if (addresses.length > 0) {
            InetAddress address = context.getAddress();
            if (address == null || !contains(addresses, address.getHostAddress())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact string equality, with no trimming or case folding.
     */
    private static boolean contains(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the granted role.
     * @return the name of the granted role
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the granted role.
     * @param name the name of the granted role
     */
    public void setName(String name) {
        this.name = name;
    }

    public String[] getUsers() {
        return users;
    }

    public void setUsers(String[] users) {
        this.users = users;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }
}
