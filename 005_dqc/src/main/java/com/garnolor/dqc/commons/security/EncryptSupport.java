/*
 * Holds one shared encryption helper that hands all work to the library's DefaultEncryptionEngine,
 * obtained anew on each call. encrypt skips values the engine already reports as encrypted and
 * otherwise uses the engine's default cipher, while decrypt passes the string straight to the
 * engine.
 */
package com.garnolor.dqc.commons.security;

import com.garnolor.lib.securityutil.javaencryption.DefaultEncryptionEngine;

/**
 * Default Encryption Support
 */
public class EncryptSupport implements IEncryptSupport {

    private static final IEncryptSupport INSTANCE = new EncryptSupport();

    /**
     * The private constructor makes INSTANCE the only object, reachable through getInstance.
     */
    private EncryptSupport() {

    }

    /**
     * Always return the same instance of Encryption Support.
     * @return {@link EncryptSupport}
     */
    public static IEncryptSupport getInstance() {
        return INSTANCE;
    }

    @Override
    public String encrypt(String value) {
        DefaultEncryptionEngine encryptionEngine = DefaultEncryptionEngine.getEngine();
        // Returning an already encrypted value unchanged means repeated encrypt calls do not wrap
        // it a second time.
        if (encryptionEngine.isEncrypted(value)) {
            return value;
        }
        return encryptionEngine.encryptProperty(value, encryptionEngine.getDefaultCipher());
    }

    @Override
    public String decrypt(String value) {
        return DefaultEncryptionEngine.getEngine().decryptString(value);
    }
}
