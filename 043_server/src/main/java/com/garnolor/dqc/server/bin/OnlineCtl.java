package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.bin.CommandUsageFormater;
import com.garnolor.dqc.commons.exception.FatalException;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.Slf4jLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.communication.auth.client.OneTimePasswordProvider;
import com.garnolor.dqc.communication.auth.client.PasswordClientMethod;
import com.garnolor.dqc.communication.auth.client.SecretClientMethod;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.processor.bin.CifProcessor;
import com.garnolor.dqc.processor.internal.management.CpuAffinityMonitor;
import com.garnolor.dqc.processor.internal.management.DevelopmentProcessMonitor;
import com.garnolor.dqc.server.logging.SemanticLoggerAdapter;
import com.garnolor.dqc.server.runtime.IServerRuntime;
import com.garnolor.dqc.server.runtime.ServerRuntimeImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entry point of the online console. It starts a server, or it connects to a running server and
 * runs one registered command against it. Exit codes: 0 success, 17 CPU affinity failure, 18
 * runtime or communication failure, 21 bad usage.
 */
public class OnlineCtl {
    /**
     * Timeout used when stopping the client node.
     */
    public static long CONNECTION_TIMEOUT = 3000;

    /**
     * The registered console commands.
     */
    private static Map<String, IOnlineCtlCommand> registeredCommands = new TreeMap<String, IOnlineCtlCommand>();

    /**
     * The registered command aliases.
     */
    private static Map<String, String> commandAliases = new HashMap<String ,String> ();

    /**
     * Interceptors.
     */
    protected final Collection<IOnlineCtlInterceptor> interceptors = new ArrayList<IOnlineCtlInterceptor>();

    private final IMessageResources res = PluginConfiguration.getInstance().getMessageResources();
    private CommandLineOptions options;

    private final ILogger localLogger;

    protected IServerRuntime serverRuntime;

    protected OnlineCtlLicenceProvider licenceProvider;

    /**
     * Constructs instance of self.
     */
    public OnlineCtl() {
        this(null);
    }

    public OnlineCtl(final ILogger logger) {
        // When no logger is given, a SemanticLoggerAdapter is used, so localLogger is never null.
        localLogger = logger != null ? logger : new SemanticLoggerAdapter();
    }

    /**
     * Registers a new command with the console.
     * @param command command to register
     */
    public static void registerCommand(IOnlineCtlCommand command) {
        registeredCommands.put(command.getName().toLowerCase(), command);
    }

    /**
     * Registers a new command alias.
     * Command with the alias can be later executed
     * using the alias as a a substitution for original name.
     * @param alias alias to add
     * @param command command to alias
     */
    public static void registerCommandAlias(String alias, String command) {
        // An alias maps to a target name and is resolved once. Its target must itself be a
        // registered command name, because aliases of aliases are not followed.
        commandAliases.put(alias.toLowerCase(), command.toLowerCase());
    }

