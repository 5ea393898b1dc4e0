package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.NoOpAuthenticationConfig
 * */
public class NoOpAuthenticationConfig extends com.garnolor.dqc.ahd.core.services.authentication.NoOpAuthenticationConfig
        implements INoOpAuthenticationConfig {


}
