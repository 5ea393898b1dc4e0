/*
 * The console command "status" looks up the management service over the given RPC connection,
 * fetches the server status and logs it through a localized message, returning 0 on success or 18
 * when no service is found.
 */
package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.server.interfaces.services.IManagementService;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;

public class DisplayStatusCommand implements IOnlineCtlCommand {
    private final IMessageResources res;

    public DisplayStatusCommand(IMessageResources res) {
        this.res = res;
    }

    @Override
    public String getName() {
        return "status";
    }

    @Override
    public String getArgumentHint() {
        // A null hint means the usage line printed by OnlineCtl shows only the command name.
        return null;
    }

    @Override
    public String getUsage() {
        // Usage and category are message keys, not text; OnlineCtl.printUsage resolves them
        // through the message resources.
        return "online.console.status.usage";
    }

    @Override
    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    @Override
    public int execute(ILogger logger, IRpcConnection connection, String[] args) throws IllegalCommandSyntaxException, Exception {
        IManagementService svc;
        svc = connection.lookup(IManagementService.class);
        // A null lookup means the connection exposes no management service; OnlineCtl.run passes
        // 18 back unchanged as the exit code.
        if (svc == null) {
            logger.fatal(res.getMessage("online.console.managementServiceNotFound"));
            return 18;
        }
        try {
            ServerStatus status = svc.getServerStatus();
            // A CommunicationException while fetching or logging the status is passed on to the
            // caller, so the command does not report success without printing any status.
            logger.info(res.getMessage("online.console.serviceStatus", status));
        } catch (CommunicationException e) {
            // communication failed - let the caller report it
            throw e;
        }

        return 0;
    }
}
