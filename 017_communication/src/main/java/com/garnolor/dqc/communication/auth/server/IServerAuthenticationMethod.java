package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.IFileContext;

/**
 * @see com.garnolor.dqc.commons.security
 */
@AvailableImplementations( {
	// Lists the methods that can be chosen in configuration.
	PasswordServerMethod.class,
	SecretServerMethod.class,
	TrustServerMethod.class
})
public interface IServerAuthenticationMethod {
	/**
	 * Creates an authentication session.
	 * @return the created session
	 */
	IServerAuthenticationSession createSession();
	
	/**
	 * Returns the name of the method.
	 * @return the name of the method
	 */
	String name();
	
	// Returns true if this method can verify a user name and password pair through authenticate.
	boolean supportsUserAndPassword();
	
	/**
	 * Returns an unauthenticated identity that can be returned to the client, so that
	 * the client knows how to authenticate. This also means that it has to be configured
	 * on the client side if this information should be provided.
	 * @return an unauthenticated identity that can be returned to the client
	 */
	IIdentity unauthenticatedIdentity();
	
	// Verifies a user name and password pair and returns the identity.
	IIdentity authenticate(String username, String password);
	
	// Prepares the method from configuration before sessions are created.
	void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException;
}
