/*
 * Stand-in for the maker's security utility library (DefaultEncryptionEngine), which cannot be had.
 * Real symmetric encryption on the JDK's javax.crypto with the ciphers its callers name (aes, des, desede).
 */
package com.garnolor.lib.securityutil.javaencryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts secrets (passwords in plans and configurations, serialized configurations handed to a
 * cluster) so that they can be stored as text, and decrypts them again.
 * <p>
 * Callers name only the cipher, never a key: an encrypted value must be readable by any
 * installation (a plan saved on one machine runs on a server or a cluster node), so the key of each
 * cipher is derived from the engine's own built-in secret. The text form is
 * {@code crypted:<cipher>:<Base64 of IV and cipher text>}; each encryption uses a fresh random IV.
 */
public final class DefaultEncryptionEngine {

    /** AES with a 256 bit key; the default cipher. */
    public static final String CIPHER_AES = "aes";

    /** DES with a 64 bit key. */
    public static final String CIPHER_DES = "des";

    /** Triple DES with a 192 bit key. */
    public static final String CIPHER_DESEDE = "desede";

    private static final String PREFIX = "crypted:";

    /** Built-in secret the cipher keys are derived from. */
    private static final char[] ENGINE_SECRET = "DQC engine secret for stored passwords and settings".toCharArray();

    private static final int KEY_DERIVATION_ROUNDS = 10000;

    private static final Map<String, CipherSpec> CIPHERS = Map.of(
            CIPHER_AES, new CipherSpec("AES", "AES/CBC/PKCS5Padding", 256, 16),
            CIPHER_DES, new CipherSpec("DES", "DES/CBC/PKCS5Padding", 64, 8),
            CIPHER_DESEDE, new CipherSpec("DESede", "DESede/CBC/PKCS5Padding", 192, 8));

    private static final DefaultEncryptionEngine ENGINE = new DefaultEncryptionEngine();

    private final Map<String, SecretKey> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private DefaultEncryptionEngine() {
    }

    /**
     * @return the shared engine
     */
    public static DefaultEncryptionEngine getEngine() {
        return ENGINE;
    }

    /**
     * @return name of the cipher used when the caller has no preference
     */
    public String getDefaultCipher() {
        return CIPHER_AES;
    }

