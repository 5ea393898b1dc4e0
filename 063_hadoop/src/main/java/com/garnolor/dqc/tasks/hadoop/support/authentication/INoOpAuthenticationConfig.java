package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.INoOpAuthenticationConfig
 * */
public interface INoOpAuthenticationConfig extends IHadoopAuthenticationConfig, com.garnolor.dqc.ahd.core.services.authentication.INoOpAuthenticationConfig {

}
