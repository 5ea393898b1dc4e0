package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.secure.AsymmetricSecureUtils;
import com.garnolor.dqc.commons.util.secure.GeneralSecureUtils;
import com.garnolor.dqc.commons.util.secure.HashSecureUtils;
import com.garnolor.dqc.commons.util.secure.HmacSecureUtils;
import com.garnolor.dqc.commons.util.secure.SignSecureUtils;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Utility class for generating hashes, encrypt / decrypt using cipher, etc
 *
 * @deprecated This class is moved to separate packages (<code>secure</code>) with paralel method calling, such as <code>HashSecureUtils</code>,
 * <code>SignSecureUtils</code>, ...
 */
@Deprecated
public class SecureUtils {
    /**
     * Static-only facade; the private constructor keeps callers from creating instances, since
     * every method forwards to one of the classes in the secure package.
     */
    private SecureUtils() {
    }

    /**
     * Key for SHA-1 hashing algorithm in the form needed for MessageDigest
     */
    public static final String HASH_SHA1 = "SHA-1";

    /**
     * Key for MD5 hashing algorithm in the form needed for MessageDigest
     */
    public static final String HASH_MD5 = "MD5";

    /**
     * Key for HMAC SHA-1 algorithm in the form needed for Mac
     */
    public static final String HMAC_SHA1 = "HMacSHA1";

    /**
     * Key for HMAC SHA-512 algorithm in the form needed for Mac
     */
    public static final String HMAC_SHA512 = "HMacSHA512";

    /**
     * Key for HMAC MD5 algorithm in the form needed for Mac
     */
    public static final String HMAC_MD5 = "HMacMD5";

    /**
     * Key for AES algorithm in the form needed for Cipher
     */
    public static final String CIPHER_AES = "AES";

    /**
     * Key for DES algorithm in the form needed for Cipher
     */
    public static final String CIPHER_DES = "DES";

    /**
     * Key for 3DES algorithm in the form needed for Cipher
     */
    public static final String CIPHER_DESEDE = "DESede";

    /**
     * Key for SHA1WithRSA algorithm for signing
     */
    public static final String SIGN_SHA1WRSA = "SHA1WITHRSA";

    /**
     * Key for RSA algorithm for ciphering
     */
    public static final String CIPHER_RSA = "RSA";

    /**
     * Key for RSA padding
     */
    public static final String CIPHER_RSA_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * Generate KeyPair by algorithm with keysize
     *
     * @param keyAlgorithm key algorithm
     * @param keySize      key size
     * @return keypair
     */
    public static KeyPair generateKeyPair(String keyAlgorithm, int keySize) {
        // Forwards unchanged; algorithm names and key size limits are whatever
        // AsymmetricSecureUtils accepts.
        return AsymmetricSecureUtils.generateKeyPair(keyAlgorithm, keySize);
    }

    /**
     * Encrypt data by public key with specific cipher algorithm
     *
     * @param data           data which should be encrypted
     * @param key            public key
     * @param cipherAlgoritm algorithm of cipher
     * @return encrypted data
     */
    public static byte[] encrypt(byte[] data, PublicKey key, String cipherAlgoritm) {
        // The cipher algorithm is passed as given, so a transformation string such as
        // CIPHER_RSA_PADDING can be used here as well as a bare name.
        return AsymmetricSecureUtils.encrypt(data, key, cipherAlgoritm);
    }

    /**
     * Decrypt data by private key with specific cipher algorithm
     *
     * @param data           data which should be decrypted
     * @param key            private key
     * @param cipherAlgoritm algorithm of cipher
     * @return decrypted data
     */
    public static byte[] decrypt(byte[] data, PrivateKey key, String cipherAlgoritm) {
        // Decryption must use the same cipher algorithm string that was used to encrypt, or the
        // result will not match the original data.
        return AsymmetricSecureUtils.decrypt(data, key, cipherAlgoritm);
    }

    /**
     * Check if string is encrypted by this method. Mark which is used is calculated when string is encrypted.
     *
     * @param str which should be checked.
     * @return true if string is encrypted
     */
    @Deprecated
    public static boolean isEncrypted(String str) {
        // The check and the mark it looks for both live in SymmetricSecureUtils, so strings from
        // encryptString are only recognised if both sides use that class.
        return SymmetricSecureUtils.isEncrypted(str);
    }

    /**
     * Decrypt string which was encrypted by this class.
     *
     * @param orig encrypted string
     * @return original string
     */
    @Deprecated
    public static String decryptString(String orig) {
        // Counterpart of encryptString; the cipher is taken from the encrypted string as
        // SymmetricSecureUtils wrote it, not passed in.
        return SymmetricSecureUtils.decryptString(orig);
    }

    /**
     * Default cipher to encrypt and decrypt string which should be in property file.
     *
     * @return name of default cipher.
     */
    @Deprecated
    public static String getDefaultCipher() {
        // Returns the name that encryptString should receive when the default cipher is wanted.
        return SymmetricSecureUtils.getDefaultCipher();
    }

    /**
     * Encrypt string with cipher.
     *
     * @param str    string to encrypt
     * @param cipher name of cipher which should be used
     * @return adjusted string
     */
    @Deprecated
    public static String encryptString(String str, String cipher) {
        // Output is a string so it can be stored in a property file and later passed to
        // decryptString.
        return SymmetricSecureUtils.encryptString(str, cipher);
    }

    /**
     * Encrypt data by cipher algorithm.
     *
     * @param data           data to encrypt
     * @param cipherAlgoritm name of algorithm
     * @return encrypted data
     */
    public static byte[] encrypt(byte[] data, String cipherAlgoritm) {
        // No key parameter: the key is chosen inside SymmetricSecureUtils, so data only decrypts
        // through the matching decrypt call with the same algorithm.
        return SymmetricSecureUtils.encrypt(data, cipherAlgoritm);
    }

