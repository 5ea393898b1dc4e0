package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;

/**
 * Contract for commands run by the online console. The name is lower-cased when registered, and
 * the usage and category values are message keys, not literal text.
 */
public interface IOnlineCtlCommand {
    String getName();

    /**
     * Provides the minimal hint of command arguments
     * that should be printed after its name,
     * <code>null</code> if the command takes no arguments.
     *
     * @return arguments hint or <code>null</code>
     */
    String getArgumentHint();

    /**
     * Gets usage information for the command.
     * The result is printed as a help
     * by the online console main UI.
     *
     * @return usage information for command
     */
    String getUsage();

    /**
     * Gets a category label for the command.
     * The label is used to group the commands when printing
     * the online console usage information.
     *
     * @return category of the command
     */
    String getCategory();

    /**
     * Executes a command.
     *
     * @param args command arguments (without command name) as parsed by command shell
     * @return exit code, 0 indicates success
     */
    int execute(ILogger logger, IRpcConnection connection, String[] args) throws IllegalCommandSyntaxException, Exception;

}
