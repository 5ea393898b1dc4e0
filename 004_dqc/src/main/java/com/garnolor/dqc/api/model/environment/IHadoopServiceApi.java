/*
 * Base type for Hadoop services: whether the service is configured, whether it is in use, and
 * which authentication type applies to it.
 */
package com.garnolor.dqc.api.model.environment;

import com.garnolor.dqc.api.enums.IAuthenticationTypeEnum;

public interface IHadoopServiceApi {

    long apiId = 329L;

    boolean isConfigured();

    boolean isUse();

    IAuthenticationTypeEnum getAuthenticationType();
}
