/*
 * Loads branding properties from a classpath resource once, when the class is initialized, and
 * copies eight known keys into public constants. getBrandingValue reads any key from the same
 * loaded Properties. Both the constants and the lookup give null for a key the file lacks.
 */
package com.garnolor.dqc.commons.branding;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BrandingConstants {
    private static final String PROP_PATH = "/META-INF/branding.properties";

    private static Properties PP = new Properties();

    public static final String VENDOR_NAME;
    public static final String VENDOR_NAME_PREFIX;
    public static final String VENDOR_PRODUCT_NAME;
    public static final String VENDOR_PRODUCT_NAME_FULL;
    public static final String PRODUCT_NAME_FULL;
    public static final String PRODUCT_NAME_ABBREVIATION;
    public static final String PRODUCT_ID;
    public static final String BRAND_NAME;

    static {
        // The leading slash makes the path absolute on the classpath rather than relative to this
        // class's package.
        InputStream is = BrandingConstants.class.getResourceAsStream(PROP_PATH);
        try {
            PP.load(is);
        } catch (IOException e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError and
            // leaves the class unusable.
            throw new WrappingRuntimeException("Error loading " + PROP_PATH, e);
        } finally {
            // A failure to close is ignored because the properties are already loaded.
            try { is.close(); } catch (IOException e) { }
        }

        VENDOR_NAME = PP.getProperty("VENDOR_NAME");
        VENDOR_NAME_PREFIX = PP.getProperty("VENDOR_NAME_PREFIX");
        VENDOR_PRODUCT_NAME = PP.getProperty("VENDOR_PRODUCT_NAME");
        VENDOR_PRODUCT_NAME_FULL = PP.getProperty("VENDOR_PRODUCT_NAME_FULL");
        PRODUCT_NAME_FULL = PP.getProperty("PRODUCT_NAME_FULL");
        PRODUCT_NAME_ABBREVIATION = PP.getProperty("PRODUCT_NAME_ABBREVIATION");
        PRODUCT_ID = PP.getProperty("PRODUCT_ID");
        BRAND_NAME = PP.getProperty("BRAND_NAME");
    }

    /**
     * Reads the Properties filled during class initialization and returns null for an absent key.
     */
    public static String getBrandingValue(String key) {
        return PP.getProperty(key);
    }

}
