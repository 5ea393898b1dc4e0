package com.garnolor.dqc.processor.bin;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.exception.FatalException;
import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.InvalidLicenseException;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.SystemHelper;
import com.garnolor.dqc.commons.version.VersionInfoFilter;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticationMethod;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.SecretServerMethod;
import com.garnolor.dqc.communication.auth.server.ServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.TrustServerMethod;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.bin.config.RuntimeOptions;
import com.garnolor.dqc.processor.engine.InvalidPluginConfigurationException;
import com.garnolor.dqc.processor.engine.InvalidRuntimeConfigException;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.processor.internal.management.SimpleManagementConsoleService;
import com.garnolor.dqc.processor.internal.runner.AbstractProcessorServer;
import com.garnolor.dqc.processor.internal.runner.ComposedRuntimeErrorReporter;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.Processor;
import com.garnolor.dqc.processor.internal.runner.XmlRuntimeErrorReporter;
import com.garnolor.dqc.processor.internal.runner.components.AbstractProcessHookAdapter;
import com.garnolor.dqc.processor.internal.runner.components.IRuntimeComponent;
import com.garnolor.dqc.processor.launch.LaunchValidator;
import com.garnolor.dqc.processor.monitoring.online.OnlineMonitoringServiceAdapter;
import com.garnolor.dqc.server.interfaces.services.ISimpleManagementConsole;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Command-line plan runner: runs one plan file with a runtime configuration and ends with an exit
 * code. The licence is checked before the plan is read.
 * <p>
 * Usage: {@code CifProcessor [-runtimeConfig=file] [-license=paths] [-params.NAME=VALUE ...]
 * [-statusFile=file] [-validate] [-server [-serverPort=port]] planFile}, or
 * {@code CifProcessor -commandFile=file}, or {@code CifProcessor -version}.
 */
public class CifProcessor {

    /**
     * Process exit codes returned by execute or used by main.
     */
    public static final int EXIT_CODE_OK = 0;
    /**
     * A finished run adds the processor's result code to this value: 17 with warnings, 18 with
     * errors.
     */
    public static final int EXIT_CODE_NOK_PADDING = 16;
    /**
     * The CPU count of the process cannot be brought within the licence; the process monitors
     * exit with the same code.
     */
    public static final int EXIT_CODE_LICENSE_VIOLATED = 17;
    /**
     * Used when the run cannot start or any throwable escapes execute.
     */
    public static final int EXIT_CODE_FATAL = 18;
    /**
     * 19: no valid licence, or the licence lacks Standalone and no IDE is connected. 20: a plugin
     * version check failed. 21: the command line is invalid.
     */
    public static final int EXIT_CODE_LICENSE = 19;
    public static final int EXIT_CODE_VERSIONS = 20;
    public static final int EXIT_CODE_USAGE = 21;

    /**
     * Application name under which the RPC server offers the running plan.
     */
    private static final String SERVER_APPLICATION_NAME = "batch";

    /**
     * How long the RPC server may take to stop once the run has ended.
     */
    private static final long SERVER_STOP_TIMEOUT_MS = 1000;

    /**
     * Always ends the JVM through System.exit, so this must not be called from code that has to
     * keep running.
     */
    public static void main(String[] args) {
        // Catching Throwable makes errors too end with EXIT_CODE_FATAL instead of the JVM's
        // default code.
        try {
            CifProcessor processor = new CifProcessor();

            int exitCode = processor.execute(args);
            System.exit(exitCode);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(EXIT_CODE_FATAL);
        }
    }

