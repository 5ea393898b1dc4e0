package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig
 * */
public interface IKerberosAuthenticationConfig extends IHadoopAuthenticationConfig, com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig {

}
