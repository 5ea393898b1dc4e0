package com.garnolor.dqc.api.model.environment;

/**
 * Encrypt/decrypt value of property
 */
public interface IEncryptSupportApi {
    long apiId = 342L;

    /**
     * Encrypt property
     * @param value property value
     * @return encrypted property value
     */
    String encrypt(String value);

    /**
     * Decrypt property
     * @param value encrypted property value
     * @return decrypted property value
     */
    String decrypt(String value);
}
