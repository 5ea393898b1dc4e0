/*
 * Wraps an identity together with the peer's address and whether the connection uses SSL. Name and
 * attribute calls go to the wrapped identity, so setAttribute and removeAttribute change that
 * identity too. Roles added here are kept in a separate set: hasRole checks the wrapped identity
 * first and then that set.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

public class RoleContext implements IIdentity {

    private IIdentity delegate;
    private InetAddress address;
    private boolean ssl;
    private Set<String> roles;

    public RoleContext(IIdentity identity, InetAddress address, boolean ssl) {
        delegate = identity;
        this.address = address;
        this.ssl = ssl;
        // Starts empty and holds only the roles added through addRole, never those of the wrapped
        // identity.
        this.roles = new HashSet<String>();
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean isSsl() {
        return ssl;
    }

    @Override
    public String getAttribute(String name) {
        return delegate.getAttribute(name);
    }

    @Override
    public void setAttribute(String name, String value) {
        delegate.setAttribute(name, value);
    }

    @Override
    public void removeAttribute(String name) {
        delegate.removeAttribute(name);
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public boolean hasRole(String roleName) {
        // Roles added through addRole are never pushed into the wrapped identity; they are visible
        // only through this wrapper.
        return delegate.hasRole(roleName) || roles.contains(roleName);
    }

    public void addRole(String roleName) {
        this.roles.add(roleName);
    }

    /**
     * Returns the set itself, so changes made by the caller change this context's roles.
     */
    public Set<String> getOwnRoles() {
        return this.roles;
    }
}
