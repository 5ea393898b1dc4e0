package com.garnolor.dqc.web.security;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.server.http.security.ISecurityFilter;

/**
 * Registered as one of the selectable HandlerSecurity implementations.
 */
@Implementation(HandlerSecurity.class)
public class DefaultSecurity extends HandlerSecurity {

	private com.garnolor.server.http.security.def.NoSecurity delegate = new com.garnolor.server.http.security.def.NoSecurity();
	
	@Override
	protected ISecurityFilter getSecurityFilter() {
		return delegate;
	}
	
	@Override
	public String toString() {
		// @formatter:off
		return "DefaultSecurity{" +
		        "delegate=" + delegate +
		        '}';
		// @formatter:on
	}
}
