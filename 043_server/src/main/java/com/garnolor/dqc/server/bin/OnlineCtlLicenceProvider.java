/*
 * Builds the engine's default license manager from a list of licence file paths, logs the license
 * status and checks the effective license before online ctl work starts. The constructor splits
 * the path string into files and reads message resources from the PluginConfiguration singleton.
 * setupLicence then returns a LicenseSetup that pairs the license (or null) with a status code.
 * The code is 19 when there is no effective license or a required option is missing, 20 when a
 * plugin version check fails, and 0 otherwise.
 */
package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.LoggerUtil;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.version.VersionInfoFilter;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.processor.bin.CifProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for generic abstract license provider for online ctl command line
 *
 */
public class OnlineCtlLicenceProvider {

    private final ILogger localLogger;

    /**
     * Split once in the constructor and passed unchanged to setupDefaultInstance on every
     * setupLicence call.
     */
    private final File[] licenseFiles;
    
    IMessageResources res;

    public OnlineCtlLicenceProvider(final ILogger logger, final String licencePaths) {
        this.localLogger = logger;
        this.res = PluginConfiguration.getInstance().getMessageResources();

        // prepare the array for later usage
        this.licenseFiles = FilesystemUtils.splitAsFiles(licencePaths);
    }

    public LicenseSetup setupLicence() {
        final PluginConfiguration cfg = PluginConfiguration.getInstance();
        // The default instance must be set up here before getDefaultInstance on the next line can
        // return the manager built from licenseFiles.
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, cfg.getPurityVersion(), false, licenseFiles);
        final LicenseManager lManager = CoreLicenseManagerProvider.getDefaultInstance();

        // first log the license status
        lManager.printLicenseStatus(localLogger, res);

        EffectiveLicense lic = lManager.getEffectiveLicense();

        if (lic == null) {
            // no luck: wrong license was setup
            return new LicenseSetup(null, 19);
        }

        // so far so good, check that the required options are licensed
        List<String> failureMessages = new ArrayList<>();
        // The server option is required in every case.
        if (!lic.allowsOption(LicenseOption.OPTION_SERVER)) {
            failureMessages.add(
                    new LicenseManager.Failure("server.license.serverNotLicensed", null).getWritableForm(res));
        }

        // The standalone option is needed only when no GUI is connected; with a connected GUI this
        // check adds nothing.
        if (!lic.allowsOption(LicenseOption.OPTION_STANDALONE) && !CifProcessor.isGuiConnected()) {
            failureMessages.add(
                    new LicenseManager.Failure("processor.license.standaloneNotLicensed", null).getWritableForm(res));
        }

        // Both option failures are collected first, so a license missing both options reports the
        // two messages together before returning 19.
        if (!failureMessages.isEmpty()) {
            localLogger.fatal(res.getMessage("processor.license.not_verified"));
            LoggerUtil.renderFailures(localLogger, failureMessages);

            return new LicenseSetup(null, 19);
        }

        // The plugin versions are checked twice, first without a filter and then filtered by the
        // license's short version string; either failure returns 20 but still hands back the
        // license.
        if (!cfg.checkPluginVersions()) {
            return new LicenseSetup(lic, 20);
        }
        if (!cfg.checkPluginVersions(new VersionInfoFilter(lic.getVersion().toShortVersionString()))) {
            return new LicenseSetup(lic, 20);
        }

        return new LicenseSetup(lic, 0);
    }

}
