package com.garnolor.dqc.commons.url;

import com.garnolor.dqc.commons.auth.IAuthConfig;

import java.net.MalformedURLException;

/**
 * Interface for description of URL resource, which consists of URL and
 * authentication configuration.
 * 
 * 
 */
public interface IUrlResource {

	/** get url specifying the resource */
	String getUrl();

	/** authentication configuration */
	IAuthConfig getAuthConfig();

	/** configuration of http client to get the resource */
	IHttpClientConfigurer getClientConfigurer();

	/**
	 * Create new URL resource from this one, by appending some URL path.
	 * 
	 * @param url
	 *            string to be appended to current url.
	 * @return object describing new resource
	 * @throws java.net.MalformedURLException
	 *             in case {@link #appendUrl(String)} generates a malformed URL
	 */
	IUrlResource appendUrl(String url) throws MalformedURLException;

	/**
	 * Create new URL resource with all settings from this one, only with
	 * different authentication configuration
	 * 
	 * @param authConfig
	 *            new authentication configuration
	 * @return new URL resource from the current one with changed authentication
	 */
	IUrlResource changeAuthConfig(IAuthConfig authConfig);
}
