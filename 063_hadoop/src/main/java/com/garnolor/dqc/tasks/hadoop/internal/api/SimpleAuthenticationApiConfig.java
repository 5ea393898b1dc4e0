/*
 * Wraps an API simple-authentication config so its user and password reach the core interface.
 * Each getter reads the wrapped object on every call, so later changes to it show through.
 */
package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.ISimpleAuthenticationConfigApi;
import com.garnolor.dqc.tasks.hadoop.support.authentication.ISimpleAuthenticationConfig;

/**
 * {@link ISimpleAuthenticationConfig} based on the {@link ISimpleAuthenticationConfigApi}. It is just
 * a wrapper.
 */
public class SimpleAuthenticationApiConfig implements ISimpleAuthenticationConfig {

	/** Wrapped implementation */
	private final ISimpleAuthenticationConfigApi cfgApi;

	/**
	 * The API config is kept as given, with no copy and no null check.
	 */
	public SimpleAuthenticationApiConfig(ISimpleAuthenticationConfigApi cfgApi) {
		super();
		this.cfgApi = cfgApi;
	}

	@Override
	public String getUser() {
		return this.cfgApi.getUser();
	}

	@Override
	public String getPassword() {
		return this.cfgApi.getPassword();
	}
	
}