    /**
     * Returns an exit code instead of exiting, so it can be driven without ending the JVM.
     */
    public int execute(String[] args) throws Exception {
        PluginConfiguration cfg = PluginConfiguration.getInstance();
        IMessageResources ress = cfg.getMessageResources();
        // The logging configuration of the runtime configuration is not known yet; this logger
        // serves until it is read.
        ILogger logger = RuntimeConfigurationHelper.createLogger(null);

        // parseOptions returns a new instance and leaves its receiver untouched, so only the
        // returned value may be used.
        ProcessorArgumentsInfo argInfo = (ProcessorArgumentsInfo) new ProcessorArgumentsInfo().parseOptions(args);
        if (!argInfo.isValid()) {
            // A cause is present only when a command file could not be read. Its message is
            // appended after a space.
            String cause = argInfo.getErrorCause() != null ? (" " + argInfo.getErrorCause().getMessage()) : "";
            usage(ress, argInfo.getErrorMessage() + cause);
            return EXIT_CODE_USAGE;
        }

        RuntimeOptions opts = argInfo.getOptions();
        if (opts.isVersion()) {
            System.out.println(cfg.getPurityVersion());
            return EXIT_CODE_OK;
        }

        // The plans are the arguments left over after the options. Anything other than exactly
        // one, including none, is a usage error that reports the count.
        String[] plans = argInfo.getPlans();
        if (plans.length != 1) {
            usage(ress, ress.getMessage("processor.usage.onePlanFile", plans.length));
            return EXIT_CODE_USAGE;
        }
        File planFile = new File(plans[0]);

        RuntimeConfiguration rtc;
        try {
            // Without -runtimeConfig, null is passed to createConfiguration.
            File rtcFile = opts.getRuntimeConfigFileName() == null ? null : new File(opts.getRuntimeConfigFileName());
            rtc = RuntimeConfigurationHelper.createConfiguration(rtcFile);
        } catch (InvalidRuntimeConfigException e) {
            // The configuration could not be read, so this goes to the first logger.
            logger.fatal(ress.getMessage("processor.errors.runtimeConfig", opts.getRuntimeConfigFileName()), e);
            return EXIT_CODE_FATAL;
        }
        // The reporters below are created after this line so that they write to the configured
        // logger.
        logger = RuntimeConfigurationHelper.createLogger(rtc);

        IRuntimeErrorsReporter loggerReporter = new LoggerRuntimeErrorReporter(logger);
        IRuntimeErrorsReporter reporter = loggerReporter;
        // With a status file, every reported error goes to the file as well as to the log.
        if (opts.getRuntimeErrorsOutFileName() != null) {
            // The status file records the plan path, the start time and the raw arguments.
            reporter = new ComposedRuntimeErrorReporter(new IRuntimeErrorsReporter[] {loggerReporter,
                    new XmlRuntimeErrorReporter(opts.getRuntimeErrorsOutFileName(), logger, planFile.getPath(), new Date(), args)});
        }

        try {
            return run(opts, rtc, planFile, cfg, ress, logger, reporter);
        } finally {
            // Writes the status file, also when the run ended before the plan was started.
            reporter.stop();
        }
    }

