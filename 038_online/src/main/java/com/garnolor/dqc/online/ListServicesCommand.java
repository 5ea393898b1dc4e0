/*
 * Prints to standard output each application known to the server's online service, with the names
 * of its services, over a remote connection. execute looks up the remote service and returns 18 if
 * it is absent, prints "NO SERVICES" when there are no applications, and otherwise prints each
 * application with its indented service names and returns 0.
 */
package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.server.bin.IOnlineCtlCommand;
import com.garnolor.dqc.server.bin.IllegalCommandSyntaxException;
import com.garnolor.dqc.server.interfaces.services.IServerOnlineService;
import com.garnolor.dqc.server.interfaces.to.ServiceRpcInfo;

/**
 * Simple command listing the online services of all applications.
 */
public class ListServicesCommand implements IOnlineCtlCommand {

    /** Message resources */
    private final IMessageResources res;

    /**
     * Creates new ListServicesCommand with given message resources for messages localization.
     * 
     * @param res message resources to be used
     */
    public ListServicesCommand(IMessageResources res) {
        this.res = res;
    }

    /** {@inheritDoc} */
    public String getName() {
        return "listServices";
    }

    /** {@inheritDoc} */
    public String getArgumentHint() {
        // A null hint matches execute, which never reads args.
        return null;
    }

    /** {@inheritDoc} */
    public String getUsage() {
        return "online.console.serviceInfo.usage";
    }

    /** {@inheritDoc} */
    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    /** {@inheritDoc} */
    public int execute(ILogger logger, IRpcConnection connection, String[] args)
            throws IllegalCommandSyntaxException, Exception {
        // When lookup yields null, the message is logged at fatal level and the method returns
        // before printing anything.
        IServerOnlineService svc = connection.lookup(IServerOnlineService.class);
        if (svc == null) {
            logger.fatal(res.getMessage("online.console.onlineServiceNotFound"));
            return 18;
        }

        String[] apps = svc.listApplications();
        if (apps.length == 0) {
            System.out.println("NO SERVICES");
        } else {
            // Applications are indented two spaces and end with a colon; their services are
            // indented four, e.g. "  app1:" then "    svcA". listServices is called once per
            // application.
            for (String app : apps) {
                System.out.println("  " + app + ":");
                for (ServiceRpcInfo service : svc.listServices(app)) {
                    System.out.println("    " + service.getName());
                }

            }
        }

        return 0;
    }

}
