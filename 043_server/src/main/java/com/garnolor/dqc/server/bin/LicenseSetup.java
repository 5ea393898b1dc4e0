/*
 * Pairs a loaded license with the exit code from loading it; a code of 0 marks it valid, and
 * startServer returns any other code as its own.
 */
package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.license.EffectiveLicense;

public class LicenseSetup {

    private final EffectiveLicense license;
    private final int exitCode;

    public LicenseSetup(EffectiveLicense license, int exitCode) {
        this.license = license;
        this.exitCode = exitCode;
    }

    public EffectiveLicense getLicense() {
        return this.license;
    }

    public boolean isValid() {
        return exitCode == 0;
    }

    public int getExitCode() {
        return exitCode;
    }
}
