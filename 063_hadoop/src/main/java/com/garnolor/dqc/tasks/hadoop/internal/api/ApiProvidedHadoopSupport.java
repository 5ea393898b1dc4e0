package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.internal.resources.ApiProvidedNamedResourceProviderBase;
import com.garnolor.dqc.api.model.environment.IExecutorServiceApi;
import com.garnolor.dqc.api.model.environment.IHBaseServiceApi;
import com.garnolor.dqc.api.model.environment.IHCatalogServiceApi;
import com.garnolor.dqc.api.model.environment.IHadoopApi;
import com.garnolor.dqc.api.model.environment.IHadoopAuthenticationConfigApi;
import com.garnolor.dqc.api.model.environment.IHadoopServiceApi;
import com.garnolor.dqc.api.model.environment.IHadoopSupportApi;
import com.garnolor.dqc.api.model.environment.IHdfsServiceApi;
import com.garnolor.dqc.api.model.environment.IKerberosAuthenticationConfigApi;
import com.garnolor.dqc.api.model.environment.INamedResourceConfigApi;
import com.garnolor.dqc.api.model.environment.ISimpleAuthenticationConfigApi;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.tasks.hadoop.resource.HdfsResourceProvider;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistribution;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistributionManager;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopServiceConfig;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IHadoopAuthenticationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Hadoop support provided by the {@link IHadoopSupportApi}. Contributed {@link IHadoopSupportApi} is wrapped into this
 * resource provider.
 */
public class ApiProvidedHadoopSupport extends ApiProvidedNamedResourceProviderBase implements IHadoopSupport {

	/** Wrapped Api support */
	private final IHadoopSupportApi hadoopSupportApi;

	/**
	 * The same API object backs both the base named-resource provider and the Hadoop lookups here,
	 * so both views always describe the same configuration.
	 */
	public ApiProvidedHadoopSupport(IHadoopSupportApi hadoopSupportApi) {
		super(hadoopSupportApi);
		this.hadoopSupportApi = hadoopSupportApi;
	}

	public Class<? extends IContributedSupport> getType() {
		return IHadoopSupport.class;
	}

	/**
	 * Returns null when the API knows no cluster by that name; a new Hadoop wrapper is built on
	 * every call, never cached.
	 */
	@Override
	public Hadoop getHadoopByName(String name) {
		IHadoopApi hadoopApi = hadoopSupportApi.getHadoopByName(name);
		if (hadoopApi == null) {
			return null;
		}

		return createHadoop(hadoopApi);
	}

	/**
	 * Every contributed resource config is cast to IHadoopApi, so any other config type here fails
	 * with ClassCastException. An empty API array gives an empty result.
	 */
	public INamedResourceConfig[] getResourceConfigs() {
		INamedResourceConfigApi[] aryApi = hadoopSupportApi.getResourceConfigs();
		INamedResourceConfig[] ary = new INamedResourceConfig[aryApi.length];
		for (int i = 0; i < ary.length; i++) {
			IHadoopApi api = (IHadoopApi) aryApi[i];
			Hadoop hadoop = createHadoop(api);
			ary[i] = new HdfsResourceProvider.HdfsResourceConfig(hadoop);
		}
		return ary;
	}

	/**
	 * An unknown name gives null, as the map-backed support does.
	 */
	public INamedResourceConfig getResourceConfigByName(String name) {
		Hadoop hadoop = getHadoopByName(name);
		return hadoop == null ? null : new HdfsResourceProvider.HdfsResourceConfig(hadoop);
	}

	/**
	 * Convert {@link IHadoopApi} to {@link Hadoop} instance.
	 * 
	 * @param hadoopApi {@link IHadoopApi} to use
	 * @return Instance of {@link Hadoop} based on the provided {@link IHadoopApi}
	 */
	private Hadoop createHadoop(IHadoopApi hadoopApi) {
		return new Hadoop(createHadoopConfig(hadoopApi), createHadoopDistribution(hadoopApi));
	}
	
