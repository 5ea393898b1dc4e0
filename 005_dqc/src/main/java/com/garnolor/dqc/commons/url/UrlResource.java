package com.garnolor.dqc.commons.url;

import com.garnolor.dqc.commons.auth.AuthUtil;
import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL resource description.
 * 
 * 
 */
public class UrlResource implements IUrlResource {

	/** resource url */
	private final String							url;
	/** authentication configuration */
	private final IAuthConfig						authConfig;
	/** HTTP client configuration */
	private final IHttpClientConfigurer	httpClientConfigurer;

	/**
	 * Constructor
	 * 
	 * @param urlText
	 *            url of the resource
	 * @param user
	 *            if not <code>null</code>, non-empty - used for basic
	 *            authentication of the resource
	 * @param password
	 *            simple authentication password of the resource
	 */
	public UrlResource(String urlText, String user, String password) {
		// Which configuration the user and password produce is decided by AuthUtil; this
		// constructor only delegates and so has the same null checks and failure cases as the
		// two-argument one.
		this(urlText, AuthUtil.getAuthConfig(user, password));
	}

	/**
	 * Constructor.
	 * 
	 * @param url
	 *            resource URL
	 * @param authConfig
	 *            authentication configuration
	 * 
	 * @throws IllegalStateException
	 *             if there is no way how to get the resource, based on
	 *             authentication configuration
	 */
	public UrlResource(String url, IAuthConfig authConfig) {
		AssertUtil.assertNotNull(url, "No url specified.");
		AssertUtil.assertNotNull(authConfig, "No authentication configuration specified.");
		this.url = url;
		this.authConfig = authConfig;
		// The configurer is resolved once per instance from both the auth configuration and the
		// url, so every derived resource must go through this constructor to get a configurer
		// matching its own url.
		this.httpClientConfigurer = AuthUtil.getHttpClientConfigurer(authConfig, url);
		// A null configurer means the configuration type is not supported; failing here guarantees
		// getClientConfigurer never returns null.
		if (this.httpClientConfigurer == null) {
			throw new IllegalStateException("Usupported authentication configuration: " + authConfig.getClass().getName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IAuthConfig getAuthConfig() {
		return authConfig;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHttpClientConfigurer getClientConfigurer() {
		return httpClientConfigurer;
	}

	@Override
	public IUrlResource appendUrl(String url) throws MalformedURLException {
		return new UrlResource(new URL(getUrl() + url).toExternalForm(), this.authConfig);
	}

	@Override
	public IUrlResource changeAuthConfig(IAuthConfig authConfig) {
		// A null authConfig is rejected by the constructor with a NullPointerException.
		return new UrlResource(url, authConfig);
	}
}
