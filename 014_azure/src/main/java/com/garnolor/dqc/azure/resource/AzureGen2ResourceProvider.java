/*
 * Provides Hadoop-based access to abfss paths. Type.createRealProvider fills a settings map from
 * the Gen2 config through fillMapWithConfigValues. It bundles that map with fixed driver and
 * distribution names into ResourceProviderParameters for the base class. The provider keeps the
 * config so that the resources it creates can regenerate the same settings, and it returns a no-op
 * authentication config, leaving credentials to the OAuth entries in the map.
 */
package com.garnolor.dqc.azure.resource;

import com.garnolor.dqc.azure.config.AzureGen2Config;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.impl.ResourceProviderTypeBase;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.util.ResourceConfigHelper;
import com.garnolor.dqc.tasks.hadoop.resource.HadoopResourceBase;
import com.garnolor.dqc.tasks.hadoop.resource.HadoopResourceProviderBase;
import com.garnolor.dqc.tasks.hadoop.resource.ResourceProviderParameters;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.tasks.hadoop.support.authentication.NoOpAuthenticationConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider for native Azure Gen 2 (Azure Data Lake Storage)
 */
public class AzureGen2ResourceProvider extends HadoopResourceProviderBase {
    /**
     * Protocol compared exactly by Type.understands(Path), so only abfss paths are claimed.
     */
    private static final String PROTO_AZURE_GEN2 = "abfss";

    private IResourceProviderType type = Type.INSTANCE;
    private AzureGen2Config config;
    private IHadoopAuthenticationConfig authConfig;


    /**
     * Create resource provider instance.
     *
     * @param config Azure config
     * @param params resource provider parameters
     */
    public AzureGen2ResourceProvider(AzureGen2Config config, ResourceProviderParameters params) {
        super(params);
        this.config = config;
        this.authConfig = new NoOpAuthenticationConfig();
    }

    public AzureGen2Config getConfig() {
        return config;
    }

    @Override
    public HadoopResourceBase createResource(Path path) {
        return new AzureGen2RemoteResource(path, this);
    }

    @Override
    public IResourceProviderType getType() {
        return type;
    }

    @Override
    protected IHadoopAuthenticationConfig getAuthConfig() {
        return this.authConfig;
    }

    protected static void fillMapWithConfigValues(IConfigStore cfgMap, AzureGen2Config azureConfig) {
        cfgMap.setValue("fs.azure.skipUserGroupMetadataDuringInitialization", "true");
        cfgMap.setValue("fs.azure.account.auth.type", "OAuth");
        cfgMap.setValue("fs.abfss.impl", "org.apache.hadoop.fs.azurebfs.SecureAzureBlobFileSystem");

        String bucketUri = String.format("abfss://%s@%s.dfs.core.windows.net",
                azureConfig.getContainerName(),
                azureConfig.getStorageAccount());

        cfgMap.setValue("fs.defaultFS", bucketUri);

        String authType = azureConfig.getAuthType();
        // A null auth type counts as client credentials.
        if (authType == null || authType.equals("AAD_CLIENT_CREDENTIAL")) {
            cfgMap.setValue("fs.azure.account.oauth.provider.type", "org.apache.hadoop.fs.azurebfs.oauth2.ClientCredsTokenProvider");
            cfgMap.setValue("fs.azure.account.oauth2.client.endpoint", azureConfig.getAuthTokenEndpoint());
            cfgMap.setValue("fs.azure.account.oauth2.client.id", azureConfig.getClientId());
            cfgMap.setValue("fs.azure.account.oauth2.client.secret", azureConfig.getClientKey());
        } else if (authType.equals("AAD_MANAGED_IDENTITY")) {
            cfgMap.setValue("fs.azure.account.oauth.provider.type", "org.apache.hadoop.fs.azurebfs.oauth2.MsiTokenProvider");
            // Null tenant and client ids are written as empty strings rather than null.
            cfgMap.setValue("fs.azure.account.oauth2.msi.tenant", azureConfig.getTenantId() == null ? "" : azureConfig.getTenantId());
            cfgMap.setValue("fs.azure.account.oauth2.client.id", azureConfig.getClientId() == null ? "" : azureConfig.getClientId());
        }
    }


    /**
     * Azure Gen 2 resource provider type.
     */
    public static class Type extends ResourceProviderTypeBase<AzureResourceConfig> {
        private static Type INSTANCE = new Type();

        @Override
        public boolean understands(Path path) {
            return PROTO_AZURE_GEN2.equals(path.getProtocol());
        }

        @Override
        public boolean understands(IResourceConfig config) {
            return config instanceof AzureResourceConfig;
        }

        @Override
        protected AzureResourceConfig getResourceConfig(IResourceConfig cfg) {
            return ResourceConfigHelper.adaptTo(cfg, AzureResourceConfig.class);
        }

        @Override
        protected IManagedResourceProvider createRealProvider(AzureResourceConfig cfg) {
            // Fresh map per provider, filled with the same settings that
            // AzureGen2RemoteResource.updateConfiguration later writes.
            Map<String, String> configuration = new HashMap<>();
            fillMapWithConfigValues(new MapConfigStore(configuration), cfg.getConfig());

            String resourceName = cfg.getName();
            String driverClass = "com.garnolor.dqc.ahd.cdh50.Driver";
            String distrName = "NativeHadoop3";

            // Carries the settings map, the config's name as resource name, and the fixed driver
            // class and distribution name.
            ResourceProviderParameters params =
                    new ResourceProviderParameters(configuration, null, resourceName, driverClass, distrName);

            // The Gen2 config is passed as well, so resources can read it through getConfig.
            return new AzureGen2ResourceProvider(cfg.getConfig(), params);
        }
    }

    /**
     * Configuration for {@link AzureGen2ResourceProvider}.
     */
    public static class AzureResourceConfig extends ResourceConfigBase implements INamedResourceConfig {
        private final AzureGen2Config config;

        public AzureResourceConfig(AzureGen2Config config) {
            this.config = config;
        }

        public AzureGen2Config getConfig() {
            return config;
        }

        @Override
        public String getName() {
            return config.getName();
        }
    }
}
