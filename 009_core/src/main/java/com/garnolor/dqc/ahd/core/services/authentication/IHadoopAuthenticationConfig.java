package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Configuration for solutions for Hadoop authentications.
 */
public interface IHadoopAuthenticationConfig {
}
