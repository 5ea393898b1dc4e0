/*
 * Exposes the Kerberos principal and keytab of an API authentication config by reading the wrapped
 * object on each call.
 */
package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.IKerberosAuthenticationConfigApi;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IKerberosAuthenticationConfig;

/**
 * {@link IKerberosAuthenticationConfig} wrapper based on the {@link IKerberosAuthenticationConfigApi}.
 */
public class KerberosAuthenticationApiConfig implements IKerberosAuthenticationConfig {

	/** Wrapped Api interface */
	private final IKerberosAuthenticationConfigApi cfgApi;

	public KerberosAuthenticationApiConfig(IKerberosAuthenticationConfigApi cfgApi) {
		super();
		this.cfgApi = cfgApi;
	}

	@Override
	public String getPrincipal() {
		return this.cfgApi.getPrincipal();
	}

	@Override
	public String getKeytab() {
		return this.cfgApi.getKeytab();
	}

	/**
	 * Always returns null; no proxy user is taken from the API config.
	 */
	public String getProxyUser() {
		return null;
	}
}
