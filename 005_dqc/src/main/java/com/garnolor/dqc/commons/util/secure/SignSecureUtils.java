package com.garnolor.dqc.commons.util.secure;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Util for signing.
 *
 */
public class SignSecureUtils {

    /**
     * SHA-1 digest with signing using RSA.
     */
    public static final String SIGN_SHA1WRSA = "SHA1WITHRSA";

    static {
        // Fails class loading if SHA1withRSA is unavailable, rather than failing on the first sign
        // or verify.
        try {
            Signature.getInstance(SIGN_SHA1WRSA);
        } catch (NoSuchAlgorithmException e) {
            throw new SecureException("Unable to init signing.", e);
        }
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private SignSecureUtils() {
    }

    /**
     * Signs data with private key.
     *
     * @param data data to be signed
     * @param type signature algorithm
     * @param key  private key
     * @return signature of the data
     */
    public static byte[] sign(byte[] data, String type, PrivateKey key) {
        try {
            // The type is looked up per call, so any provider-supported algorithm works, not only
            // SIGN_SHA1WRSA.
            final Signature sign = Signature.getInstance(type);
            sign.initSign(key);
            sign.update(data);
            return sign.sign();
        } catch (GeneralSecurityException e) {
            throw new SecureException("Unable to sign data.", e);
        }
    }

    /**
     * Verifies signature of data with public key.
     *
     * @param data      signed data
     * @param type      signature algorithm
     * @param signature the signature to verify
     * @param key       public key
     * @return {@code true} when data have correct signature, {@code false} otherwise
     */
    public static boolean verify(byte[] data, String type, byte[] signature, PublicKey key) {
        try {
            final Signature sign = Signature.getInstance(type);
            sign.initVerify(key);
            sign.update(data);

            // A mismatched signature returns false; a malformed one may throw SignatureException,
            // which is wrapped into SecureException.
            return sign.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new SecureException("Unable to verify signed data.", e);
        }
    }
}
