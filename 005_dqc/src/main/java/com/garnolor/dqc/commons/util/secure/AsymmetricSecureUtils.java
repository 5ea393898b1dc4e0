package com.garnolor.dqc.commons.util.secure;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * Util for asymmetric cryptography.
 *
 */
public class AsymmetricSecureUtils {

    /**
     * RSA cipher.
     */
    public static final String CIPHER_RSA = "RSA";

    /**
     * RSA cipher with PKCS#1 padding.
     */
    public static final String CIPHER_RSA_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * Map with implementations of {@link com.garnolor.dqc.commons.util.secure.InternalSecureUtils.ICipherEngine} for RSA.
     */
    private static final Map<String, Supplier<RSACipherEngine>> knownEngines;

    static {
        // Keys are lower-cased and trimmed by generateAliases, making lookups case-insensitive.
        final Map<String, Supplier<RSACipherEngine>> engines = new HashMap<>();
        // Each lookup creates a fresh engine, so engines are not shared between calls.
        engines.put("RSA/ECB/PKCS1Padding", () -> new RSACipherEngine(CIPHER_RSA_PADDING));
        knownEngines = InternalSecureUtils.generateAliases(engines);
    }

    private AsymmetricSecureUtils() {
    }

    /**
     * Yields whether a cipher is supported.
     * Case insensitive.
     *
     * @param cipherName name of the cipher
     * @return {@code true} if {@code cipherName} is supported, {@code false} otherwise
     */
    public static boolean isSupported(String cipherName) {
        return InternalSecureUtils.isSupported(knownEngines, cipherName);
    }

    /**
     * Generates a new key pair.
     *
     * @param cipher cipher which is the key pair generated for. The cipher is just an algorithm
     * @param size   key size in bits
     * @return generated key pair as {@link KeyPair} pair of keys
     */
    public static KeyPair generateKeyPair(String cipher, int size) {
        try {
            // The cipher is used only as a key-generator algorithm name such as "RSA", not a
            // transformation string.
            final KeyPairGenerator gen = KeyPairGenerator.getInstance(cipher);
            final SecureRandom sr = GeneralSecureUtils.createSecureRandom();
            // generates the key
            gen.initialize(size, sr);
            return gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new SecureException("Unable to generate crypting keys.", e);
        }
    }

    /**
     * Encrypts {@code data} using the public key {@code key}.
     * Uses the given cipher.
     *
     * @param data       data to be encrypted
     * @param key        key the data encrypted with
     * @param cipherName cipher encrypting the data
     * @return encrypted data
     */
    public static byte[] encrypt(byte[] data, PublicKey key, String cipherName) {
        try {
            // An unknown cipher name raises NoSuchAlgorithmException, wrapped below into
            // SecureException.
            final RSACipherEngine engine = InternalSecureUtils.obtainEngine(knownEngines, cipherName);
            // The public key is converted to Bouncy Castle parameters; a key that is not RSA gives
            // IllegalArgumentException.
            engine.init(true, key);
            return engine.processData(data);
        } catch (Exception e) {
            throw new SecureException("Unable to encrypt data.", e);
        }
    }

    /**
     * Decrypts {@code data} using the private key {@code key}.
     * Uses the given cipher.
     *
     * @param data       data to be decrypted
     * @param key        key the data decrypted with
     * @param cipherName cipher decrypting the data
     * @return decrypted data
     */
    public static byte[] decrypt(byte[] data, PrivateKey key, String cipherName) {
        try {
            final RSACipherEngine engine = InternalSecureUtils.obtainEngine(knownEngines, cipherName);
            engine.init(false, key);
            return engine.processData(data);
        } catch (Exception e) {
            throw new SecureException("Unable to decrypt data.", e);
        }
    }

    /**
     * Counterpart of {@link #bytesToKey(byte[])} for regular Key.
     *
     * @param key key
     * @return representation of the key as sequence of bytes
     */
    public static byte[] keyToBytes(Key key) {
        // Public keys encode as X.509 and private keys as PKCS#8, matching bytesToKey and
        // bytesToPrivateKey.
        return key.getEncoded();
    }