    /**
     * Whether the cipher is known (case insensitive) and this JVM allows its key length.
     *
     * @param cipher cipher name, e.g. {@code aes}
     * @return true if values can be encrypted with it
     */
    public boolean isSupported(String cipher) {
        CipherSpec spec = findSpec(cipher);
        if (spec == null) {
            return false;
        }
        try {
            return Cipher.getMaxAllowedKeyLength(spec.algorithm) >= spec.keyBits;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * Whether the value is in the encrypted text form made by this engine.
     *
     * @param value value to check, may be null
     * @return true if {@link #decryptString(String)} decrypts it
     */
    public boolean isEncrypted(String value) {
        if (value == null || !value.startsWith(PREFIX)) {
            return false;
        }
        int end = value.indexOf(':', PREFIX.length());
        return end > 0 && findSpec(value.substring(PREFIX.length(), end)) != null;
    }

    /**
     * Encrypts a value to be stored in a property, a plan or a configuration file.
     *
     * @param value  plain text, null stays null
     * @param cipher cipher name
     * @return encrypted text form
     */
    public String encryptProperty(String value, String cipher) {
        return encryptToText(value, cipher);
    }

    /**
     * Encrypts a string that the product writes and reads back itself (e.g. a serialized
     * configuration handed to a cluster job).
     *
     * @param value  plain text, null stays null
     * @param cipher cipher name
     * @return encrypted text form
     */
    public String encryptInternalString(String value, String cipher) {
        return encryptToText(value, cipher);
    }

    /**
     * Decrypts a value made by {@link #encryptProperty} or {@link #encryptInternalString}. A value
     * that is not encrypted is returned as it is, so settings may hold plain text too.
     *
     * @param value encrypted or plain text, may be null
     * @return plain text
     */
    public String decryptString(String value) {
        if (!isEncrypted(value)) {
            return value;
        }
        int end = value.indexOf(':', PREFIX.length());
        String cipher = value.substring(PREFIX.length(), end);
        byte[] data;
        try {
            data = Base64.getDecoder().decode(value.substring(end + 1));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Encrypted value is damaged (not Base64)", e);
        }
        return new String(decrypt(data, cipher), StandardCharsets.UTF_8);
    }

    /**
     * Encrypts bytes; the result holds the IV followed by the cipher text.
     *
     * @param data   plain bytes
     * @param cipher cipher name
     * @return encrypted bytes
     */
    public byte[] encrypt(byte[] data, String cipher) {
        CipherSpec spec = requireSpec(cipher);
        byte[] iv = new byte[spec.ivLength];
        random.nextBytes(iv);
        try {
            Cipher c = Cipher.getInstance(spec.transformation);
            c.init(Cipher.ENCRYPT_MODE, getKey(spec), new IvParameterSpec(iv));
            byte[] encrypted = c.doFinal(data);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt with cipher " + cipher, e);
        }
    }

    /**
     * Decrypts bytes made by {@link #encrypt(byte[], String)} with the same cipher.
     *
     * @param data   IV followed by the cipher text
     * @param cipher cipher name
     * @return plain bytes
     */
    public byte[] decrypt(byte[] data, String cipher) {
        CipherSpec spec = requireSpec(cipher);
        if (data.length <= spec.ivLength) {
            throw new IllegalArgumentException("Encrypted value is too short for cipher " + cipher);
        }
        try {
            Cipher c = Cipher.getInstance(spec.transformation);
            c.init(Cipher.DECRYPT_MODE, getKey(spec), new IvParameterSpec(data, 0, spec.ivLength));
            return c.doFinal(data, spec.ivLength, data.length - spec.ivLength);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Cannot decrypt value with cipher " + cipher, e);
        }
    }

    private String encryptToText(String value, String cipher) {
        if (value == null) {
            return null;
        }
        String name = requireSpec(cipher).name;
        byte[] data = encrypt(value.getBytes(StandardCharsets.UTF_8), name);
        return PREFIX + name + ':' + Base64.getEncoder().encodeToString(data);
    }

    private static CipherSpec findSpec(String cipher) {
        return cipher == null ? null : CIPHERS.get(cipher.trim().toLowerCase(Locale.ROOT));
    }

    private CipherSpec requireSpec(String cipher) {
        if (!isSupported(cipher)) {
            throw new IllegalArgumentException("Unsupported cipher: " + cipher);
        }
        return findSpec(cipher);
    }

    /**
     * Derives the key of a cipher from the built-in secret (PBKDF2, salted with the cipher name),
     * once per cipher.
     */
    private SecretKey getKey(CipherSpec spec) {
        return keys.computeIfAbsent(spec.name, n -> {
            try {
                SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
                byte[] salt = ("dqc-" + n).getBytes(StandardCharsets.UTF_8);
                byte[] raw = f.generateSecret(new PBEKeySpec(ENGINE_SECRET, salt, KEY_DERIVATION_ROUNDS, spec.keyBits)).getEncoded();
                return new SecretKeySpec(raw, spec.algorithm);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("Cannot create key for cipher " + n, e);
            }
        });
    }

    private static final class CipherSpec {
        private final String algorithm;
        private final String transformation;
        private final int keyBits;
        private final int ivLength;
        private final String name;

        CipherSpec(String algorithm, String transformation, int keyBits, int ivLength) {
            this.algorithm = algorithm;
            this.transformation = transformation;
            this.keyBits = keyBits;
            this.ivLength = ivLength;
            this.name = algorithm.toLowerCase(Locale.ROOT);
        }
    }
}
