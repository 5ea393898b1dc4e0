package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.common.IFileContext;
import com.garnolor.dqc.communication.auth.common.ISocket;

import java.net.InetAddress;

/**
 * The server-side authenticator.
 */
public interface IServerAuthenticator {
	/**
	 * Performs the initialization of the authenticator.
	 * @throws ServerConfigException on error
	 */
	void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException;
	
	/**
	 * Sets the mapping used to turn external authentication data into roles.
	 */
	void setRoleMappingProvider(IRoleMappingProvider roleProvider);
	
	/**
	 * Adds a method to the list of supported methods.
	 * @param method the method to add
	 * @throws ServerConfigException on error
	 */
	void addMethod(IServerAuthenticationMethod method) throws ServerConfigException;
	
	/**
	 * Returns {@code true}, if the authenticator supports user and password methods.
	 * @return {@code true}, if the authenticator supports user and password methods
	 */
	boolean supportsUserAndPassword();
	
	/**
	 * Authenticates the client by a user name and a password.
	 * @param username the name of the user
	 * @param password the password of the user
	 * @param clientIpAddress client's IP address
	 * @return client's identity
	 */
	IIdentity authenticate(String username, String password, InetAddress clientIpAddress, boolean ssl);
	
	/**
	 * Returns the identity used when the client sends no credentials, based on its address and
	 * whether the connection uses SSL.
	 */
	IIdentity authenticateDefault(InetAddress ip, boolean ssl);
	
	/**
	 * Authenticates the client.
	 * @param socket the socket to read data from the client
	 * @return client's identity
	 */
	IIdentity authenticate(ISocket socket);
}
