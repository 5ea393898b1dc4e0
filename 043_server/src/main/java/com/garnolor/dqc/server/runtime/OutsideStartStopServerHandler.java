/*
 * Starts and stops one server runtime from outside the server, and checks the license before any
 * start. Both public methods are synchronized on the handler, and the server field serves as the
 * started flag. Starts must therefore alternate with shutdowns: a second start, or a shutdown with
 * no server, throws IllegalStateException. License setup builds the default license manager and
 * logs the license files in use. It rejects the start when a version check fails or when the
 * server or standalone option is not allowed, and every rejection message lists the license lookup
 * paths.
 */
package com.garnolor.dqc.server.runtime;

import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.Licence;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.paths.PathsHelper;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.version.VersionInfoFilter;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Auxiliary class allowing to start and stop the server from outside of the internal RMI/Direct calls.
 * <p/>
 * To start server call startServer method.
 * <p/>
 * For shutdown, shutdownServer method must be called.
 */
public class OutsideStartStopServerHandler {
  /**
   * Configuration file that is handed to every runtime this handler starts.
   */
  private File configFile;
  /**
   * Non-null only between a start and the matching shutdown.
   */
  private ServerRuntimeImpl server;

  public OutsideStartStopServerHandler(File configuration) {
    this.configFile = configuration;
  }

  public synchronized void startServer() throws Exception {
    if (server != null) {
      throw new IllegalStateException("Server already started");
    }
    // The license is checked before the runtime is created, so a license failure leaves server
    // null and a later start may retry.
    new LicenseInitializer().setupLicense();
    // The field is set before startServer runs, so if that call throws, the handler still counts
    // as started and needs shutdownServer before a new start.
    this.server = new ServerRuntimeImpl();
    server.startServer(configFile);
  }

  public synchronized void shutdownServer() throws RemoteException {
    if (server == null) {
      throw new IllegalStateException("Server was not started yet?");
    }
    // The field is cleared only after shutdownServer returns, so an exception here leaves the
    // handler in the started state.
    server.shutdownServer(5000);
    server = null;
  }


  /**
   * Checks the license through the core license manager and writes its messages through its own
   * StdOutLogger.
   */
  private static class LicenseInitializer {
    private ILogger localLogger = new StdOutLogger();

    /**
     * Builds a newline-separated list of absolute paths for error messages. The user home is
     * always included, the license keys directory when PathsHelper returns one, and the
     * dqc.license.folder system property when StringUtil.trimToNull leaves a value. Example: with
     * no keys directory and the property unset, the result is the user home path followed by one
     * newline.
     */
    private String composeLicenseLookupPaths() {
      final FastStringBuffer fsb = new FastStringBuffer();
      fsb.append(new File(PathsHelper.getUserHome()).getAbsolutePath()).append("\n");
      final File licKeysDir = PathsHelper.getLicenseKeysDir();
      if (licKeysDir != null) {
        fsb.append(licKeysDir.getAbsolutePath()).append("\n");
      }
      final String propPath = StringUtil.trimToNull(System.getProperty("dqc.license.folder"));
      if (propPath != null) {
        final File f = new File(propPath);
        fsb.append(f.getAbsolutePath()).append("\n");
      }
      return fsb.toString();
    }

    private void setupLicense() {
      final PluginConfiguration cfg = PluginConfiguration.getInstance();
      // Sets up the default manager for the engine product and the configured version, then reads
      // that same default instance back.
      CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, cfg.getPurityVersion());
      final LicenseManager lManager = CoreLicenseManagerProvider.getDefaultInstance();
      final EffectiveLicense lic = lManager.getEffectiveLicense();
      // Computed up front because every exception thrown below appends this text.
      final String paths = "License lookup paths were: \n" + composeLicenseLookupPaths();
      if (lic != null) {
        final Licence[] licences = lManager.getValidLicenses();
        // Valid license files are only logged; an empty array is not a failure in itself.
        if (licences.length > 0) {
          localLogger.info("Using following licenses:");
          for (int i = 0; i < licences.length; i++) {
            localLogger.info("  " + licences[i].getFile().getAbsolutePath());
          }
        }
        // Two version checks: first the plugins without a filter, then against a filter built from
        // the license version's short string. Either failure aborts with the same message.
        if (!cfg.checkPluginVersions()) {
          throw new IllegalStateException("License setup: version check failed. " + paths);
        }
        if (!cfg.checkPluginVersions(new VersionInfoFilter(lic.getVersion().toShortVersionString()))) {
          throw new IllegalStateException("License setup: version check failed. " + paths);
        }
        // Both options are checked and their failures collected, so each missing option is logged
        // before the single exception is thrown.
        final List<String> failureMessages = new ArrayList<String>();
        if (lic != null && !lic.allowsOption(LicenseOption.OPTION_SERVER)) {
          failureMessages.add("Online option not licensed.");
        }
        if (lic != null && !lic.allowsOption(LicenseOption.OPTION_STANDALONE)) {
          failureMessages.add("Standalone option not licensed.");
        }
        if (!failureMessages.isEmpty()) {
          localLogger.info("License not verified!");
          for (String msg : failureMessages) {
            localLogger.fatal("  " + msg);
          }
          throw new IllegalStateException("License not verified: " + paths);
        }
      } else {
        // With no effective license, the manager's own scan locations are logged as fatal,
        // separately from the lookup paths that go into the exception.
        localLogger.info("License not verified!");
        localLogger.fatal("The following locations were scanned for license");
        final File[] locations = lManager.getLicenseLocations();
        for (File f : locations) {
          localLogger.fatal("  " + f.getAbsolutePath());
        }
        throw new IllegalStateException("License not verified: " + paths);
      }
    }
  }


}
