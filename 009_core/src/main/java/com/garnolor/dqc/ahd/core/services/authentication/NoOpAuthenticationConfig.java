package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Implementation to use for cases where no real authentication is performed
 */
public class NoOpAuthenticationConfig implements INoOpAuthenticationConfig {
}
