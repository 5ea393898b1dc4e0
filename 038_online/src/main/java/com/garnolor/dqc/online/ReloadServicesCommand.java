/*
 * Implements the "reloadServices" console command. It looks up IServerOnlineService over the RPC
 * connection and asks the server to reload its services. It then logs every returned message
 * together with an added success note and maps the outcome to an exit code: 0, 16 or 18.
 */
package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.server.bin.IOnlineCtlCommand;
import com.garnolor.dqc.server.bin.IllegalCommandSyntaxException;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessage;
import com.garnolor.dqc.server.interfaces.services.IRemoteVersionedFileSystemService;
import com.garnolor.dqc.server.interfaces.services.IServerOnlineService;

import java.rmi.RemoteException;

public class ReloadServicesCommand implements IOnlineCtlCommand{

    /**
     * Turns the message keys used by this command and by the returned messages into text.
     */
    private final IMessageResources res;

    public ReloadServicesCommand(IMessageResources res) {
        this.res = res;
    }

    @Override
    public String getName() {
        return "reloadServices";
    }

    @Override
    public String getArgumentHint() {
        return null;
    }

    @Override
    public String getUsage() {
        // Returns a message key, not text; the caller is expected to resolve it.
        return "online.console.reloadServices.usage";
    }

    @Override
    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    @Override
    public int execute(ILogger logger, IRpcConnection connection, String[] args) throws IllegalCommandSyntaxException, Exception {
        IServerOnlineService svc = connection.lookup(IServerOnlineService.class);
        if (svc == null) {
            logger.fatal(res.getMessage("online.console.onlineServiceNotFound"));
            // Exit code 18 means the server has no online service to call.
            return 18;
        }
        try {
            IRemoteVersionedFileSystemService.FileSystemRefreshStatus result = svc.reloadServices();
            // The success note is added to the returned messages, so it is logged with them even
            // when the status reports failure.
            result.getMessages().addMessage(Severity.INFO, "online.console.reloadServices.success", new Object[0]);
            for (FileSystemMessage msg : result.getMessages().getMessages()) {
                msg.logMessage(logger, res);
            }
            // Exit code 0 when the server reports success, and 16 when its messages were fatal.
            return result.getStatus() ? 0 : 16;
        } catch (RemoteException ex) {
            // Logs the cause's message, or the exception's own when it has no cause, such as a
            // CommunicationException from a lost connection.
            logger.fatal((ex.getCause() != null ? ex.getCause() : ex).getMessage());
            // The exception is rethrown after it is logged, so the caller still sees the failure.
            throw ex;
        }
    }
    
}
