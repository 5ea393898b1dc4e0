package com.garnolor.dqc.commons.util.secure;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Util for HMAC algorithms.
 *
 */
public class HmacSecureUtils {

    /**
     * HMAC cipher using SHA-1 digest.
     */
    public static final String HMAC_SHA1 = "HMacSHA1";

    /**
     * HMAC cipher using SHA-512 digest.
     */
    public static final String HMAC_SHA512 = "HMacSHA512";

    /**
     * HMAC cipher using MD5 digest.
     */
    public static final String HMAC_MD5 = "HMacMD5";

    /**
     * Map with implementations of HMAC.
     */
    private static final Map<String, Supplier<HmacCipherEngine>> knownEngines;

    static {
        final Map<String, Supplier<HmacCipherEngine>> engines = new HashMap<>();
        // Each supplier builds a new HMac with its own digest, so engines carry no state between
        // calls.
        engines.put(HMAC_SHA1, () -> new HmacCipherEngine(new SHA1Digest(), HMAC_SHA1));
        engines.put(HMAC_SHA512, () -> new HmacCipherEngine(new SHA512Digest(), HMAC_SHA512));
        engines.put(HMAC_MD5, () -> new HmacCipherEngine(new MD5Digest(), HMAC_MD5));

        // Lookups by name ignore case and surrounding whitespace, e.g. " hmacsha1 " matches
        // HMAC_SHA1.
        knownEngines = InternalSecureUtils.generateAliases(engines);
    }

    private HmacSecureUtils() {
    }

    /**
     * Yields whether an algorithm is supported.
     * Case insensitive.
     *
     * @param cipherName name of the HMAC algorithm
     * @return {@code true} if {@code cipherName} is supported, {@code false} otherwise
     */
    public static boolean isSupported(String cipherName) {
        return InternalSecureUtils.isSupported(knownEngines, cipherName);
    }

    /**
     * Creates hmac signature of a message.
     *
     * @param message   data to sign
     * @param key       key
     * @param algorithm name of algorithm
     * @return hex encoded HMAC of the message
     */
    public static byte[] createHMAC(byte[] message, byte[] key, String algorithm) {
        try {
            final HmacCipherEngine engine = InternalSecureUtils.obtainEngine(knownEngines, algorithm);
            // The flag is ignored by the HMAC engine; an empty key throws and is wrapped into
            // SecureException.
            engine.init(true, key);

            final byte[] hmac = engine.processData(message);
            // The result is hex text as bytes, twice the MAC size, e.g. 40 bytes for SHA-1.
            return Hex.encode(hmac);
        } catch (Exception e) {
            throw new SecureException("Unable to create HMAC.", e);
        }
    }

    /**
     * Implementation of {@link com.garnolor.dqc.commons.util.secure.InternalSecureUtils.ICipherEngine} for HMAC.
     */
    private static class HmacCipherEngine implements InternalSecureUtils.ICipherEngine<byte[]> {
        /**
         * {@link Mac} implementation.
         */
        private final Mac hmac;

        /**
         * Name of the engine.
         */
        private final String name;

        /**
         * Default constructor.
         *
         * @param digest digest
         * @param name   name of the cipher
         */
        public HmacCipherEngine(Digest digest, String name) {
            this.name = name;
            hmac = new HMac(digest);
        }

        @Override
        public void init(boolean forEncryption, byte[] key) {
            // Empty keys are refused explicitly before HMac gets them.
            if (key.length == 0) {
                throw new IllegalArgumentException("Empty key");
            }

            hmac.init(new KeyParameter(key));
            // mac does not know difference between encryption and decryption
        }

        @Override
        public byte[] processData(byte[] data) throws InvalidCipherTextException {
            final int size = hmac.getMacSize();
            final byte[] result = new byte[size];

            // doFinal writes the MAC and resets the HMac, so the engine could be reused with the
            // same key.
            hmac.update(data, 0, data.length);
            hmac.doFinal(result, 0);

            return result;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
