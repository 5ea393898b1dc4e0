/*
 * Pairs a licence file with the licence read from it, which may be null, and collects the
 * validation failures found for it. Failures are appended through either addFailures overload.
 * They are returned as a new array in the order they were added, and LicenceModel turns that array
 * into its error group.
 */
package com.garnolor.dqc.commons.license;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LicenseInfo {
    private final Licence license;
    private final File file;
    private final List<LicenseManager.Failure> validationFailures = new ArrayList<LicenseManager.Failure>();

    /**
     * Used when no licence could be read from the file, so the licence stays null and only the
     * failures describe it.
     */
    public LicenseInfo(File file) {
        this(null, file);
    }

    public LicenseInfo(Licence license, File file) {
        this.license = license;
        this.file = file;
    }

    public void addFailures(List<LicenseManager.Failure> failures) {
        this.validationFailures.addAll(failures);
    }

    public void addFailures(LicenseManager.Failure... failures) {
        this.addFailures(Arrays.asList(failures));
    }

    public LicenseManager.Failure[] getValidationFailures() {
        return validationFailures.toArray(new LicenseManager.Failure[validationFailures.size()]);
    }

    public Licence getLicense() {
        return license;
    }

    public File getFile() {
        return file;
    }
}
