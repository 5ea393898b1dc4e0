package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.tasks.hadoop.support.authentication.AuthenticationType;

/**
 * Configuration of service (for example SSH) for Hadoop instance.
 *
 */
public interface IHadoopServiceConfig {

    /**
     * Validates the configuration object.
     *
     * @param errorReporter The error reporter.
     * @return The operation is successful or not.
     */
    boolean validate(IRuntimeErrorsReporter errorReporter);

    /**
     * Indicates, whether the server is usable (in local environment) or not.
     *
     * @return Returns true for any service which can be used locally. Returns false in other cases.
     */
    boolean isUsable();

    /**
     * Determines, whether this service should be used (as a SSH or Launcher).
     *
     * @return The flag, whether this service should be used.
     */
    boolean isUse();

    AuthenticationType getAuthenticationType();

}
