package com.garnolor.dqc.commons.util.secure;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

import com.garnolor.lib.securityutil.javaencryption.DefaultEncryptionEngine;

/**
 * Util for symmetric cryptography: the encrypted strings kept in plans, configurations and
 * property files. The ciphering itself is done by {@link DefaultEncryptionEngine}, so values
 * encrypted here and values encrypted by the engine (EncryptString, the password command,
 * {@code @Password} properties) read back the same way.
 *
 */
public class SymmetricSecureUtils {

    private SymmetricSecureUtils() {
    }

    /**
     * Yields whether a cipher is supported.
     * Case insensitive.
     *
     * @param cipherName name of the cipher, e.g. {@code aes}, {@code des}, {@code desede}
     * @return {@code true} if {@code cipherName} is supported, {@code false} otherwise
     */
    public static boolean isSupported(String cipherName) {
        return DefaultEncryptionEngine.getEngine().isSupported(cipherName);
    }

    /**
     * Gets the maximal key length this JVM allows for a cipher.
     *
     * @param cipherName name of the cipher
     * @return length of key in bits or {@link Integer#MAX_VALUE} if there is no limitation
     */
    public static int getKeyLength(String cipherName) {
        try {
            // This asks the JCE policy of this JVM, not the engine, so the answer can differ from
            // isSupported. Integer.MAX_VALUE means the policy sets no limit.
            return Cipher.getMaxAllowedKeyLength(cipherName);
        } catch (NoSuchAlgorithmException e) {
            // The method declares no checked exception, so an unknown cipher name surfaces as the
            // unchecked SecureException with the original cause attached.
            throw new SecureException("Unknown cipher " + cipherName, e);
        }
    }

    /**
     * Default cipher to encrypt strings which are stored in property files.
     *
     * @return name of default cipher
     */
    public static String getDefaultCipher() {
        return DefaultEncryptionEngine.getEngine().getDefaultCipher();
    }

    /**
     * Checks if a string is in the encrypted form made by {@link #encryptString(String, String)}.
     *
     * @param str string to check, may be null
     * @return {@code true} if the string is encrypted
     */
    public static boolean isEncrypted(String str) {
        return DefaultEncryptionEngine.getEngine().isEncrypted(str);
    }

    /**
     * Encrypts a string; the cipher name is kept in the result.
     *
     * @param str    string to encrypt, null stays null
     * @param cipher name of the cipher
     * @return encrypted string
     */
    public static String encryptString(String str, String cipher) {
        // The cipher name travels inside the result, which is why decryptString needs no cipher
        // argument.
        return DefaultEncryptionEngine.getEngine().encryptProperty(str, cipher);
    }

    /**
     * Decrypts a string made by {@link #encryptString(String, String)}. A string which is not
     * encrypted is returned as it is.
     *
     * @param str encrypted (or plain) string, may be null
     * @return original string
     */
    public static String decryptString(String str) {
        return DefaultEncryptionEngine.getEngine().decryptString(str);
    }

    /**
     * Encrypts data by a cipher.
     *
     * @param data       data to encrypt
     * @param cipherName name of the cipher
     * @return encrypted data
     */
    public static byte[] encrypt(byte[] data, String cipherName) {
        // Raw bytes carry no cipher name, so the same name must be passed again to decrypt.
        return DefaultEncryptionEngine.getEngine().encrypt(data, cipherName);
    }

    /**
     * Decrypts data encrypted by {@link #encrypt(byte[], String)} with the same cipher.
     *
     * @param data       encrypted data
     * @param cipherName name of the cipher
     * @return decrypted data
     */
    public static byte[] decrypt(byte[] data, String cipherName) {
        return DefaultEncryptionEngine.getEngine().decrypt(data, cipherName);
    }
}
