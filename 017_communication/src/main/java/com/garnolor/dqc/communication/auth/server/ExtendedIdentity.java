package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.ArrayUtil;

import java.util.Set;

/**
 * A wrapper around another identity that supplements it by some role names
 * collected from the network authentication infrastructure.
 */
public class ExtendedIdentity implements IIdentity {
	/**
	 * The delegate identity.
	 */
	private IIdentity delegate;
	/**
	 * Roles from the network authentication infrastructure.
	 */
	private Set<String> roles;
	
	/**
	 * Creates an identity wrapping the given delegate with additional roles.
	 */
	public ExtendedIdentity(IIdentity delegate, Set<String> roles) {
		// The delegate may be null, in which case only the extra roles apply. The roles set must
		// not be null, because hasRole and isAuthenticated use it without a check.
		this.delegate = delegate;
		this.roles = roles;
	}
	
	@Override
	public String getName() {
		return (delegate != null) ? delegate.getName() : "NetworkIdentity";
	}
	
	@Override
	public String getAttribute(String name) {
		return (delegate != null) ? delegate.getAttribute(name) : null;
	}
	
	@Override
	public void setAttribute(String name, String value) {
		if (delegate != null)
			delegate.setAttribute(name, value);
	}
	
	@Override
	public void removeAttribute(String name) {
		if (delegate != null)
			delegate.removeAttribute(name);
	}

	@Override
	public boolean hasRole(String roleName) {
		// A role from the network infrastructure is checked first and wins even when the delegate
		// lacks it.
		if (roles.contains(roleName))
			return true;
		return (delegate != null) ? delegate.hasRole(roleName) : false;
	}

	/**
	 * With no delegate and an empty role set, the identity counts as not authenticated.
	 */
	public boolean isAuthenticated() {
		return (delegate != null) || (roles.size() > 0);
	}

	@Override
	public String toString() {
		return "ExtendedIdentity(name='" + getName() + "', roles=" + ArrayUtil.toString(roles) + ")";
	}
}
