package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.IHadoopServiceApi;
import com.garnolor.dqc.tasks.hadoop.support.launcher.ILauncherServiceConfig;

/**
 * {@link HadoopServiceApiConfig} for the {@link ILauncherServiceConfig} just redirects to the
 * {@link IHadoopServiceConfig} implementation.
 */
public class LauncherServiceApiConfig extends HadoopServiceApiConfig implements ILauncherServiceConfig {

	/**
	 * Takes any IHadoopServiceApi, although the converter passes only executor services; the type
	 * just marks it as a launcher config.
	 */
	public LauncherServiceApiConfig(IHadoopServiceApi serviceApi) {
		super(serviceApi);
	}
}
