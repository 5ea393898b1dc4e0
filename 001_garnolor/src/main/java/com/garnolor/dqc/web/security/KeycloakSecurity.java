/*
 * Exposes a Keycloak security filter as a HandlerSecurity implementation. The login URL, intercept
 * URLs and identity providers are read from and written straight to one final delegate, so the
 * delegate holds all of the state. getSecurityFilter returns that same delegate, so the object the
 * setters change is the filter the base class sets on a default listener context.
 */
package com.garnolor.dqc.web.security;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.server.http.security.ISecurityFilter;
import com.garnolor.server.http.security.InterceptUrl;
import com.garnolor.server.http.security.keycloak.IdentityProvider;

/**
 * Keycloak authentication method.
 *
 */
@Implementation(HandlerSecurity.class)
public class KeycloakSecurity extends HandlerSecurity {
	
	private final com.garnolor.server.http.security.keycloak.KeycloakSecurity delegate = new com.garnolor.server.http.security.keycloak.KeycloakSecurity();

	public String getLoginUrl() {
	    return delegate.getLoginUrl();
    }

	public void setLoginUrl(String loginUrl) {
	    delegate.setLoginUrl(loginUrl);
    }

	public InterceptUrl[] getInterceptUrls() {
	    return delegate.getInterceptUrls();
    }

	public void setInterceptUrls(InterceptUrl[] interceptUrls) {
	    delegate.setInterceptUrls(interceptUrls);
    }

	/**
	 * The deploymentContexts property is stored as the delegate's identity providers, so these
	 * accessor names differ from the delegate's.
	 */
	public IdentityProvider[] getDeploymentContexts() {
	    return delegate.getIdentityProviders();
    }

	public void setDeploymentContexts(IdentityProvider[] identityProviders) {
	    delegate.setIdentityProviders(identityProviders);
	}

	@Override
	protected ISecurityFilter getSecurityFilter() {
		return delegate;
	}

	@Override
	public String toString() {
		// @formatter:off
		return "KeycloakSecurity{" +
		        "delegate=" + delegate +
		        '}';
		// @formatter:on
	}
}
