/*
 * Adapts one service entry from the API model to the core service config by reading the wrapped
 * API object on every call. The concrete subclasses only add their marker interfaces.
 */
package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.enums.IAuthenticationTypeEnum;
import com.garnolor.dqc.api.model.environment.IHadoopServiceApi;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopServiceConfig;
import com.garnolor.dqc.tasks.hadoop.support.authentication.AuthenticationType;

/**
 * {@link IHadoopServiceConfig} based on the {@link IHadoopServiceApi}
 */
public abstract class HadoopServiceApiConfig implements IHadoopServiceConfig {

	/** Wrapped implementation */
	private final IHadoopServiceApi serviceApi;
	
	public HadoopServiceApiConfig(IHadoopServiceApi serviceApi) {
		super();
		this.serviceApi = serviceApi;
	}

	@Override
	public boolean validate(IRuntimeErrorsReporter errorReporter) {
		// Validity is the same test as isUsable: whether the API object reports itself configured.
		return isUsable();
	}
	
	@Override
	public boolean isUse() {
		return this.serviceApi.isUse();
	}

	@Override
	public boolean isUsable() {
		return this.serviceApi.isConfigured();
	}

	@Override
	public AuthenticationType getAuthenticationType() {
		IAuthenticationTypeEnum typeApi = this.serviceApi.getAuthenticationType();
		// The API enum is matched to AuthenticationType by its toString name, so both enums must
		// use the same constant names. The API type must be non-null.
		return EnumHelper.getEnumValue(AuthenticationType.class, typeApi.toString());
	}
}
