package com.garnolor.dqc.ahd.core;

/**
 * Encrypts secret values (passwords) before they are written to launch configuration.
 */
public interface IHadoopEncryptSupport {

    /**
     * Encrypt a value.
     *
     * @param value plain value
     * @return encrypted value
     */
    String encrypt(String value);

}
