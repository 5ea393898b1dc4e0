package com.garnolor.dqc.web.security;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.server.http.security.ISecurityFilter;
import com.garnolor.server.http.security.custom.XmlSpringSecurity;

/**
 * Authentication uses Spring Security configuration defined in an external XML file.
 * 
 */
@Implementation(HandlerSecurity.class)
public class XmlSecurity extends HandlerSecurity {

	/**
	 * The config file path is stored only on this delegate, which also serves as the security
	 * filter.
	 */
	private XmlSpringSecurity delegate = new XmlSpringSecurity();
	
	/**
	 * Location of a Spring Security configuration XML file.
	 * @return security config XML file
	 */
	@FileName
	public String getSecurityConfig() {
		// Returns whatever path was last set on the delegate.
		return delegate.getConfigFile();
	}

	public void setSecurityConfig(String securityConfig) {
		delegate.setConfigFile(securityConfig);
	}

	@Override
	protected ISecurityFilter getSecurityFilter() {
		return delegate;
	}

	@Override
	public String toString() {
		// @formatter:off
		return "XmlSecurity{" +
		        "delegate=" + delegate +
		        '}';
		// @formatter:on
	}
}