    /**
     * Counterpart of {@link #keyToBytes(Key)} for {@link PublicKey}.
     * Used to deserialize a public key from a byte array.
     *
     * @param bytes key as sequence of bytes
     * @return key object constructed from the bytes
     */
    public static PublicKey bytesToKey(byte[] bytes) {
        final KeyFactory kf;
        try {
            kf = KeyFactory.getInstance("RSA");
            final X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(bytes);
            return kf.generatePublic(encodedKeySpec);
        } catch (GeneralSecurityException e) {
            throw new SecureException("Unable to decode public key", e);
        }
    }

    /**
     * Counterpart of {@link #keyToBytes(Key)} for {@link PrivateKey}.
     * Used to deserialize a private key from a byte array.
     *
     * @param bytes key as sequence of bytes
     * @return key object constructed from the bytes
     */
    public static PrivateKey bytesToPrivateKey(byte[] bytes) {
        final KeyFactory kf;
        try {
            kf = KeyFactory.getInstance("RSA");
            final PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(bytes);
            return kf.generatePrivate(encodedKeySpec);
        } catch (GeneralSecurityException e) {
            throw new SecureException("Unable to decode private key", e);
        }
    }

    /**
     * Implementation of {@link com.garnolor.dqc.commons.util.secure.InternalSecureUtils.ICipherEngine} for RSA.
     */
    private static class RSACipherEngine implements InternalSecureUtils.ICipherEngine<Key> {
        /**
         * RSA cipher.
         */
        private final AsymmetricBlockCipher cipher;

        /**
         * Name of the engine.
         */
        private final String name;

        /**
         * Default constructor.
         *
         * @param name name of the cipher
         */
        public RSACipherEngine(String name) {
            this.name = name;
            // PKCS#1 v1.5 padding over a blinded RSA engine; the name string is only a label here.
            cipher = new PKCS1Encoding(new RSABlindedEngine());
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void init(boolean forEncryption, Key key) {
            cipher.init(forEncryption, convertKey(key));
        }

        @Override
        public byte[] processData(byte[] data) throws InvalidCipherTextException {
            // Input block size depends on init mode and key: for encryption it is the modulus
            // length minus the padding overhead, e.g. 245 bytes for a 2048-bit key.
            final int blockSize = cipher.getInputBlockSize();
            // Empty input still goes through the cipher once, so encrypting nothing yields one
            // padded block.
            if (blockSize <= 0 || data.length == 0) {
                return cipher.processBlock(data, 0, data.length);
            }

            // process the data block by block
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += blockSize) {
                // Each chunk is padded and encrypted on its own; decryption walks the ciphertext
                // in blocks of the modulus size, so output lengths differ.
                byte[] block = cipher.processBlock(data, i, Math.min(blockSize, data.length - i));
                baos.write(block, 0, block.length);
            }
            return baos.toByteArray();
        }

        /**
         * Converts the key into accepted parameters for RSA cipher.
         *
         * @param key key
         * @return parameters made from the key
         * @throws IllegalArgumentException when an unsupported key is given
         */
        private static CipherParameters convertKey(Key key) {
            if (key instanceof RSAPublicKey) {
                return generatePublicKeyParameter((RSAPublicKey) key);
            } else if (key instanceof RSAPrivateKey) {
                return generatePrivateKeyParameter((RSAPrivateKey) key);
            }

            throw new IllegalArgumentException("The key must be either RSAPublicKey or RSAPrivateKey");
        }

        /**
         * Generates public key parameters for usage in RSA cipher.
         *
         * @param key key
         * @return new parameters
         */
        private static RSAKeyParameters generatePublicKeyParameter(RSAPublicKey key) {
            return new RSAKeyParameters(false, key.getModulus(), key.getPublicExponent());
        }

        /**
         * Generates private key parameters for usage in RSA cipher.
         *
         * @param key key
         * @return new parameters
         */
        private static RSAKeyParameters generatePrivateKeyParameter(RSAPrivateKey key) {
            // A CRT key keeps its extra factors so the engine can use the faster CRT path.
            if (key instanceof RSAPrivateCrtKey) {
                RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;

                return new RSAPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(),
                        k.getPrimeExponentP(),
                        k.getPrimeExponentQ(), k.getCrtCoefficient());
            } else {
                // Without CRT factors only the modulus and private exponent are available.
                return new RSAKeyParameters(true, key.getModulus(), key.getPrivateExponent());
            }
        }
    }
}
