package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 *  Wrapper for com.garnolor.dqc.ahd.core.services.authentication.KerberosAuthenticationConfig
 * */
public class KerberosAuthenticationConfig extends com.garnolor.dqc.ahd.core.services.authentication.KerberosAuthenticationConfig
        implements IKerberosAuthenticationConfig {
}
