package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.model.environment.IEncryptSupportApi;
import com.garnolor.dqc.commons.security.IEncryptSupport;

/**
 * Encrypt Support, which delegates the encryption and decryption to {@link IEncryptSupportApi}.
 *
 */
public class ApiProvidedEncryptSupport implements IEncryptSupport {

    private final IEncryptSupportApi encryptSupportApi;

    /**
     * Constructor.
     * 
     * @param encryptSupportApi -   delegate
     */
    public ApiProvidedEncryptSupport(IEncryptSupportApi encryptSupportApi) {
        this.encryptSupportApi = encryptSupportApi;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encrypt(String value) {
        return encryptSupportApi.encrypt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String decrypt(String value) {
        return encryptSupportApi.decrypt(value);
    }

}
