/*
 * Static helpers that build a service configuration from an optional XML resource plus per-service
 * values, and read a required URL from that configuration.
 */
package com.garnolor.dqc.ahd.restapi;

import com.garnolor.dqc.ahd.core.IHadoopDriverContext;
import com.garnolor.dqc.ahd.core.configuration.Configuration;
import com.garnolor.dqc.ahd.core.configuration.ConfigurationConstants;
import com.garnolor.dqc.ahd.core.configuration.IConfiguration;
import com.garnolor.dqc.ahd.core.services.IHadoopService;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class RestApiUtil {

    private RestApiUtil() {
    }

    public static IConfiguration createConfiguration(IHadoopDriverContext context, Class<? extends IHadoopService> serviceType) {
        IConfiguration configuration = new Configuration();

        URL resource = context.findResource("rest-api-site.xml");
        if (resource != null) {
            configuration.addResource(resource);
        }

        // Per-service entries are set after the resource is added; a null map means only the
        // resource, if it was found, supplies values.
        Map<String, String> map = context.getConfigurationForService(serviceType);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                configuration.setValue(entry.getKey(), entry.getValue());
            }
        }
        return configuration;
    }

    public static URL getUrlForRestClient(IConfiguration configuration, String urlKey) throws IOException {
        String urlString = configuration.getTrimmedValue(urlKey);
        // An absent key yields an IOException naming the property; a malformed value makes the URL
        // constructor throw MalformedURLException, which is itself an IOException.
        if (urlString == null) {
            throw new IOException(ConfigurationConstants.createMissingPropertyMessage(urlKey));
        } else {
            return new URL(urlString);
        }
    }
}
