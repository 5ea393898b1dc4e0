/*
 * Creates HDFS resource providers from a wrapped Hadoop configuration object. Type claims paths
 * with the "hdfs" protocol and configs adaptable to HdfsResourceConfig, then builds one provider
 * per config. The provider turns the distribution and configuration into
 * ResourceProviderParameters for the base class. An invalid distribution becomes an error-only
 * parameters object, which the base records rather than throws. Authentication and configuration
 * export read the same wrapped configuration each time they are called.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import com.garnolor.dqc.ahd.core.DriverType;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.impl.ResourceProviderTypeBase;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.util.ResourceConfigHelper;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistribution;
import com.garnolor.dqc.tasks.hadoop.support.HadoopServiceConfigUtil;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.tasks.hadoop.support.hdfs.IHdfsServiceConfig;

import org.apache.hadoop.conf.Configuration;

public class HdfsResourceProvider extends HadoopResourceProviderBase {

    static final String PROTO_HDFS = "hdfs";
    private final HdfsResourceConfig cfg;

    public HdfsResourceProvider(HdfsResourceConfig cfg) {
        super(createProviderParams(cfg));
        this.cfg = cfg;
    }

    /**
     * Static because it runs before the superclass constructor, when the cfg field is not yet set.
     * The property map is always passed as null.
     */
    private static ResourceProviderParameters createProviderParams(HdfsResourceConfig cfg) {
        Hadoop hadoop = cfg.getConfig();
        HadoopDistribution distr = hadoop.getDistribution();
        // Returns message-only parameters, so the base constructor fails at once and reports this
        // text.
        if (!distr.doGetValid()) {
            return new ResourceProviderParameters("Distribution is invalid.");
        }
        String driverClass = distr.getDriverClass();
        String distrName = distr.getName();
        String resourceName = hadoop.getConfiguration().getName();
        String configFolder = hadoop.getConfiguration().getConfiguration();
        return new ResourceProviderParameters(null, configFolder, resourceName, driverClass, distrName);
    }

    @Override
    public HadoopResourceBase createResource(Path path) {
        return new HdfsResource(path, this);
    }

    @Override
    public IResourceProviderType getType() {
        return Type.INSTANCE;
    }

    @Override
    protected IHadoopAuthenticationConfig getAuthConfig() {
        // getServiceConfigIfUsed may return null when HDFS is not configured; no authentication
        // config is returned in that case.
        IHdfsServiceConfig sCfg = cfg.getConfig().getConfiguration().getServiceConfigIfUsed(IHdfsServiceConfig.class);
        if (sCfg == null) {
            return null;
        }
        // The authentication type named in the HDFS service config chooses which authentication
        // config is used.
        return cfg.getConfig().getConfiguration().getAuthenticationConfig(sCfg.getAuthenticationType().getType());
    }

    /**
     * A REST API driver delegates to AtaWebHdfsFileSystem. Otherwise a Configuration created with
     * false (no default resources loaded) is filled from the Hadoop configuration, and each of its
     * entries is written into the store, replacing any existing value under the same key.
     */
    protected void updateConfiguration(IConfigStore configuration) {
        if (isRestApi()) {
            AtaWebHdfsFileSystem.updateConfiuration(this, configuration);
        } else {
            Configuration conf = new Configuration(false);
            HadoopServiceConfigUtil.initConfiguration(conf, cfg.getConfig().getConfiguration());
            conf.forEach(entry -> configuration.setValue(entry.getKey(), entry.getValue()));
        }
    }

    protected boolean isRestApi() {
        return cfg.getConfig().getDistribution().doGetDriverType() == DriverType.REST_API;
    }

    /**
     * Only INSTANCE is used within this class, as the value of getType.
     */
    public static class Type extends ResourceProviderTypeBase<HdfsResourceConfig> {

        private static final Type INSTANCE = new Type();

        @Override
        public boolean understands(Path path) {
            // Comparison is exact and case-sensitive, so a path whose protocol is "HDFS" is not
            // claimed.
            return PROTO_HDFS.equals(path.getProtocol());
        }

        @Override
        public boolean understands(IResourceConfig cfg) {
            return ResourceConfigHelper.canAdaptTo(cfg, HdfsResourceConfig.class);
        }

        @Override
        protected HdfsResourceConfig getResourceConfig(IResourceConfig cfg) {
            return ResourceConfigHelper.adaptTo(cfg, HdfsResourceConfig.class);
        }

        @Override
        protected IManagedResourceProvider createRealProvider(HdfsResourceConfig cfg) {
            return new HdfsResourceProvider(cfg);
        }

    }

    /**
     * Its name is the name of the wrapped Hadoop configuration, the same value passed to the
     * provider as the resource name.
     */
    public static class HdfsResourceConfig extends ResourceConfigBase implements INamedResourceConfig {

        private final Hadoop config;

        public HdfsResourceConfig(Hadoop config) {
            this.config = config;
        }

        public Hadoop getConfig() {
            return config;
        }

        @Override
        public String getName() {
            return config.getConfiguration().getName();
        }
    }
}
