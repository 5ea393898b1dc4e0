package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessage;
import com.garnolor.dqc.server.interfaces.services.IRemoteVersionedFileSystemService;

import java.rmi.RemoteException;

/**
 * Class for generic abstract command execution in online ctl command line
 */
public class RefreshFilesystemCommand implements IOnlineCtlCommand {

    private final IMessageResources res;

    public RefreshFilesystemCommand(IMessageResources res) {
        this.res = res;
    }

    public String getName() {
        return "refresh";
    }

    public String getArgumentHint() {
        return null;
    }

    public String getUsage() {
        return "online.console.refresh.usage";
    }

    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    /**
     * Returns 17 when the service is missing or refresh is not allowed, 16 when the refresh
     * reports failure, and 0 on success.
     */
    public int execute(ILogger logger, IRpcConnection connection, String[] args) throws IllegalCommandSyntaxException, Exception {
        // 1.) look up the file system service
        final IRemoteVersionedFileSystemService svc = connection.lookup(IRemoteVersionedFileSystemService.class);

        if (svc == null) {
            logger.fatal(res.getMessage("online.console.onlineServiceNotFound"));
            return 17;
        }
        
        if  (!svc.isAllowedRefreshFileSystem()) {
            logger.fatal(res.getMessage("filesystem.refresh.notAuthorized"));
            return 17;
        }

        try {
            // Messages are logged whatever the status, so warnings from a successful refresh are
            // still shown.
            final IRemoteVersionedFileSystemService.FileSystemRefreshStatus result = svc.refreshFileSystem();

            // log the messages in logger
            for (FileSystemMessage msg : result.getMessages().getMessages()) {
                msg.logMessage(logger, res);
            }

            return result.getStatus() ? 0 : 16;
        } catch (RemoteException e) {
            // Logs the cause's message, or the exception's own when it has no cause, then rethrows
            // the original exception to the caller.
            logger.fatal((e.getCause() != null ? e.getCause() : e).getMessage());
            throw e;
        }
    }
}
