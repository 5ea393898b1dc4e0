package com.garnolor.dqc.commons.security;

/**
 * Support for secrets encryption and decryption
 */
public interface IEncryptSupport {

    /**
     * Encrypts given value
     * @param value value to encrypt
     * @return {@link String} encrypted value
     */
    String encrypt(String value);

    /**
     * Decrypts value
     * @param value encrypted value
     * @return {@link String} decrypted value
     */
    String decrypt(String value);

}
