package com.garnolor.dqc.commons.util.secure;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Collection of utils for cipher engines.
 *
 */
public class InternalSecureUtils {

    /**
     * Private constructor to prevent instantiation.
     */
    private InternalSecureUtils() {
    }

    /**
     * Creates a new engine of given cipher.
     *
     * @param knownEngines map with implementations of engines
     * @param cipherName   name of the cipher
     * @param <E>          type of the engine
     * @return the engine
     * @throws NoSuchAlgorithmException when {@code cipherName} is not supported
     */
    public static <E> E obtainEngine(Map<String, Supplier<E>> knownEngines, String cipherName) throws NoSuchAlgorithmException {
        // Names are normalised the same way as in generateAliases; a null name throws
        // NullPointerException.
        final Supplier<E> engineFactory = knownEngines.get(getCipherKey(cipherName));
        if (engineFactory == null) {
            throw new NoSuchAlgorithmException(MessageFormat.format("The algorithm {0} is not supported.", cipherName));
        }

        return engineFactory.get();
    }

    /**
     * Prepares case insensitive aliases for known engines.
     *
     * @param knownEngines map with implementations of ciphers
     * @param <E>          type of engine
     * @return unmodifiable map with aliases
     */
    public static <E> Map<String, E> generateAliases(Map<String, E> knownEngines) {
        // Two keys that differ only in case or surrounding whitespace collapse to one entry, and
        // the later one wins.
        final HashMap<String, E> aliases = new HashMap<>();
        knownEngines.forEach((k, v) -> aliases.put(getCipherKey(k), v));
        return Collections.unmodifiableMap(aliases);
    }

    /**
     * Yields whether an algorithm is supported.
     * Case insensitive.
     *
     * @param knownEngines map with implementations of engines
     * @param cipherName   name of cipher
     * @param <E>          type of engine
     * @return {@code true} if {@code cipherName} is supported, {@code false} otherwise
     */
    public static <E> boolean isSupported(Map<String, Supplier<E>> knownEngines, String cipherName) {
        return knownEngines.containsKey(getCipherKey(cipherName));
    }

    /**
     * Makes proper name of {@code cipherName}.
     *
     * @param cipherName name of the cipher
     * @return name to store or find in a map
     */
    private static String getCipherKey(String cipherName) {
        // toLowerCase uses the default locale, which must agree between storing and lookup; both
        // go through this method.
        return cipherName.toLowerCase().trim();
    }

    /**
     * Common interface of cipher engines.
     *
     * @param <E> {@link java.security.Key} for asymmetric ciphers and {@code byte[]} for HMAC
     */
    public interface ICipherEngine<E> {

        /**
         * Initializes the engine.
         *
         * @param forEncryption specifies whether the engine is initialized for encryption or decryption.
         * @param key           the cipher key
         * @throws InvalidKeyException when the key cannot be used for ciphering
         */
        void init(boolean forEncryption, E key) throws InvalidKeyException;

        /**
         * Processes data by the cipher.
         *
         * @param data data to be processed
         * @return processed data
         * @throws InvalidCipherTextException in case of an invalid cipher text being decrypted
         */
        byte[] processData(byte[] data) throws InvalidCipherTextException;


        /**
         * Gets the name of the cipher.
         *
         * @return name
         */
        String getName();
    }
}
