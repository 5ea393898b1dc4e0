package com.garnolor.dqc.model.licenses;

import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.ProductDescriptor;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.version.VersionInfo;

import java.io.File;

/**
 * Provider of a main instance of the {@link LicenseManager} for the product.
 * It handles the proper product type and version.
 */
public class CoreLicenseManagerProvider {

    /**
     * Process-wide license manager; stays null until one of the setupDefaultInstance methods runs,
     * and each call replaces it.
     */
    private static LicenseManager DEFAULT = null;

    /**
     * Lets callers check for setup before getDefaultInstance, which asserts it is set.
     */
    public static boolean isSetUp() {
        return DEFAULT != null;
    }

    /**
     * Fails through AssertUtil if no setupDefaultInstance call has happened yet.
     */
    public static LicenseManager getDefaultInstance() {
        AssertUtil.assertNotNull(DEFAULT, "Internal error. License manager must be initialized before using.");
        return DEFAULT;
    }

    /**
     * @param productType product type of the running application
     * @param version     version of running application
     * @deprecated use {@link #setupDefaultInstance(ProductDescriptor, VersionInfo, boolean, File...)} to add support for custom products or their editions
     */
    @Deprecated
    public static void setupDefaultInstance(ProductType productType, VersionInfo version) {
        // Looks in no default locations and passes no extra license files.
        DEFAULT = new LicenseManager(productType, version, false, (File[]) null);
    }

    /**
     * @param productType            product type of the running application
     * @param version                version of running application
     * @param includeDefaultLocations indicates whether to look for license files in default locations
     * @param additionalLicenseFiles additional files that can be passed to the license manager
     * @deprecated use {@link #setupDefaultInstance(ProductDescriptor, VersionInfo, boolean, File...)} to add support for custom products or their editions
     */
    @Deprecated
    public static void setupDefaultInstance(ProductType productType, VersionInfo version, boolean includeDefaultLocations, File... additionalLicenseFiles) {
        // Replaces any manager set earlier with one for this product type.
        DEFAULT = new LicenseManager(productType, version, includeDefaultLocations, additionalLicenseFiles);
    }

    /**
     * @param productDescription     product descriptor of the running application
     * @param version                version of running application
     * @param includeDefaultLocations indicates whether to look for license files in default locations
     * @param additionalLicenseFiles additional files that can be passed to the license manager
     */
    public static void setupDefaultInstance(ProductDescriptor productDescription, VersionInfo version, boolean includeDefaultLocations, File... additionalLicenseFiles) {
        // Replaces any manager set earlier; the descriptor form allows custom products or
        // editions.
        DEFAULT = new LicenseManager(productDescription, version, includeDefaultLocations, additionalLicenseFiles);
    }
}
