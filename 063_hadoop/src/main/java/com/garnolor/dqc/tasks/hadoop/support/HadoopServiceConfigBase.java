/*
 * Base for service configurations that stores the authentication type and the use flag. Every
 * subclass reports itself usable and valid unless it overrides those methods.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.tasks.hadoop.support.authentication.AuthenticationType;

/**
 * The common configuration object for {@link HadoopConfig} configurations.
 *
 */
public abstract class HadoopServiceConfigBase implements IHadoopServiceConfig {

    private AuthenticationType authType;
    /**
     * False by default, so HadoopConfig.getServiceConfigIfUsed skips the service until
     * setUse(true) is called.
     */
    private boolean use;

    public AuthenticationType getAuthenticationType() {
        return authType;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authType = type;
    }

    @Override
    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    @Override
    public boolean isUsable() {
        return true;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        return true;
    }

}