    /**
     * Application main function.
     * @param args command line arguments
     */
    public static void main(String[] args) {
        try {
            OnlineCtl app = new OnlineCtl();
            int exitCode = app.run(args);

            // Exit code 0 returns normally instead of calling System.exit, which lets a started
            // server keep running on its own threads.
            if (exitCode != 0) {
                System.exit(exitCode);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(CifProcessor.EXIT_CODE_FATAL);
        }
    }

    /**
     * Runs a command from command line.
     * @param args command line arguments
     * @return return code
     */
    public int run(String[] args) {
        OnlineArgumentsInfo argumentInfo = new OnlineArgumentsInfo();
        argumentInfo = (OnlineArgumentsInfo) argumentInfo.parseOptions(args);



        if (!argumentInfo.isValid()) {
            String cause = argumentInfo.getErrorCause() != null ? (" " + argumentInfo.getErrorCause().getMessage()) : "";
            localLogger.fatal(argumentInfo.getErrorMessage() + cause);

            printUsage();
            return CifProcessor.EXIT_CODE_USAGE;
        }

        options = argumentInfo.getOptions();
        String[] cmds = argumentInfo.getCommands();
        // An empty command list, for example options with no command word, is treated as a usage
        // error.
        if (cmds.length < 1) {
            printUsage();
            return CifProcessor.EXIT_CODE_USAGE;
        }

        String command = cmds[0].toLowerCase();

        // server startup
        if ("start".equals(command)) {
            // "start" followed by extra words does not start the server. It falls through to the
            // registered-command lookup and, unless a command named "start" is registered, ends as
            // an invalid command.
            if (cmds.length == 1) {
                try {
                    localLogger.info(res.getMessage("online.console.startingServer", options.getHostname()));

                    return startServer();
                } catch (Exception e) {
                    localLogger.fatal(e.toString(), e);
                    return CifProcessor.EXIT_CODE_FATAL;
                }
            }
        }
        else if ("password".equals(command)) {
            try {
                // "password" runs locally with a null connection, so the command must not use the
                // connection. If no command named "password" is registered, the null lookup result
                // is caught below and the run ends with code 18.
                IOnlineCtlCommand onlineCommand = registeredCommands.get(command);
                return onlineCommand.execute(localLogger, null, ArrayUtil.subArray(cmds, 1));
            } catch (IllegalCommandSyntaxException e) {
                localLogger.fatal(e.getMessage());
                return CifProcessor.EXIT_CODE_USAGE;
            } catch (Exception e) {
                localLogger.fatal(e.toString(), e);
                return CifProcessor.EXIT_CODE_FATAL;
            }
        }

        // commands communicating with DQC server instance
        if (commandAliases.containsKey(command)) {
            command = commandAliases.get(command);
        }

        // commands communicating with DQC server instance
        IOnlineCtlCommand onlineCommand = registeredCommands.get(command);
        if (onlineCommand == null) {
            localLogger.info(res.getMessage("online.console.invalidCommands", ArrayUtil.toString(cmds)));
            printUsage();
            return CifProcessor.EXIT_CODE_USAGE;
        }

        // Without a config file, an explicit nonzero port is required, because the port can only
        // be read from the config file.
        if (getConfigFile() == null && options.getPort() == 0) {
            localLogger.fatal(res.getMessage("online.console.missingCommunicationPort"));
            printUsage();
            return CifProcessor.EXIT_CODE_USAGE;
        }


        try {
            // This may replace the port with the one read from the config file, so the port is
            // checked again after the call.
            options.extractCommunicationPort(localLogger);
            if (options.getPort() <= 0) {
                localLogger.fatal(res.getMessage("online.console.invalidCommunicationPort", options.getPort()));
                return CifProcessor.EXIT_CODE_USAGE;
            }
        } catch (FileNotFoundException e) {
            localLogger.fatal(res.getMessage("online.console.fileNotFound", getConfigFile()));
            return CifProcessor.EXIT_CODE_USAGE;
        } catch (Exception e) {
            localLogger.fatal(res.getMessage("online.console.cannotExtractCommunicationPort", e.toString()));
            return CifProcessor.EXIT_CODE_USAGE;
        }

        IClientNode clientNode = setupClientNode();

        try {
            localLogger.info(res.getMessage("online.console.executingCommand", cmds[0], options.getHostname(), String.valueOf(options.getPort())));

            // The connection is created inside the try block, so a failed connect still reaches
            // the finally block and stops the client node.
            IRpcConnection connection = clientNode.createRpcConection(options.getHostname(), options.getPort());
            return onlineCommand.execute(localLogger, connection, ArrayUtil.subArray(cmds, 1));
        } catch (CommunicationException e) {
            localLogger.fatal(res.getMessage("online.console.connectionError", String.valueOf(options.getPort()), e.getMessage()));
            return CifProcessor.EXIT_CODE_FATAL;
        } catch (IllegalCommandSyntaxException e) {
            localLogger.fatal(e.getMessage());
            printUsage(onlineCommand);
            return CifProcessor.EXIT_CODE_USAGE;
        } catch (RemoteException e) {
            localLogger.fatal(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            return CifProcessor.EXIT_CODE_FATAL;
        } catch (Exception e) {
            localLogger.fatal(e.toString(), e);
            return CifProcessor.EXIT_CODE_FATAL;
        } finally {
            // stop the client node
            try {
                // A return from this finally block replaces any return code from above, so a
                // failed stop always ends with code 18.
                clientNode.stop(CONNECTION_TIMEOUT);
            } catch (RemoteException e) {
                localLogger.fatal(res.getMessage("online.console.error"), e);
                return CifProcessor.EXIT_CODE_FATAL;
            }
        }
    }


    private IClientNode setupClientNode() {
        // let's prepare Communication framework - Client node
        IClientNode clientNode = new ClientNodeImpl(null, new CommunicationLoggerAdapter(new Slf4jLogger()));

        // setup client communication settings
        // two authentication methods are supported, one is based on shared secret and the other is based on username and password
        if (options.getSecret() != null) {
            // create security method, that uses shared secret
            SecretClientMethod sm = new SecretClientMethod();
            sm.setSecret(options.getSecret());    // set the secret

            // add method to client node
            clientNode.addAuthenticationMethod(sm);
        }
        // create security method, that uses username and password
        String password = SecureUtils.decryptString(options.getPassword());
        OneTimePasswordProvider pp = new OneTimePasswordProvider(options.getUsername(), password);
        PasswordClientMethod pm = new PasswordClientMethod(pp);
        clientNode.addAuthenticationMethod(pm);
        return clientNode;
    }

    /**
     * Starts DQC server with given configuration.
     * @return return code, 0 for success, other value for error
     * @throws Exception
     */
    protected int startServer() throws Exception {
        // The server can only start from a config file, and a missing one is a usage error (21).
        if (getConfigFile() == null) {
            localLogger.fatal(res.getMessage("online.console.missingConfigFile"));
            return CifProcessor.EXIT_CODE_USAGE;  // no config file given
        }

        // retrieve licence
        initLicenceProvider();
        LicenseSetup licSetup = setupLicense();
        // An invalid license skips every start step, and its own exit code is returned unchanged.
        if (licSetup.isValid()) {
            // A license without the standalone option starts the development process monitor
            // first.
            if(!licSetup.getLicense().allowsOption(LicenseOption.OPTION_STANDALONE)) {
                prepareDevelopmentProcessMonitor().start(localLogger);
            }

            // The CPU check runs for every license, and its failure gives code 17. The affinity
            // monitor starts only when the license sets a positive CPU count.
            if (!CifProcessor.ensureCpuCount(licSetup.getLicense().getCpuCount(), res, localLogger)) {
                localLogger.fatal(res.getMessage("processor.errors.cpuAffinity"));
                return 17;
            }
            if (licSetup.getLicense().getCpuCount() > 0) {
                prepareCpuAffinityMonitor(licSetup).start(localLogger);
            }

            try {
                prepareServerRuntime();
                // startServer returns 0 once the server has started. The server keeps running
                // afterwards, which is why main does not exit on code 0.
                serverRuntime.startServer(new File(getConfigFile()));
                return 0;
            } catch (FatalException e){
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                // The localized reason comes from the exception's message key and arguments, and
                // is printed after the raw message in a framed block together with the stack
                // trace.
                String reasonMessage = res.getMessage(e.getMessageKey(), e.getMessageArgs());
                pw.println(e.getMessage());
                pw.println("********** " + res.getMessage("online.console.serverStartFailed") + " **********");
                pw.println(res.getMessage("online.console.errorReason", reasonMessage));
                if (e.getLocation() != null) {
                    pw.println(res.getMessage("online.console.errorLocation", e.getLocation()));
                }
                pw.println(res.getMessage("online.console.errorDetail"));
                e.printStackTrace(pw);
                pw.println("********************************************");
                localLogger.fatal(sw.toString());
                return CifProcessor.EXIT_CODE_FATAL;
            }
        }
        return licSetup.getExitCode();
    }

    /**
     * Retrieves DQC server configuration file.
     * @return configuration file
     */
    protected String getConfigFile() {
        return options.getConfigFile();
    }

    /**
     * Gets and configures new DQC server runtime instance.
     */
    protected void prepareServerRuntime() {
        serverRuntime = new ServerRuntimeImpl();
        // Interceptors run in the order they were added, on the new runtime and before it starts.
        for (IOnlineCtlInterceptor interceptor : interceptors) {
            interceptor.inject(serverRuntime);
        }
    }

    /**
     * Gets new DQC development process monitor instance.
     *
     * @return development process monitor
     */
    protected DevelopmentProcessMonitor prepareDevelopmentProcessMonitor() {
        return new DevelopmentProcessMonitor();
    }

    /**
     * Gets and configures new Cpu affinity monitor instance.
     *
     * @param licSetup setup containing licence
     *
     * @return cpu affinity monitor configured with cpu count
     */
    protected CpuAffinityMonitor prepareCpuAffinityMonitor(LicenseSetup licSetup) {
        return new CpuAffinityMonitor(licSetup.getLicense().getCpuCount());
    }

    /**
     * Gets and configures new licence provider
     */
    protected void initLicenceProvider() {
        licenceProvider = new OnlineCtlLicenceProvider(localLogger, options.getLicense());
    }

    /**
     * Load and process license.
     *
     * @return valid license and exit code, exit code is 0 for success, other value for failure
     */
    protected LicenseSetup setupLicense() {
        return this.licenceProvider.setupLicence();
    }

    /**
     * Returns the server runtime.
     *
     * @return the server runtime
     */
    public IServerRuntime getServerRuntime() {
        return serverRuntime;
    }


    /**
     * Prints one usage line for a single command, for example "Usage: status", with the argument
     * hint added when the command has one.
     */
    private void printUsage(IOnlineCtlCommand command) {
        StringBuilder sb = new StringBuilder();
        sb.append("Usage: ");
        sb.append(command.getName());

        // we have to append command hint
        if (command.getArgumentHint() != null) {
            sb.append(" ").append(command.getArgumentHint());
        }

        System.out.println(sb.toString());
    }

    private void printUsage() {
        CommandUsageFormater u = new CommandUsageFormater();
        u.setUsageLine(res.getMessage("online.console.usage", OnlineCtl.class.getName()));
        u.setOptionsLabel(res.getMessage("online.console.usage.options.label"));
        // Each option line has the form "name;description". A line without a semicolon makes
        // indexOf return -1, and substring then throws.
        for (String opt : res.getMessage("online.console.usage.options.list").split("\n")) {
            int p = opt.indexOf(';');
            u.addOption(opt.substring(0, p), opt.substring(p + 1));
        }

        String startCommandUsage = res.getMessage("online.console.start.usage");
        String basicCommandsLabel = res.getMessage("online.console.usage.basicCommands");
        // "start" is handled inside run and is not registered, so it is added to the listing by
        // hand.
        u.addCommand("start", null, startCommandUsage, basicCommandsLabel);

        for (IOnlineCtlCommand command: registeredCommands.values()) {
            String usage = res.getMessage(command.getUsage());
            String category = res.getMessage(command.getCategory());
            u.addCommand(command.getName(), command.getArgumentHint(), usage, category);
        }
        System.out.print(u.render());
    }

    /**
     * Adds an interceptor to current console.
     *
     * @param interceptor the interceptor to add
     */
    public void addInterceptor(IOnlineCtlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    protected CommandLineOptions getOptions() {
        return options;
    }

    /**
     * Online Ctl interceptor that can modify the server runtime.
     *
     */
    public static interface IOnlineCtlInterceptor {
        /**
         * Injects something into given server runtime.
         *
         * @param runtime the server runtime
         */
        public void inject(IServerRuntime runtime);
    }

}
