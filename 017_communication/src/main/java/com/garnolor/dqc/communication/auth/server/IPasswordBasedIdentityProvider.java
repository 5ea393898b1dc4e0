package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.IFileContext;

/**
 * Identity provider based on a username and a password.
 * 
 * @see com.garnolor.dqc.commons.security
 */
@AvailableImplementations( {
	// Lists the providers that can be chosen in configuration.
	LdapIdentityProvider.class, 
	FileBasedIdentityProvider.class 
})
public interface IPasswordBasedIdentityProvider {
	// Called before authenticate. A failure raises ServerConfigException.
	void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException;

	/**
	 * Verifies the user and returns the user's identity.
	 * @param name the name of the user
	 * @param pwd the password of the user
	 * @return the identity of the user or {@code null}, if the user cannot be verified
	 */
	IIdentity authenticate(String name, String pwd);
}
