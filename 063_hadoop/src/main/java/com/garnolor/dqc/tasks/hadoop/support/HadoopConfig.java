/*
 * Holds the settings of one Hadoop environment: its name, the name of the distribution to use, a
 * configuration folder path, extra key-value properties, service configs and authentication
 * configs. The array setters replace null with a shared empty array, so the getters and the lookup
 * loops never see a null array. Callers look up a used service or an authentication by type, and
 * validate reports a missing or blank name.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.commons.annotations.ClassPath;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IHadoopAuthenticationConfig;

/**
 * Represents Hadoop environment configuration.
 */
public class HadoopConfig {

    /**
     * Shared empty defaults; having no elements, they can be shared between instances without one
     * affecting another.
     */
    private static final IHadoopServiceConfig[] NO_SERVICES = new IHadoopServiceConfig[0];
    private static final IHadoopAuthenticationConfig[] NO_AUTHENTICATIONS = new IHadoopAuthenticationConfig[0];
    private static final Property[] NO_PROPERTIES = new Property[0];

    private String name;
    private String distribution;
    /**
     * Folder path whose xml files HadoopServiceConfigUtil loads and which HadoopDriverUtil adds to
     * the driver class path.
     */
    private String configuration;
    private Property[] configurationProperties = NO_PROPERTIES;
    private IHadoopServiceConfig[] services = NO_SERVICES;
    private IHadoopAuthenticationConfig[] authentications = NO_AUTHENTICATIONS;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    @ClassPath
    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public Property[] getConfigurationProperties() {
        return configurationProperties;
    }

    public void setConfigurationProperties(Property[] configurationProperties) {
        this.configurationProperties = ObjectUtils.nvl(configurationProperties, NO_PROPERTIES);
    }

    public IHadoopServiceConfig[] getServices() {
        return services;
    }

    public void setServices(IHadoopServiceConfig[] services) {
        this.services = ObjectUtils.nvl(services, NO_SERVICES);
    }

    public IHadoopAuthenticationConfig[] getAuthentications() {
        return authentications;
    }

    public void setAuthentications(IHadoopAuthenticationConfig[] authentications) {
        this.authentications = ObjectUtils.nvl(authentications, NO_AUTHENTICATIONS);
    }

    @SuppressWarnings("unchecked")
    public <C extends IHadoopServiceConfig> C getServiceConfigIfUsed(Class<C> type) {
        for (IHadoopServiceConfig s : services) {
            if (s.isUse() && type.isInstance(s)) {
                return type.cast(s);
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends IHadoopAuthenticationConfig> T getAuthenticationConfig(Class<T> type) {
        for (IHadoopAuthenticationConfig auth : authentications ) {
            if (type.isAssignableFrom(auth.getClass())) {
                return type.cast(auth);
            }
        }

        return null;
    }

    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        // A name made only of spaces trims to null and counts as missing, since HadoopSupport keys
        // instances by this name.
        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR,
                    null,
                    null,
                    "runtime.error.hadoop.cluster.noName",
                    null,
                    (String) null
            );
            ok = false;
        }


        return ok;
    }

}