    /**
     * Decrypt data by cipher algorithm.
     *
     * @param data           data to decrypt
     * @param cipherAlgoritm name of algorithm
     * @return decrypted data
     */
    public static byte[] decrypt(byte[] data, String cipherAlgoritm) {
        // Must be given the same algorithm name that was passed to encrypt for this data.
        return SymmetricSecureUtils.decrypt(data, cipherAlgoritm);
    }

    /**
     * Get maximal possible length of key. If there is any limitation return these data.
     *
     * @param cipherAlgoritm name of algorithm
     * @return length of key or Integer.MAX_VALUE if there is no limitation
     */
    public static int getKeyLenght(String cipherAlgoritm) {
        // This method keeps its misspelled name for existing callers while forwarding to the
        // correctly spelled getKeyLength.
        return SymmetricSecureUtils.getKeyLength(cipherAlgoritm);
    }

    /**
     * Check if some cipher algoriths are supported in java.
     *
     * @param cipherAlgoritm which need to check
     * @return true if it is supported
     */
    public static boolean isSupported(String cipherAlgoritm) {
        // Lets callers check an algorithm before encrypt or decrypt instead of handling a failure
        // there.
        return SymmetricSecureUtils.isSupported(cipherAlgoritm);
    }

    /**
     * Generate randomBytes array.
     *
     * @param size of randomByte array
     * @return byte array
     */
    public static byte[] generateRandomBytes(int size) {
        // The size is passed through unchanged; the returned array has that many bytes.
        return GeneralSecureUtils.generateRandomBytes(size);
    }

    /**
     * Create a SecureRandom instance.
     *
     * @return SecureRandom instance
     */
    public static SecureRandom createSecureRandom() {
        return GeneralSecureUtils.createSecureRandom();
    }

    /**
     * Serialize key.
     *
     * @param key
     * @return byte array of key
     */
    public static byte[] keyToBytes(Key key) {
        // Bytes from here are what bytesToKey and bytesToPrivateKey read back; public and private
        // keys need different readers.
        return AsymmetricSecureUtils.keyToBytes(key);
    }

    /**
     * Deserialize public key.
     *
     * @param keyByte
     * @return key instance
     */
    public static PublicKey bytesToKey(byte[] keyByte) {
        // Only builds a public key; use bytesToPrivateKey for private key bytes.
        return AsymmetricSecureUtils.bytesToKey(keyByte);
    }

    /**
     * Deserialize private key.
     *
     * @param keyByte
     * @return key instance
     */
    public static PrivateKey bytesToPrivateKey(byte[] keyByte) {
        return AsymmetricSecureUtils.bytesToPrivateKey(keyByte);
    }

    /**
     * Create hash for data. Use hash algorithms from SecureUtils.
     * HASH_SHA1
     * HASH_MD5
     * ...
     *
     * @param data  for creating hash
     * @param param hash algorithm
     * @return calculated hash
     */
    public static byte[] hashUp(byte[] data, String param) {
        // The param is a digest name such as HASH_SHA1 or HASH_MD5.
        return HashSecureUtils.hashUp(data, param);
    }

    /**
     * Create hash for data. Use hash algorithms from SecureUtils.
     * HASH_SHA1
     * HASH_MD5
     * ...
     *
     * @param data  for creating hash
     * @param param hash algorithm
     * @return calculated hash
     */
    public static byte[] hashUp(InputStream data, String param) throws IOException {
        // Streaming variant for data too large to hold in memory; read errors come out as
        // IOException.
        return HashSecureUtils.hashUp(data, param);
    }

    /**
     * Sign data by private key.
     *
     * @param data       for sign
     * @param signMethod signing algorithm
     * @param privateKey signing private key
     * @return signature
     */
    public static byte[] sign(byte[] data, String signMethod, PrivateKey privateKey) {
        // The signMethod is a signature name such as SIGN_SHA1WRSA and must match the one later
        // given to verify.
        return SignSecureUtils.sign(data, signMethod, privateKey);
    }

    /**
     * Verify signature by public key.
     *
     * @param data        original data
     * @param signMethod  signing algorithm
     * @param signedData  signed data
     * @param verifyedKey Public Key
     * @return is it match
     */
    public static boolean verify(byte[] data, String signMethod, byte[] signedData, PublicKey verifyedKey) {
        // Result is only true when the same signMethod and the public key matching the signing
        // private key are used.
        return SignSecureUtils.verify(data, signMethod, signedData, verifyedKey);
    }

    /**
     * Create HMAC for data by method and secret key.
     *
     * @param data   for hashing
     * @param key    secret key
     * @param method HMAC algorithm
     * @return byte array hash result
     */
    public static byte[] createHMAC(byte[] data, byte[] key, String method) {
        // The method is a Mac name such as HMAC_SHA1; the same key and method always give the same
        // result for the same data.
        return HmacSecureUtils.createHMAC(data, key, method);
    }

    /**
     * Encode data to hexadecimal notation.
     *
     * @param data for encoding
     * @return encoded data
     */
    public static byte[] encodeToHex(byte[] data) {
        return GeneralSecureUtils.encodeToHex(data);
    }

    /**
     * Encode data to base64 notation.
     *
     * @param data for encoding
     * @return encoded data
     */
    public static byte[] encodeToBase64(byte[] data) {
        return GeneralSecureUtils.encodeToBase64(data);
    }

    /**
     * Decode data from base64 notation.
     *
     * @param data for decoding
     * @return decoded data
     */
    public static byte[] decodeFromBase64(byte[] data) {
        return GeneralSecureUtils.decodeFromBase64(data);
    }

}
