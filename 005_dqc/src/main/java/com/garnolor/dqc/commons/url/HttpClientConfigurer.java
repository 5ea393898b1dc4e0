package com.garnolor.dqc.commons.url;

import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthHeaderValueProvider;

/**
 * url resource configurer implementation. This implementation only sets the
 * <code>Authorization</code> header, according to the authentication method
 * type.
 * 
 * 
 */
public class HttpClientConfigurer implements IHttpClientConfigurer {

	/** value provider for <code>Authorization</code> header */
	private final IAuthHeaderValueProvider authHeaderValueProvider;

	/**
	 * Constructor.
	 * 
	 * @param authHeaderValueProvider
	 *            provider of authorization headers
	 */
	public HttpClientConfigurer(IAuthHeaderValueProvider authHeaderValueProvider) {
		super();
		this.authHeaderValueProvider = authHeaderValueProvider;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Sets only the <code>Authorization</code> header.
	 */
	@Override
	public void setupHeaders(IHttpHeaders headers) throws CannotGetCredentialsException {
		// The provider may return null, in which case no Authorization header is set at all and
		// any value already in the headers stays untouched.
		final String authAttributeValue = authHeaderValueProvider.getValue();
		// A CannotGetCredentialsException from the provider propagates to the caller before any
		// header is written.
		if (authAttributeValue != null) {
			headers.setHeader("Authorization", authAttributeValue);
		}
	}
}