    private int run(RuntimeOptions opts, RuntimeConfiguration rtc, File planFile, PluginConfiguration cfg,
            IMessageResources ress, ILogger logger, IRuntimeErrorsReporter reporter) throws Exception {
        // An explicit -license wins over the licence path of the runtime configuration; the
        // default licence locations are searched as well.
        String licensePaths = opts.getLicense() != null ? opts.getLicense() : rtc.getLicensePath();
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, cfg.getPurityVersion(), true,
                FilesystemUtils.splitAsFiles(licensePaths));
        LicenseManager licenseManager = CoreLicenseManagerProvider.getDefaultInstance();
        // The returned text becomes the detail of the report when there is no effective licence.
        String licenseError = licenseManager.printLicenseStatus(logger, ress);
        EffectiveLicense lic = licenseManager.getEffectiveLicense();
        if (lic == null) {
            reporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "processor.license.not_verified", new Object[0], licenseError);
            return EXIT_CODE_LICENSE;
        }

        // Without the Standalone option the plan may run only while the launching IDE is
        // connected; the processor then keeps checking that connection.
        boolean standalone = lic.allowsOption(LicenseOption.OPTION_STANDALONE);
        // The IDE is asked only when Standalone is missing.
        if (!standalone && !isGuiConnected()) {
            logger.fatal(ress.getMessage("processor.license.not_verified"));
            logger.fatal(new LicenseManager.Failure("processor.license.standaloneNotLicensed", null).getWritableForm(ress));
            reporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "processor.license.standaloneNotLicensed", new Object[0], (String) null);
            return EXIT_CODE_LICENSE;
        }

        // The first check covers the plugins themselves. The second filters them by the licensed
        // version. Either failure gives EXIT_CODE_VERSIONS.
        if (!cfg.checkPluginVersions(reporter)) {
            return EXIT_CODE_VERSIONS;
        }
        if (!cfg.checkPluginVersions(new VersionInfoFilter(lic.getVersion().toShortVersionString()), reporter)) {
            return EXIT_CODE_VERSIONS;
        }

        // The CPU limit is enforced before the configuration is validated and the plan is built.
        if (!ensureCpuCount(lic.getCpuCount(), ress, logger)) {
            logger.fatal(ress.getMessage("processor.errors.cpuAffinity"));
            return EXIT_CODE_LICENSE_VIOLATED;
        }

        // Every problem of the runtime configuration is reported before the run is refused.
        if (!rtc.validate(reporter)) {
            logger.fatal(ress.getMessage("processor.errors.runtimeConfig", opts.getRuntimeConfigFileName()));
            return EXIT_CODE_FATAL;
        }

        // The licence and plugin exceptions must stay caught before the general Exception, or they
        // would become EXIT_CODE_FATAL.
        IModel model;
        try {
            model = ProcessorEngine.INSTANCE.getCreator()
                    .withRuntimeConfig(rtc)
                    .withLaunchSupport(new DefaultLaunchSupport())
                    .withPlan(planFile)
                    .withParams(opts.getParams())
                    .create();
        } catch (InvalidLicenseException e) {
            logger.fatal(e.getMessage());
            return EXIT_CODE_LICENSE;
        } catch (InvalidPluginConfigurationException e) {
            logger.fatal(e.getMessage());
            return EXIT_CODE_VERSIONS;
        } catch (Exception e) {
            logger.fatal(ress.getMessage("processor.errors.invalidPlan", planFile.getPath()), e);
            reporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "processor.errors.invalidPlan", new Object[] {planFile.getPath()}, e);
            return EXIT_CODE_FATAL;
        }

        // -validate stops here: no processor, no components and no server are created.
        if (opts.isValidate()) {
            return validateModel(model, ress, logger);
        }

        Processor processor = new Processor(model, rtc.getParallelismLevel(), lic.getRecordLimit(), lic.getCpuCount(),
                !standalone, logger, logger, reporter, ress);

        INamingContainer nc = new NamingContainerImpl();
        // Components add their services to nc before the server is built, because the server
        // publishes nc.
        for (IRuntimeComponent component : rtc.getRuntimeComponents()) {
            component.setInfo(planFile.getPath());
            component.selfRegister(processor);
            component.registerAdditionalServices(nc);
        }

        IServerNode serverNode = null;
        if (opts.isServer()) {
            SimpleManagementConsoleService managementConsole = new SimpleManagementConsoleService();
            MonitoringHook monitoring = new MonitoringHook();
            // Both hooks are added before the run, so customizeMonitoring reaches MonitoringHook
            // when the processor sets up monitoring.
            processor.addHook(managementConsole);
            processor.addHook(monitoring);
            ProcessorServer server = new ProcessorServer(processor, logger, ress, opts.getServerport(), nc, monitoring, managementConsole);
            try {
                // A null authenticode makes the server trust every client, as createAuthenticator
                // shows.
                serverNode = server.startServer(rtc.getAuthenticode(), planFile.getName(), model,
                        model.getModelContext().getFileSystem(), SERVER_APPLICATION_NAME);
            } catch (FatalException e) {
                logger.fatal(ress.getMessage("processor.errors.server", opts.getServerport()), e);
                return EXIT_CODE_FATAL;
            }
            // A null node means the port is taken.
            if (serverNode == null) {
                logger.fatal(ress.getMessage("processor.errors.server", opts.getServerport()));
                return EXIT_CODE_FATAL;
            }
        }

        // The server is stopped even if the run throws. A failed stop is only logged, so it never
        // replaces the run's exit code or exception.
        try {
            return toExitCode(processor.run());
        } finally {
            if (serverNode != null) {
                try {
                    serverNode.stop(SERVER_STOP_TIMEOUT_MS);
                } catch (Exception e) {
                    logger.warn(ress.getMessage("processor.errors.serverStop"), e);
                }
            }
        }
    }

    /**
     * Only reports the model's messages; nothing runs. Errors and warnings map to exit codes as
     * for a run.
     */
    private static int validateModel(IModel model, IMessageResources ress, ILogger logger) {
        // Messages are printed before the exit code is chosen, so the log shows why it is not 0.
        ModelMessages mm = model.validate();
        mm.printMessages(ress, logger);
        if (mm.isFatal()) {
            return toExitCode(Processor.RES_CODE_ERROR);
        }
        // Any severity above INFO that is not fatal counts as a warning.
        if (mm.getHighestSeverity() != Severity.INFO) {
            return toExitCode(Processor.RES_CODE_WARN);
        }
        return toExitCode(Processor.RES_CODE_OK);
    }

    /**
     * RES_CODE_OK gives 0; warnings and errors are padded, e.g. RES_CODE_ERROR gives 18.
     */
    private static int toExitCode(int resultCode) {
        if (resultCode == Processor.RES_CODE_OK) {
            return EXIT_CODE_OK;
        }
        return EXIT_CODE_NOK_PADDING + resultCode;
    }

    /**
     * A null message prints only the general usage text.
     */
    private static void usage(IMessageResources ress, String errMsg) {
        if (errMsg != null) {
            System.err.println(ress.getMessage("processor.usage.argumentError") + errMsg);
        }
        System.err.println(ress.getMessage("processor.usage"));
    }

    /**
     * Returns {@code true} while the IDE that launched this process is connected and confirms the
     * launch. Asked anew on every call, so a closed IDE is noticed.
     */
    public static boolean isGuiConnected() {
        return LaunchValidator.check();
    }

    /**
     * Reduces the CPU affinity of this process to at most {@code cpuCount} CPUs. A count of zero or
     * less means no limit.
     *
     * @return {@code true} when the process uses no more CPUs than allowed
     */
    public static boolean ensureCpuCount(int cpuCount, IMessageResources res, ILogger logger) {
        if (cpuCount <= 0) {
            return true;
        }
        try {
            NativePlatform platform = NativePlatform.INSTANCE;
            // The affinity of this process, before any change.
            CpuAffinityInfo affinity = platform.getCpuAffinity();
            // Counted as CpuAffinityMonitor counts, so a process that passes here also passes the
            // monitor.
            if (Math.min(affinity.getCpuCount(), SystemHelper.getNumberOfProcessors()) <= cpuCount) {
                return true;
            }
            // Example: a mask of 8 CPUs on an 8-processor machine with a licence of 4 is reduced
            // to 4, and min(4, 8) <= 4 passes.
            affinity.reduceTo(cpuCount);
            // An impossible mask is refused before the process affinity is changed.
            if (!platform.isCpuAffinityPossible(affinity)) {
                logger.fatal(res.getMessage("processor.errors.cpuAffinityImpossible", cpuCount, affinity.getMaskAsHex()));
                return false;
            }
            // The returned affinity is counted again the same way, so only the affinity actually
            // set decides the result.
            CpuAffinityInfo result = platform.setCpuAffinity(affinity);
            logger.info(res.getMessage("processor.info.cpuAffinity", result.getCpuCount(), result.getMaskAsHex()));
            return Math.min(result.getCpuCount(), SystemHelper.getNumberOfProcessors()) <= cpuCount;
        } catch (PlatformException e) {
            logger.fatal(res.getMessage("processor.errors.cpuAffinityImpossible", cpuCount, ExceptionUtil.getExceptionMessage(e)), e);
            return false;
        }
    }

    /**
     * Parsed command line of a command-line tool, or the reason why it could not be parsed.
     * Subclasses parse into themselves or into a new instance.
     */
    public static abstract class ArgumentsInfo {

        /**
         * Stays true unless parsing sets it to false.
         */
        private boolean valid = true;
        private String errorMessage;
        private Throwable errorCause;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public Throwable getErrorCause() {
            return errorCause;
        }

        public void setErrorCause(Throwable errorCause) {
            this.errorCause = errorCause;
        }

        /**
         * Parses the command line.
         *
         * @param args command-line arguments
         * @return the parsed command line, this instance or a new one
         */
        protected abstract ArgumentsInfo parseOptions(String[] args);

        /**
         * Reads the arguments from a command file, one argument per line (blank lines are
         * skipped, surrounding spaces removed), and parses them with {@link #parseOptions(String[])}.
         *
         * @param file command file in UTF-8
         * @return the result of parseOptions
         * @throws Exception when the file cannot be read
         */
        protected ArgumentsInfo readCommandFile(String file) throws Exception {
            List<String> args = new ArrayList<>();
            // Lines are not split at spaces, so "-params.X=a b" stays one argument.
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                String arg = StringUtil.trimToNull(line);
                if (arg != null) {
                    args.add(arg);
                }
            }
            return parseOptions(args.toArray(new String[args.size()]));
        }
    }

    /**
     * Command line of the processor: the options and the plan files left after them.
     */
    private static final class ProcessorArgumentsInfo extends ArgumentsInfo {

        private final RuntimeOptions options = new RuntimeOptions();
        private String[] plans = new String[0];

        public RuntimeOptions getOptions() {
            return options;
        }

        public String[] getPlans() {
            return plans;
        }

        @Override
        protected ArgumentsInfo parseOptions(String[] args) {
            // Parsing into a new instance leaves the receiver unchanged, so one instance can parse
            // repeatedly.
            ProcessorArgumentsInfo argInfo = new ProcessorArgumentsInfo();
            try {
                // Getopt fills the options and returns the remaining arguments as plans.
                argInfo.plans = Getopt.getopt(args, argInfo.getOptions());
            } catch (GetoptException e) {
                argInfo.setErrorMessage(e.getMessage());
                argInfo.setValid(false);
                return argInfo;
            }

            String commandFile = argInfo.getOptions().getCommandFile();
            if (commandFile == null) {
                return argInfo;
            }
            // The command file must be the whole command line: "-commandFile=f" or
            // "-commandFile f".
            if (!(args.length == 1 || (args.length == 2 && args[0].replaceFirst("^--?", "").equals("commandFile")))) {
                argInfo.setErrorMessage(PluginConfiguration.getInstance().getMessageResources().getMessage("processor.usage.commandFileAlone"));
                argInfo.setValid(false);
                return argInfo;
            }
            try {
                // The result is built only from the file, so options given next to -commandFile
                // are not kept.
                return readCommandFile(commandFile);
            } catch (Exception e) {
                argInfo.setErrorMessage(PluginConfiguration.getInstance().getMessageResources().getMessage("processor.usage.commandFileError", commandFile));
                argInfo.setErrorCause(e);
                argInfo.setValid(false);
                return argInfo;
            }
        }
    }

    /**
     * Keeps the monitoring of the run, so the RPC server can offer its counters.
     */
    public static class MonitoringHook extends AbstractProcessHookAdapter implements AbstractProcessorServer.IMonitoringProvider {

        private OnlineMonitoringServiceAdapter monitoringService;

        @Override
        public void customizeMonitoring(MonitoringRuntimeRepository monitoring) {
            // The processor calls this when it sets up monitoring. Until then getMonitoring
            // returns null.
            this.monitoringService = new OnlineMonitoringServiceAdapter(monitoring);
        }

        /**
         * Null until the processor has set up the monitoring of the run.
         */
        @Override
        public OnlineMonitoringServiceAdapter getMonitoring() {
            return monitoringService;
        }
    }

    /**
     * RPC server of a running plan (option -server): besides the services of
     * {@link AbstractProcessorServer} it offers the {@link ISimpleManagementConsole}.
     */
    public static class ProcessorServer extends AbstractProcessorServer {

        private final SimpleManagementConsoleService managementConsole;

        public ProcessorServer(IProcessor processor, ILogger parentLogger, IMessageResources ress, int port,
                INamingContainer nc, IMonitoringProvider monitoringProvider, SimpleManagementConsoleService managementConsole) {
            super(processor, parentLogger, ress, port, nc, monitoringProvider);
            this.managementConsole = managementConsole;
        }

        @Override
        protected void registerServices(INamingContainer nc) {
            // Only the console is added here. The other services come from
            // AbstractProcessorServer.
            nc.registerService(ISimpleManagementConsole.class, managementConsole);
        }

        /**
         * With an authenticode, clients must present it as shared secret; without one every
         * client is trusted.
         */
        @Override
        protected IServerAuthenticator createAuthenticator(String authenticode) {
            IServerAuthenticationMethod method;
            if (authenticode == null) {
                method = new TrustServerMethod();
            } else {
                SecretServerMethod ssm = new SecretServerMethod();
                // Every client that presents the secret gets this same identity.
                ssm.setIdentity(new BaseIdentity("processor", new String[0]));
                ssm.setSecret(authenticode);
                method = ssm;
            }
            ServerAuthenticator auth = new ServerAuthenticator();
            auth.setMethods(new IServerAuthenticationMethod[] {method});
            return auth;
        }

        @Override
        protected String getAuthenticode(String authenticode) {
            // The authenticode is passed on unchanged.
            return authenticode;
        }
    }
}
