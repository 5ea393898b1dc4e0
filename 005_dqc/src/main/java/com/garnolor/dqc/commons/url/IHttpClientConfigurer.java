package com.garnolor.dqc.commons.url;

import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;

/**
 * Object which configures http clients to fetch a particular resource. Uses
 * {@link IAuthConfig} to get credentials and apply them to the
 * {@link IHttpHeaders http headers}.
 * 
 * 
 */
public interface IHttpClientConfigurer {

	/**
	 * Setup http headers to get the particular resource
	 * 
	 * @param headers
	 *            http headers
	 */
	void setupHeaders(IHttpHeaders headers) throws CannotGetCredentialsException;
}