	/**
	 * Create {@link HadoopConfig} from the {@link IHadoopApi}
	 * @param api Api configuration
	 * @return Core configuration
	 */
	public static HadoopConfig createHadoopConfig(IHadoopApi api) {
		// Services and authentications are converted in API order and copied into arrays, so the
		// core config keeps that order; an empty API list gives an empty array, not null.
		HadoopConfig cfg = new HadoopConfig();
		cfg.setName(api.getName());
		cfg.setDistribution(api.getDistributionName());
		cfg.setConfiguration(api.getConfiguration());
		List<IHadoopServiceConfig> svcConfigs = new ArrayList<>();
		for (IHadoopServiceApi svcApi : api.getServices()) {
			svcConfigs.add(createServiceConfig(svcApi));			
		}
		cfg.setServices(svcConfigs.toArray(new IHadoopServiceConfig[svcConfigs.size()]));

		List<IHadoopAuthenticationConfig> authConfigs = new ArrayList<>();
		for (IHadoopAuthenticationConfigApi authApi : api.getAuthentications()) {
			authConfigs.add(createAuthConfig(authApi));			
		}
		cfg.setAuthentications(authConfigs.toArray(new IHadoopAuthenticationConfig[authConfigs.size()]));
		return cfg;
	}

	/**
	 * Create {@link HadoopDistribution} based on the provided {@link IHadoopApi}. If such distribution does not
	 * exists, a DEFAULT_NATIVE wrapper is created.
	 * @param api Api object
	 * @return Core object
	 */
	public static HadoopDistribution createHadoopDistribution(IHadoopApi api) {
		// Falls back to the default native distribution when the named one is not registered, so
		// this never fails on an unknown distribution name.
		return HadoopDistributionManager.getInstance().getDefaultDistributionOrDefaultNative(api.getDistributionName());
	}

	/**
	 * Convert {@link IHadoopServiceApi} to {@link IHadoopServiceConfig} instance.
	 * 
	 * @param svcApi {@link IHadoopServiceApi} to use
	 * @return Instance of {@link IHadoopServiceConfig} based on the provided {@link IHadoopServiceApi}
	 */
	private static IHadoopServiceConfig createServiceConfig(IHadoopServiceApi svcApi) {
		// Order matters only if one API object implements several of these interfaces: the first
		// match wins. Any other service type is rejected with IllegalStateException.
		if (svcApi instanceof IHdfsServiceApi) {
			return new HdfsServiceApiConfig((IHdfsServiceApi)svcApi);
		} else if (svcApi instanceof IHCatalogServiceApi) {
			return new HCatalogServiceApiConfig((IHCatalogServiceApi)svcApi);
		} else if (svcApi instanceof IHBaseServiceApi) {
			return new HBaseServiceApiConfig((IHBaseServiceApi)svcApi);
		} else if (svcApi instanceof IExecutorServiceApi) {
			return new LauncherServiceApiConfig((IExecutorServiceApi)svcApi);
		}

		throw new IllegalStateException("Unknown service config:" + svcApi.getClass().getName());
	}

	/**
	 * Convert {@link IHadoopAuthenticationConfigApi} to {@link IHadoopAuthenticationConfig} instance.
	 * 
	 * @param cfgApi {@link IHadoopAuthenticationConfigApi} to use
	 * @return Instance of {@link IHadoopAuthenticationConfig} based on the provided {@link IHadoopAuthenticationConfigApi}
	 */
	private static IHadoopAuthenticationConfig createAuthConfig(IHadoopAuthenticationConfigApi cfgApi) {
		// Only Kerberos and simple authentication are supported; any other type stops the whole
		// conversion with IllegalStateException.
		if (cfgApi instanceof IKerberosAuthenticationConfigApi) {
			return new KerberosAuthenticationApiConfig((IKerberosAuthenticationConfigApi)cfgApi);
		} else if (cfgApi instanceof ISimpleAuthenticationConfigApi) {
			return new SimpleAuthenticationApiConfig((ISimpleAuthenticationConfigApi)cfgApi);
		}

		throw new IllegalStateException("Unknown authentication config:" + cfgApi.getClass().getName());
	}

}
