/*
 * A command-line client that connects over RPC to a management console service and runs one of
 * three commands: list the running steps of a service, or set or adjust the parallelism level of
 * one step. execute parses the arguments with Getopt into ManagementConsoleOptions and checks the
 * command name. runConsole then opens the connection, calls doit to dispatch the command and stops
 * the client node afterwards. Results become process exit codes: 0 on success, 17 when the service
 * can't be reached or the command returns false, 18 on an unexpected throwable, 21 on an argument
 * parsing error and 81 on an unknown or missing command.
 */
package com.garnolor.dqc.processor.management.bin;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.communication.auth.client.TrustClientMethod;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.processor.bin.config.ManagementConsoleOptions;
import com.garnolor.dqc.server.interfaces.services.ISimpleManagementConsole;
import com.garnolor.dqc.server.interfaces.to.StepRuntimeInfo;

import java.rmi.RemoteException;

/**
 * This class can set parallelism level to Processor service. Using RPC interface.
 *
 */
public class SimpleManagementConsole {

    /**
     * Base added to the failure codes defined here, so EXIT_CODE_INVALID_PARAMETERS is 81.
     */
    public static final int EXIT_CODE_NOK_PADDING = 80;

    /**
     * Invalid parameters specified.
     */
    private static final int EXIT_CODE_INVALID_PARAMETERS = EXIT_CODE_NOK_PADDING + 1;

    /**
     * The exit code from execute becomes the process exit status; only 0 prints the success
     * message.
     */
    public static void main(String[] args) {
        try {
            SimpleManagementConsole console = new SimpleManagementConsole();
            int exitCode = console.execute(args);
            if (exitCode == 0) {
                System.out.println("Finished successfully.");
            } else {
                System.out.println("Finished with an error or cannot complete the command.");
            }

            System.exit(exitCode);
        } catch (Throwable t) {
            t.printStackTrace();
            // Uses the same code 18 that runConsole returns for a throwable, so both failures look
            // alike to the caller.
            System.exit(18);
        }

    }

    private int execute(String[] args) {
        PluginConfiguration cfg = PluginConfiguration.getInstance();
        IMessageResources ress = cfg.getMessageResources();

        ManagementConsoleOptions options = new ManagementConsoleOptions();
        String[] fileNames;
        try {
            // Getopt fills the options object and returns the leftover non-option arguments.
            fileNames = Getopt.getopt(args, options);
        } catch (GetoptException e) {
            usage(ress, e.getMessage());
            // Code 21 marks an argument syntax error, as distinct from the 81 returned for an
            // invalid command.
            return 21;
        }

        if (!validateOptions(options)) {
            usage(ress, "Invalid parameters");
            return EXIT_CODE_INVALID_PARAMETERS;
        }

        return runConsole(options, fileNames);

    }

    private boolean validateOptions(ManagementConsoleOptions options) {
        // Only the command name is checked here; host, port, step id and level are passed on
        // unchecked.
        String cmd = options.getCommand();
        if (cmd == null || !(cmd.equals("adjust-parallelism-level")
                || cmd.equals("list-steps")
                || cmd.equals("set-parallelism-level"))) {
            return false;
        }

        return true;
    }

    private int runConsole(ManagementConsoleOptions options, String[] fileNames) {
        try {
            IClientNode clientNode = null;
            try {
                // The client node is created with a null naming container, and TrustClientMethod
                // is registered as its authentication method before the connection is created.
                clientNode = new ClientNodeImpl(null, new CommunicationLoggerAdapter(new StdOutLogger(false)));
                TrustClientMethod sm = new TrustClientMethod();
                clientNode.addAuthenticationMethod(sm);

                ISimpleManagementConsole smc = null;
                try {
                    IRpcConnection connection = clientNode.createRpcConection(options.getHost(), options.getPort());
                    // lookup can return null when the server does not export the interface; that
                    // case and a failed connection both exit with 17.
                    smc = connection.lookup(ISimpleManagementConsole.class);
                    if (smc == null) {
                        System.err.println("Unable to find management console at the server.");
                        return 17;
                    }
                } catch (CommunicationException e) {
                    System.err.println("Unable to establish connection.");
                    return 17;
                }

                boolean res = doit(smc, options);
                if (res) {
                    return 0;
                }

                // A command that the server answers with false also gives 17, so that code does
                // not tell a refused command from an unreachable server.
                return 17;
            } finally {
                // clientNode stays null only if its constructor threw, so this stops any node that
                // was created.
                if (clientNode != null) {
                    clientNode.stop(1000L);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return 18;
        }
    }

    /**
     * Dispatches on the command name; "adjust-parallelism-level" goes to adjustThreadCount with
     * the same four arguments as "set-parallelism-level". An unrecognized name yields false,
     * though validateOptions has already rejected such names.
     */
    private boolean doit(ISimpleManagementConsole smc, ManagementConsoleOptions options) throws RemoteException {
        if ("set-parallelism-level".equals(options.getCommand())) {
            return smc.setParallelismLevel(options.getServiceName(), options.getStepId(),
                    options.getParallelismLevel(), options.getComponentPath());
        } else if ("adjust-parallelism-level".equals(options.getCommand())) {
            return smc.adjustThreadCount(options.getServiceName(), options.getStepId(),
                    options.getParallelismLevel(), options.getComponentPath());
        } else if ("list-steps".equals(options.getCommand())) {
            return listSteps(smc, options);
        }

        return false;
    }

    private boolean listSteps(ISimpleManagementConsole smc, ManagementConsoleOptions options) throws RemoteException {
        // A null array counts as failure (exit 17); an empty array still succeeds and prints the
        // header and "Total: 0 step(s)".
        StepRuntimeInfo[] steps = smc.getSteps(options.getServiceName());
        if (steps == null) {
            System.out.println("No steps?");
            return false;
        }

        System.out.println("List of running steps:");
        System.out.println("----------------------");
        for (int i = 0; i < steps.length; i++) {
            StepRuntimeInfo step = steps[i];
            // Prints one line per step, for example "read1: threads: 4".
            System.out.println(step.getId() + ": "
                    + "threads: " + step.getCurrentThreadCount());
        }

        System.out.println("----------------------");
        System.out.println("Total: " + steps.length + " step(s)");

        return true;
    }

    /**
     * Prints the optional argument error, then the usage text looked up under the
     * "management.console.usage" message key.
     */
    private static void usage(IMessageResources ress, String errMsg) {
        if (errMsg != null) {
            System.err.println("argument error: " + errMsg);
        }

        System.err.println(ress.getMessage("management.console.usage"));
    }
}
