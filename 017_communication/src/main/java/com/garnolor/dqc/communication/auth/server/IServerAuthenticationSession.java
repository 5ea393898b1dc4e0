package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;

import java.net.InetAddress;

/**
 * Part of the server-side authentication.
 * @see com.garnolor.dqc.commons.security
 */
public interface IServerAuthenticationSession {
	/**
	 * Returns {@code true}, if the client has been already authenticated.
	 * @return {@code true}, if the client has been already authenticated
	 */
	boolean isAuthenticated();
	
	/**
	 * Returns {@code true}, if authentication must continue.
	 * @return {@code true}, if authentication must continue
	 */
	boolean willContinue();
	
	/**
	 * Returns the client's identity with which it has been authenticated.
	 * @return client's identity with which it has been authenticated
	 */
	IIdentity getClientIdentity();
	
	/**
	 * Performs the authentication. It is called for the first time
	 * with a {@code null} parameter, so that challenge can be sent to the client. After that,
	 * it will be called with data sent by the client.
	 * @param buffer the buffer with input data; maybe {@code null}
	 * @param clientAddr client's address
	 * @return buffer that should be sent to the client
	 */
	byte[] performAuthenticationLoop(byte[] buffer, InetAddress clientAddr);
}
