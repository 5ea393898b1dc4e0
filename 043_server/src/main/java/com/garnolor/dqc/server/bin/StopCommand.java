/*
 * Implements the "stop" console command, which looks up the management service over the RPC
 * connection and asks it to shut down within OnlineCtl.CONNECTION_TIMEOUT. The command returns 18
 * when the service cannot be found and 0 otherwise. The arguments are never read.
 */
package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.server.interfaces.services.IManagementService;

/**
 * Class for generic abstract command execution in online ctl command line
 */
public class StopCommand implements IOnlineCtlCommand {

    private final IMessageResources res;

    public StopCommand(IMessageResources res) {
        this.res = res;
    }

    public String getName() {
        return "stop";
    }

    public String getArgumentHint() {
        return null;
    }

    public String getUsage() {
        return "online.console.stop.usage";
    }

    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    public int execute(ILogger logger, IRpcConnection connection, String[] args) throws IllegalCommandSyntaxException, Exception {
        // 1.) look up the management service
        final IManagementService svc = connection.lookup(IManagementService.class);

        // A null lookup result yields 18, a different code from the 17 that the password command
        // returns.
        if (svc == null) {
            logger.fatal(res.getMessage("online.console.managementServiceNotFound"));
            return 18;
        }

        // A CommunicationException from shutdown is swallowed, so the command still returns 0; any
        // other exception propagates to the caller.
        try {
            svc.shutdown(OnlineCtl.CONNECTION_TIMEOUT);
        } catch (CommunicationException e) {
            // communication errors during shutdown are ignored
        }

        return 0;
    }

}
