/*
 * Provides string-to-string coding functions: an MD5 hex digest, Base64 encoding and decoding, and
 * HMAC with SHA-1, SHA-512 and MD5. Each variant turns its string inputs into UTF-8 bytes, lets
 * SecureUtils do the hashing or coding, and turns the resulting bytes back into a string with
 * StringUtil.fromUtf8Data; a null input gives null. registerAll registers the functions under two
 * prefixes, the older encode prefix and the coding prefix; fromBase64 is registered under the
 * coding prefix only.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

/**
 * Coding functions (e.g. md5, hex of bytes) and operations with strings and bytes.
 */
public class CodingFunctions {
    /**
     * Prefix of the older set of names; the decoding function is not registered under it.
     */
    private static String PREFIX_OLD_ENCODE = "encode";
    public static String PREFIX_CODING = "coding";

    static public final IGeneralFunction ENCODE_MD5 = new FunctionBase("md5", 
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING,}, DataTypeEnum.STRING, "source") {
                public Object evaluate(Object[] args) {
                    if (args[0] == null) {
                        return null;
                    }
                    // The MD5 digest bytes are hex-encoded first, so the bytes that are read back
                    // as a UTF-8 string are hex characters rather than raw digest bytes.
                    return StringUtil.fromUtf8Data(SecureUtils.encodeToHex(SecureUtils.hashUp(StringUtil.getUtf8Bytes((String) args[0]), 
                                                                                               "MD5")));
                }
            }
        });

    static public final IGeneralFunction ENCODE_BASE64 = new FunctionBase("toBase64",
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING,}, DataTypeEnum.STRING, "source") {
                    public Object evaluate(Object[] args) {
                        if (args[0] == null) {
                            return null;
                        }
                        // Base64 output uses only ASCII characters, so reading it back as UTF-8
                        // reproduces the encoded text unchanged.
                        return StringUtil.fromUtf8Data(SecureUtils.encodeToBase64(StringUtil.getUtf8Bytes((String) args[0])));
                    }
            }
        });

    static public final IGeneralFunction DECODE_BASE64 = new FunctionBase("fromBase64",
        new FunctionVariantBase[]{
            new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING,}, DataTypeEnum.STRING, "source") {
                @Override
                public Object evaluate(Object[] args) {
                    if (args[0] == null) {
                        return null;
                    }
                    // Any Throwable raised while decoding or converting the result turns into a
                    // null value, so one malformed input string yields null instead of aborting
                    // the evaluation.
                    try {
                        return StringUtil.fromUtf8Data(SecureUtils.decodeFromBase64(StringUtil.getUtf8Bytes((String) args[0])));
                    } catch (Throwable t) {
                        //wrong string (e.g. invalid padding)
                        return null;
                    }
                }
            }
        });

    static public final IGeneralFunction CREATE_HMAC_SHA_1 = new FunctionBase("HMacSHA1",
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING }, DataTypeEnum.STRING, "message,key") {
                // The first argument is the message and the second the key, and they are passed to
                // createHMAC in that order together with the algorithm name.
                public Object evaluate(Object[] args) {
                    if (args[0] == null || args[1] == null) {
                        return null;
                    }
                    return StringUtil.fromUtf8Data(SecureUtils.createHMAC(StringUtil.getUtf8Bytes((String) args[0]), StringUtil.getUtf8Bytes((String) args[1]), "HMacSHA1"));
                }
            }
        });

    static public final IGeneralFunction CREATE_HMAC_SHA_512 = new FunctionBase("HMacSHA512",
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING }, DataTypeEnum.STRING, "message,key") {
                // Same steps as the SHA-1 variant, only the algorithm name passed to createHMAC
                // differs.
                public Object evaluate(Object[] args) {
                    if (args[0] == null || args[1] == null) {
                        return null;
                    }
                    return StringUtil.fromUtf8Data(SecureUtils.createHMAC(StringUtil.getUtf8Bytes((String) args[0]), 
                                                                               StringUtil.getUtf8Bytes((String) args[1]), 
                                                                                     "HMacSHA512"));
                }
            }
        });

    static public final IGeneralFunction CREATE_HMAC_MD5 = new FunctionBase("HMacMD5",
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING }, DataTypeEnum.STRING, "message,key") {
                // Same steps as the SHA-1 variant, with the HMacMD5 algorithm name.
                public Object evaluate(Object[] args) {
                    if (args[0] == null || args[1] == null) {
                        return null;
                    }
                    return StringUtil.fromUtf8Data(SecureUtils.createHMAC(StringUtil.getUtf8Bytes((String) args[0]), 
                                                                               StringUtil.getUtf8Bytes((String) args[1]), 
                                                                                "HMacMD5"));
                }
            }
        });

    /**
     * Registers each function twice, once per prefix; since the function objects are shared, both
     * registrations evaluate the same variants.
     */
    public static void registerAll() {
        FunctionRegistry.registerDefaultWithPrefix(ENCODE_MD5, PREFIX_OLD_ENCODE);
        // This overload is given the explicit name base64 for the encoding function, while its
        // registration under the coding prefix below passes no name.
        FunctionRegistry.registerDefaultWithPrefix("base64",       ENCODE_BASE64, PREFIX_OLD_ENCODE);
        FunctionRegistry.registerDefaultWithPrefix(CREATE_HMAC_SHA_1, PREFIX_OLD_ENCODE);
        FunctionRegistry.registerDefaultWithPrefix(CREATE_HMAC_SHA_512,PREFIX_OLD_ENCODE);
        FunctionRegistry.registerDefaultWithPrefix(CREATE_HMAC_MD5, PREFIX_OLD_ENCODE);

        // Coding-prefix set; it is the only one that includes the Base64 decoding function.
        FunctionRegistry.registerDefaultWithPrefix(ENCODE_MD5, PREFIX_CODING);
        FunctionRegistry.registerDefaultWithPrefix(ENCODE_BASE64, PREFIX_CODING);
        FunctionRegistry.registerDefaultWithPrefix(DECODE_BASE64, PREFIX_CODING);
        FunctionRegistry.registerDefaultWithPrefix(CREATE_HMAC_SHA_1, PREFIX_CODING);
        FunctionRegistry.registerDefaultWithPrefix(CREATE_HMAC_SHA_512,PREFIX_CODING);
        FunctionRegistry.registerDefaultWithPrefix(CREATE_HMAC_MD5, PREFIX_CODING);
    }
}
