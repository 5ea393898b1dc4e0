/*
 * Gives Hadoop-style access to one Google Cloud Storage bucket. The nested Type recognises "gs"
 * paths and GoogleResourceConfig values, and createRealProvider builds a configuration from a
 * GoogleConfig and creates the provider, which then makes a GoogleRemoteResource for each path.
 * fillMapWithConfigValues serves both sides: the provider's own configuration uses the stock GCS
 * filesystem with the key file path, while a resource's updateConfiguration switches to
 * AtaGoogleFileSystem and ships the key file's content encrypted.
 */
package com.garnolor.dqc.google.resource;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;
import com.garnolor.dqc.google.config.GoogleConfig;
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

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GoogleResourceProvider extends HadoopResourceProviderBase {

    private static final String PROTO_GOOGLE = "gs";
    /**
     * Every provider reports the same shared Type instance.
     */
    private IResourceProviderType type = Type.INSTANCE;
    private GoogleConfig config;
    private IHadoopAuthenticationConfig authConfig;


    public GoogleResourceProvider(GoogleConfig config, ResourceProviderParameters params) {
        super(params);
        this.config = config;
        // No separate authentication step is configured here; access comes from the service
        // account key settings written by fillMapWithConfigValues.
        this.authConfig = new NoOpAuthenticationConfig();
    }


    public GoogleConfig getConfig() {
        return config;
    }


    // -- implementation of abstract methods ------------------------------------------------------------------------

    @Override
    public HadoopResourceBase createResource(Path path) {
        // Each resource keeps a reference to this provider, which it returns as its provider and
        // uses to read the GoogleConfig when filling a configuration.
        return new GoogleRemoteResource(path, this);
    }


    // -- simple getters/setters ------------------------------------------------------------------------------------

    @Override
    public IResourceProviderType getType() {
        return type;
    }

    @Override
    protected IHadoopAuthenticationConfig getAuthConfig() {
        return authConfig;
    }


    // static helper filling the filesystem configuration for the given Google connection
    protected static void fillMapWithConfigValues(IConfigStore cfgMap, GoogleConfig googleConfig, boolean hadoop) {
        cfgMap.setValue("fs.gs.auth.service.account.enable", "true");
        cfgMap.setValue("fs.gs.auth.service.account.json.keyfile", googleConfig.getKeyFile());
        cfgMap.setValue("fs.gs.implicit.dir.repair.enable", "false");
        cfgMap.setValue("fs.gs.project.id", googleConfig.getProjectId());
        String bucketUri = PROTO_GOOGLE + "://" + googleConfig.getBucket();
        cfgMap.setValue("fs.default.name", bucketUri);
        fillFileSystemProperties(cfgMap, googleConfig, hadoop);
    }

    /**
     * When hadoop is true, the key file must be readable here. Its bytes are decoded as UTF-8,
     * encrypted with the default cipher and stored in the configuration; AtaGoogleFileSystem then
     * decrypts that content, writes it to a temporary file and repoints the key file setting at
     * that copy. A read failure is rethrown as an unchecked IllegalStateException, and values
     * already set stay in the store.
     */
    private static void fillFileSystemProperties(IConfigStore cfgMap, GoogleConfig googleConfig, boolean hadoop) {
        if (hadoop) {
            cfgMap.setValue("fs.gs.impl", "com.garnolor.dqc.google.filesystem.AtaGoogleFileSystem");
            // need to read the file in and encrypt it, make it available via the configuration
            try {
                byte[] encoded = Files.readAllBytes(Paths.get(googleConfig.getKeyFile()));
                String content = SymmetricSecureUtils.encryptString(new String(encoded, "UTF-8"), SymmetricSecureUtils.getDefaultCipher());
                cfgMap.setValue("garnolor.keyfile.content", content);
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read from the key file: ", e);
            }
        } else {
            // Without hadoop, the stock connector reads the key file directly from the path set
            // above.
            cfgMap.setValue("fs.gs.impl", "com.google.cloud.hadoop.fs.gcs.GoogleHadoopFileSystem");
        }
    }

    public static class Type extends ResourceProviderTypeBase<GoogleResourceConfig> {

        private static Type INSTANCE = new Type();

        public boolean understands(Path path) {
            // Only the exact protocol "gs" matches; a null protocol gives false because equals is
            // called on the constant.
            return PROTO_GOOGLE.equals(path.getProtocol());
        }

        public boolean understands(IResourceConfig config) {
            return config instanceof GoogleResourceConfig;
        }

        @Override
        protected GoogleResourceConfig getResourceConfig(IResourceConfig cfg) {
            return ResourceConfigHelper.adaptTo(cfg, GoogleResourceConfig.class);
        }

        @Override
        protected IManagedResourceProvider createRealProvider(GoogleResourceConfig cfg) {

            // Built with hadoop=false, so this provider's configuration holds the key file path
            // rather than its encrypted content.
            Map<String, String> configuration = new HashMap<>();
            GoogleResourceProvider.fillMapWithConfigValues(new MapConfigStore(configuration), cfg.getConfig(), false);

            String resourceName = cfg.getName();
            // The driver class and distribution name are fixed strings for every Google provider,
            // and the second constructor argument is passed as null.
            String driverClass = "com.garnolor.dqc.ahd.cdh50.Driver";
            String distrName = "Native";
            ResourceProviderParameters params = new ResourceProviderParameters(
                    configuration,
                    null,
                    resourceName,
                    driverClass,
                    distrName
            );
            return new GoogleResourceProvider(cfg.getConfig(), params);
        }
    }

    /**
     * Named resource wrapper around a GoogleConfig; its name is the connection name, so lookups by
     * name match GoogleConfig.getName.
     */
    public static class GoogleResourceConfig extends ResourceConfigBase implements INamedResourceConfig {

        private final GoogleConfig config;

        public GoogleResourceConfig(GoogleConfig config) {
            this.config = config;
        }

        public GoogleConfig getConfig() {
            return config;
        }

        @Override
        public String getName() {
            return config.getName();
        }
    }
}
