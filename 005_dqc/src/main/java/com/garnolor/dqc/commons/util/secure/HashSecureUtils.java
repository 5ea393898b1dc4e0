package com.garnolor.dqc.commons.util.secure;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

/**
 * Util for hashing functions.
 *
 */
public class HashSecureUtils {

    /**
     * SHA-1 hash algorithm name.
     */
    public static final String HASH_SHA1 = "SHA-1";

    /**
     * MD5 hash algorithm name.
     */
    public static final String HASH_MD5 = "MD5";

    static {
        // Looks up both digests at class load, so a missing algorithm fails on first use of the
        // class instead of mid-operation.
        try {
            MessageDigest.getInstance(HASH_MD5);
            MessageDigest.getInstance(HASH_SHA1);
        } catch (Exception e) {
            throw new SecureException("Unable to init hashing.", e);
        }
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private HashSecureUtils() {
    }

    /**
     * Hashes data with given algorithm.
     *
     * @param data          data to be hashed
     * @param hashAlgorithm name of hashing algorithm
     * @return hashed data
     */
    public static byte[] hashUp(byte[] data, String hashAlgorithm) {
        try {
            // A new MessageDigest is obtained per call, so concurrent callers share no state.
            return MessageDigest.getInstance(hashAlgorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new SecureException(MessageFormat.format("Algorithm {0} is not supported!", hashAlgorithm), e);
        }
    }

    /**
     * Hashes data with given algorithm. The stream is closed afterwards.
     *
     * @param is            stream with data to be hashed
     * @param hashAlgorithm name of hashing algorithm
     * @return hashed data
     * @throws IOException when an error occurs during a processing of the data
     */
    public static byte[] hashUp(InputStream is, String hashAlgorithm) throws IOException {
        try {
            MessageDigest alg = MessageDigest.getInstance(hashAlgorithm);
            byte[] buf = new byte[8192];
            int read;
            // A read of zero bytes is skipped; only -1 ends the stream.
            while ((read = is.read(buf)) >= 0) {
                if (read > 0) {
                    alg.update(buf, 0, read);
                }
            }
            return alg.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new SecureException(MessageFormat.format("Algorithm {0} is not supported!", hashAlgorithm), e);
        } finally {
            // The stream is closed on every path, including when the algorithm is unknown.
            is.close();
        }
    }

}
