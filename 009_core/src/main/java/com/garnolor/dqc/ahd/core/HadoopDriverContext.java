package com.garnolor.dqc.ahd.core;

import com.garnolor.dqc.ahd.core.services.IHadoopService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Driver context given by a configuration folder and a map of configuration properties.
 */
public class HadoopDriverContext implements IHadoopDriverContext {
    // logger of the driver
    private final HadoopDriverLoggerAdapter logger;
    // folder with configuration files, may be null
    private final File configDir;
    // configuration properties, may be null
    private final Map<String, String> configuration;
    // whether services may act for a proxy user
    private final boolean impersonate;

    /**
     * Create a new driver context.
     *
     * @param logger logger of the driver
     * @param configDir folder with configuration files ({@code null} if there is none)
     * @param configuration configuration properties ({@code null} if there are none)
     * @param impersonate whether services may act for a proxy user
     */
    public HadoopDriverContext(HadoopDriverLoggerAdapter logger, File configDir, Map<String, String> configuration, boolean impersonate) {
        // The map is kept as given, not copied, so later changes to it reach every service that
        // reads it.
        this.logger = logger;
        this.configDir = configDir;
        this.configuration = configuration;
        this.impersonate = impersonate;
    }

    /**
     * The service type is ignored, so the result may be null for any service.
     */
    @Override
    public Map<String, String> getConfigurationForService(Class<? extends IHadoopService> serviceType) {
        // One set of properties serves every service; each service reads the keys it knows.
        return configuration;
    }

    @Override
    public boolean isImpersonationEnabled() {
        return impersonate;
    }

    @Override
    public URL findResource(String name) {
        // Resources are files of the configuration folder; without a folder there are none.
        if (configDir == null) {
            return null;
        }
        // The name resolves against the configuration folder, and only a regular file counts, so a
        // directory or missing name gives null.
        File file = new File(configDir, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            // A file URI from File.toURI is not expected to fail conversion, so the case is
            // rethrown unchecked and callers declare nothing.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IHttpConnectionProviderFactory getHttpConnectionProviderFactory() {
        // This context supplies no factory, so REST services build their connection providers
        // from the authentication configuration.
        return null;
    }

    @Override
    public HadoopDriverLoggerAdapter getLogger() {
        return logger;
    }

}
