package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Configuration where no real authentication is performed.
 */
public interface INoOpAuthenticationConfig extends IHadoopAuthenticationConfig {
}
