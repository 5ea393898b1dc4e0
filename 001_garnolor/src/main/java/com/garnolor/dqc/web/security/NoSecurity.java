package com.garnolor.dqc.web.security;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.server.http.security.ISecurityFilter;

/**
 * Authentication not used. No user name and password is required.
 * 
 */
@Implementation(HandlerSecurity.class)
public class NoSecurity extends HandlerSecurity {

	private com.garnolor.server.http.security.def.NoSecurity delegate = new com.garnolor.server.http.security.def.NoSecurity();

	@Override
	protected ISecurityFilter getSecurityFilter() {
		return delegate;
	}
	
	@Override
	public String toString() {
		// @formatter:off
		return "NoSecurity{" +
		        "delegate=" + delegate +
		        '}';
		// @formatter:on
	}
}
