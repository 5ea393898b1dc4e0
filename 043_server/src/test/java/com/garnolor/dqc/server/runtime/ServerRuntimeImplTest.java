/*
 * Starts a real server from an XML config file in a temporary directory and drives it with
 * OnlineCtl as a command line client would, checking the exit codes it returns. One test
 * authenticates by secret, asks for status, stops the server over RPC and waits for it to reach
 * STOPPED. The other checks that an invalid config aborts the start and leaves the runtime
 * stopped.
 */
package com.garnolor.dqc.server.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.server.bin.OnlineCtl;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server started through {@link ServerRuntimeImpl#startServer(File)} (behind the licence check
 * of OnlineCtl start) and driven by the online console's remote commands over RPC.
 */
class ServerRuntimeImplTest {

    @TempDir
    Path tmp;

    @Test
    void serverStartsAnswersStatusAndStopsOnRemoteCommand() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // server can bind that port itself.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File config = tmp.resolve("server.xml").toFile();
        // the console authenticates with a shared secret
        Files.writeString(config.toPath(), "<server port=\"" + port + "\"><serverComponents>"
                + "<component class=\"com.garnolor.dqc.server.services.AuthenticationService\"><methods>"
                + "<method class=\"com.garnolor.dqc.communication.auth.server.SecretServerMethod\" secret=\"s3\">"
                + "<identity class=\"com.garnolor.dqc.communication.auth.server.TrustIdentity\"/></method>"
                + "</methods></component></serverComponents></server>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        runtime.startServer(config);
        // startServer returns with the server already RUNNING on the port taken from the config
        // file.
        assertEquals(ServerStatus.RUNNING, runtime.getServerStatus());
        assertEquals(port, runtime.getServerPort());

        OnlineCtl ctl = new OnlineCtl(new StdOutLogger(false));
        // the port of the running server is read from its configuration file
        assertEquals(0, ctl.run(new String[] {"-host=127.0.0.1", "-secret=s3", "-config=" + config, "status"}));
        // A wrong secret gives exit code 18, the same code the client returns below once no server
        // listens.
        assertEquals(18, ctl.run(new String[] {"-host=127.0.0.1", "-secret=wrong", "-port=" + port, "status"}));
        assertEquals(0, ctl.run(new String[] {"-host=127.0.0.1", "-secret=s3", "-port=" + port, "stop"}));

        // The stop command can return before the server has finished stopping, so the status is
        // polled every 50 ms for at most 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (runtime.getServerStatus() != ServerStatus.STOPPED && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(ServerStatus.STOPPED, runtime.getServerStatus());
        // the port is closed once the server has stopped
        assertEquals(18, ctl.run(new String[] {"-host=127.0.0.1", "-secret=s3", "-port=" + port, "status"}));
    }

    @Test
    void invalidConfigurationAbortsStart() throws Exception {
        File config = tmp.resolve("server.xml").toFile();
        Files.writeString(config.toPath(), "<server port=\"0\"><serverComponents>"
                + "<component class=\"com.garnolor.dqc.server.services.HealthStateLogger\"/>"
                + "<component class=\"com.garnolor.dqc.server.services.HealthStateLogger\"/>"
                + "</serverComponents></server>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        // two enabled copies of a single component make the configuration invalid
        assertThrows(Exception.class, () -> runtime.startServer(config));
        // A failed start must leave the runtime STOPPED rather than half running.
        assertEquals(ServerStatus.STOPPED, runtime.getServerStatus());
    }
}
