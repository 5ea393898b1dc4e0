package com.garnolor.dqc.ahd.core.configuration;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Class with various utility methods which can be invoked to obtain configuration.
 */
public class ConfigurationUtil {

    // hide constructor
    private ConfigurationUtil() {
    }

    /**
     * Create REST API configuration according to provided path.
     *
     * @param configFolder path to the folder where the REST API configuration file is
     * @return REST API configuration
     * @throws ConfigurationException if there is something wrong with configuration
     */
    public static IConfiguration createRestApiConfiguration(String configFolder)
        throws ConfigurationException {

        // Only null is rejected here. A missing folder or file surfaces later, when the
        // configuration is first read.
        if (configFolder == null) {
            throw new ConfigurationException(
                "Configuration folder is not specified");
        }

        // create configuration from REST API site configuration
        File cfgFile = new File(configFolder, ConfigurationConstants.REST_API_CONFIG_FILE_NAME);
        IConfiguration cfg = new Configuration();
        try {
            // The file is not checked for existence here. A missing rest-api-site.xml fails on the
            // first value lookup, because loading is lazy.
            cfg.addResource(cfgFile.toURI().toURL());
        } catch (MalformedURLException e) {
            throw new ConfigurationException(e);
        }

        return cfg;
    }

}
