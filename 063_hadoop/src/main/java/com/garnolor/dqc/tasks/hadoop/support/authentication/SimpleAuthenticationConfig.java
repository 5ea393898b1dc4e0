package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.SimpleAuthenticationConfig
 * */
public class SimpleAuthenticationConfig extends com.garnolor.dqc.ahd.core.services.authentication.SimpleAuthenticationConfig
        implements ISimpleAuthenticationConfig {
}
