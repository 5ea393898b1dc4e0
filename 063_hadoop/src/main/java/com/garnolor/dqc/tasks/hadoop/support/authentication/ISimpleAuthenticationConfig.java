package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig
 * */
public interface ISimpleAuthenticationConfig extends IHadoopAuthenticationConfig, com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig {

}
