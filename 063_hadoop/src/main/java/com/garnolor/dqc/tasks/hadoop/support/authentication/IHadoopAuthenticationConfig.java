package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig
 * */
public interface IHadoopAuthenticationConfig extends com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig {

}
