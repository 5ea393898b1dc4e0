package com.garnolor.dqc.commons.util.secure;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Util with general functions.
 *
 */
public class GeneralSecureUtils {

    /**
     * Default algorithm for generating random numbers.
     */
    private static final String ALGORITHM = "SHA1PRNG";


    /**
     * Private constructor to prevent creation of instances.
     */
    private GeneralSecureUtils() {
    }

    /**
     * Encodes bytes to hexadecimal representation.
     *
     * @param data bytes
     * @return hexadecimal representation
     */
    public static byte[] encodeToHex(byte[] data) {
        // Returns the ASCII bytes of the hex text, not a String; each input byte becomes two hex
        // characters.
        return Hex.encode(data);
    }

    /**
     * Decodes hexadecimal representation.
     *
     * @param data hexadecimal representation
     * @return raw bytes
     */
    public static byte[] decodeFromHex(byte[] data) {
        return Hex.decode(data);
    }

    /**
     * Encodes bytes to base 64 representation.
     *
     * @param data bytes
     * @return base 64 representation
     */
    public static byte[] encodeToBase64(byte[] data) {
        return Base64.encode(data);
    }

    /**
     * Decodes base64 representation.
     *
     * @param data base64 representation
     * @return raw bytes
     */
    public static byte[] decodeFromBase64(byte[] data) {
        return Base64.decode(data);
    }

    /**
     * Creates instance of {@link SecureRandom}.
     *
     * @return new instance
     */
    public static SecureRandom createSecureRandom() {
        try {
            // Every call asks for a fresh SHA1PRNG instance; a JVM without it fails with
            // SecureException.
            return SecureRandom.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new SecureException("Unable to create challenge.", e);
        }
    }

    /**
     * Generates random bytes.
     *
     * @param bytesCount number of random bytes to be generated
     * @return random bytes
     */
    public static byte[] generateRandomBytes(int bytesCount) {
        final SecureRandom sr = createSecureRandom();
        // A negative count makes the array allocation throw; zero returns an empty array.
        final byte[] bytes = new byte[bytesCount];
        sr.nextBytes(bytes);
        return bytes;
    }

}
