package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.SystemHelper;
import com.garnolor.dqc.commons.version.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EffectiveLicense {

    private final VersionInfo version;
    private final Licence[] originalLicenses;
    private final Licence mergedLicense;


    private EffectiveLicense(VersionInfo version, List<Licence> licences) {
        this.version = version;
        this.mergedLicense = Licence.createMergedLicense(version, mergeOptions(licences), licences);
        this.originalLicenses = licences.toArray(new Licence[licences.size()]);
    }


    public long getRecordLimit() {
        return mergedLicense.getRecordLimit();
    }

    public int getCpuCount() {
        return mergedLicense.getProcessors();
    }

    public int getClusterExecLimit() {
        return mergedLicense.getClusterExecLimit();
    }

    /**
     * Provides information about portal allowed features.
     * @return portal information of the merged license
     */
    public PortalInfo getPortalInfo() {
        return mergedLicense.getPortalInfo();
    }

    public VersionInfo getVersion() {
        return version;
    }

    
    /**
     * Provides aggregated 'effective' data. If there is unlimited license in it, then data is partially unlimited.
     */
    public Licence getLicenseData() {
        return mergedLicense;
    }

    public Licence[] getOriginalLicenses() {
        return originalLicenses;
    }

    public LicenseOption[] getOptions() {
        return mergedLicense.getOptions();
    }

    public boolean allowsOption(LicenseOption reqOption) {
        return mergedLicense.allowsOption(reqOption);
    }

    public boolean containsOption(LicenseOption option) {
        return mergedLicense.containsOption(option);
    }

    /**
     * Allows sorting of licenses from the strongest to the weakest. License strength is defined by a) type of license
     * and b) number of CPU (higher is stronger) or number of allowed users, when a) is equal.
     * Useful for licence merging.
     */
    public static class LicenseStrengthComparator implements Comparator<Licence> {
        private final ProductDescriptor product;


        public LicenseStrengthComparator(ProductDescriptor product) {
            this.product = product;
        }

        @Override
        public int compare(Licence o1, Licence o2) {
            // first check type of the licence
            int typeDiff = o1.getType().compareTo(o2.getType());
            if (typeDiff != 0) {
                // Types compare in their natural order, so negating the result puts the higher
                // type first and sorts strongest to weakest.
                return -typeDiff;
            }

            // Without a known product type, licences of equal type count as equally strong.
            if (product == null || product.getType() == null) {
                return 0;
            }

            int c1 = getVolume(o1);
            int c2 = getVolume(o2);

            // Larger volume sorts first. Example: 8 CPUs against 4 gives 4 - 8 = -4, so the 8-CPU
            // licence comes first.
            return c2 - c1;
        }

        /**
         * Volume is CPU count for the engine and the allowed users of this product for the portal.
         */
        private int getVolume(Licence lic) {
            if (product.getType() == ProductType.ENGINE) {
                return lic.getProcessors();
            } else if (product.getType() == ProductType.PORTAL) {
                return lic.getPortalInfo().getAllowedUsers(product.getName());
            } else {
                throw new IllegalStateException("Unknown product type: " + product.getType().getLabel());
            }
        }
    }


    /**
     * Builds the effective licence for a product. Licences that fit the current machine are merged
     * first, then the rest are added strongest first, each only if it brings an option not yet
     * present. Returns null when no licence qualifies.
     */
    static EffectiveLicense mergeLicenses(ProductDescriptor product, VersionInfo version, List<Licence> licenses) {
        Comparator<Licence> licStrengthComparator = new LicenseStrengthComparator(product);

        List<Licence> currentSet = new ArrayList<Licence>();
        List<Licence> additionalSet = new ArrayList<Licence>();

        if (product.getType() == ProductType.ENGINE) {
            for (Licence lic: licenses) {
                // store all licences that allow at least current processors count to the current set
                // other options are moved to the optional set (permitted only if the engine can run with higher CPU count)
                if (SystemHelper.getNumberOfProcessors() <= lic.getProcessors()) {
                    currentSet.add(lic);
                } else if (lic.containsOption(LicenseOption.OPTION_ADAPTIVE_CPU_COUNT)) {
                    additionalSet.add(lic);
                }
            }
        } else if (product.getType() == ProductType.PORTAL) {
            // all licences are candidates for the portal
            additionalSet.addAll(licenses);
        } else {
            throw new IllegalStateException("Unknown product type: " + product.getType().getLabel());
        }

        Collections.sort(currentSet, licStrengthComparator);
        // Null when no licence covers the machine, and the loop below then takes the strongest
        // additional licence as the base.
        EffectiveLicense effLic = createEffectiveLicense(version, currentSet);

        Collections.sort(additionalSet, licStrengthComparator);

        for (Licence license: additionalSet) {
            if (effLic == null) {
                currentSet.add(license);
                effLic = createEffectiveLicense(version, currentSet);
                continue;
            }

            // add more licences only if they provide some new feature
            for (LicenseOption opt: license.getOptions()) {
                // OPTION_ADAPTIVE_CPU_COUNT alone does not justify adding a licence, since it
                // brings no feature of its own.
                if (!LicenseOption.OPTION_ADAPTIVE_CPU_COUNT.equals(opt) && !effLic.containsOption(opt)) {
                    currentSet.add(license);
                    // The merged licence is rebuilt after each addition so that later candidates
                    // are checked against the new option set.
                    effLic = createEffectiveLicense(version, currentSet);
                    break;
                }
            }
        }
        return effLic;
    }

    /**
     * Returns null for an empty list, and callers must handle that.
     */
    static EffectiveLicense createEffectiveLicense(VersionInfo version, List<Licence> licenses) {
        if (licenses.size() == 0) {
            return null;
        } else {
            return new EffectiveLicense(version, licenses);
        }
    }

    /**
     * Union of all options, with duplicates removed. The order of the result is not fixed.
     */
    private static LicenseOption[] mergeOptions(List<Licence> licenses) {
        Set<LicenseOption> merged = new HashSet<LicenseOption>();

        for (Licence lic: licenses) {
            for (LicenseOption option: lic.getOptions()) {
                merged.add(option);
            }
        }

        return merged.toArray(new LicenseOption[merged.size()]);
    }


    /**
     * Returns conditionally loaded steps. If option OPTION_DQ_STEPS is allowed, the list is empty.
     * Otherwise, steps allowed by other options (e.g. RDM step) are returned.
     *
     * @return list of conditionally loaded steps, never null
     */
    public List<String> getRequiredConditionalSteps() {
        List<String> list = new ArrayList<String>();

        // DQ steps allow all steps, so no step needs to be loaded on condition.
        if (allowsOption(LicenseOption.OPTION_DQ_STEPS)) {
            // Immutable, unlike the list returned by the other path.
            return  Collections.emptyList();
        }

        if (allowsOption(LicenseOption.OPTION_RDM_ANY)) {
            list.add("RDM");
        }

        return list;
    }

}
