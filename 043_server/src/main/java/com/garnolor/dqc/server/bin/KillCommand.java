/*
 * The console command "kill" looks up the management service over the RPC connection and asks it
 * to force a shutdown, returning 0, or 18 when the service is missing.
 */
package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.server.interfaces.services.IManagementService;

public class KillCommand implements IOnlineCtlCommand {
    private final IMessageResources res;

    public KillCommand(IMessageResources res) {
        this.res = res;
    }

    @Override
    public String getName() {
        return "kill";
    }

    @Override
    public String getArgumentHint() {
        return null;
    }

    @Override
    public String getUsage() {
        return "online.console.kill.usage";
    }

    @Override
    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    @Override
    public int execute(ILogger logger, IRpcConnection connection, String[] args) throws IllegalCommandSyntaxException, Exception {
        IManagementService svc;
        // The args array is never read, so any extra words after the command name are accepted and
        // ignored.
        svc = connection.lookup(IManagementService.class);
        if (svc == null) {
            logger.fatal(res.getMessage("online.console.managementServiceNotFound"));
            return 18;
        }
        // A broken link while forcing shutdown is expected as the server goes down, so it still
        // counts as success and 0 is returned.
        try {
            svc.forceShutdown();
        } catch (CommunicationException e) {
            // stopping communication - ignore
        }

        return 0;
    }

}
