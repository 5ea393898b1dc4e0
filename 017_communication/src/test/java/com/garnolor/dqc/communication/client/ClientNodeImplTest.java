/*
 * Tests the RPC client node end to end against a real server node on the loopback address, and the
 * PFP file channel over a plain loopback socket. Each RPC test starts a server through
 * startServer, which registers a calculator service behind an authenticator with the given
 * methods, then connects through connect. Both nodes are kept in fields so that stop can shut them
 * down after every test, including one that fails partway. The PFP tests bypass the server node:
 * pfp opens a one-shot listening socket served by a daemon thread. Expected failures are checked
 * by exception type or by the exception a CallResult carries.
 */
package com.garnolor.dqc.communication.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.io.RafSeekableInputStream;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.communication.auth.client.IClientAuthenticationMethod;
import com.garnolor.dqc.communication.auth.client.OneTimePasswordProvider;
import com.garnolor.dqc.communication.auth.client.PasswordClientMethod;
import com.garnolor.dqc.communication.auth.client.SecretClientMethod;
import com.garnolor.dqc.communication.auth.common.NetSocket;
import com.garnolor.dqc.communication.auth.server.FileBasedIdentityProvider;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticationMethod;
import com.garnolor.dqc.communication.auth.server.PasswordServerMethod;
import com.garnolor.dqc.communication.auth.server.SecretServerMethod;
import com.garnolor.dqc.communication.auth.server.ServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.TrustServerMethod;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.pfp.client.PfpClientConnection;
import com.garnolor.dqc.communication.pfp.client.PfpFile;
import com.garnolor.dqc.communication.pfp.client.PfpInputStream;
import com.garnolor.dqc.communication.pfp.server.IFileProvider;
import com.garnolor.dqc.communication.pfp.server.PfpReceiver;
import com.garnolor.dqc.communication.rpc.common.CallResult;
import com.garnolor.dqc.communication.rpc.common.InvocationContext;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.communication.rpc.protocol.RpcServerProtocol;
import com.garnolor.dqc.communication.server.IServerProtocol;
import com.garnolor.dqc.communication.server.ServerNodeImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.time.Duration;
import java.util.Comparator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RPC client node against the RPC server node on 127.0.0.1.
 */
public class ClientNodeImplTest {

    /**
     * Passed to both nodes: info is dropped, while fatal and warn print to standard error so
     * unexpected failures show in the test output without failing the test.
     */
    private static final ICommunicationLogger LOG = new ICommunicationLogger() {
        public void info(String message) {
        }

        public void fatal(String programName, Throwable tException) {
            System.err.println("fatal: " + programName + " " + tException);
        }

        public void warn(String message, Throwable tException) {
            System.err.println("warn: " + message + " " + tException);
        }
    };

    /**
     * Set by startServer and connect. Tests that start several servers or clients must stop the
     * previous one before the field is overwritten, because stop only reaches the last instance.
     */
    private ServerNodeImpl server;
    private ClientNodeImpl client;

    @AfterEach
    public void stop() throws Exception {
        // The null checks cover tests that never start a node, such as the PFP and
        // connection-refused tests.
        if (client != null) {
            client.stop(1000);
        }
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Starts a server offering the calculator service, authenticating by the given methods. */
    private int startServer(IServerAuthenticationMethod... methods) throws Exception {
        NamingContainerImpl nc = new NamingContainerImpl();
        // Registered under the interface class, which is the same key the client passes to lookup.
        nc.registerService(ICalculatorService.class, new ICalculatorService() {
            public int divide(int a, int b) {
                // Throwing here lets remoteCallErrors check that both the exception type and its
                // message cross the connection.
                if (b == 0) {
                    throw new IllegalArgumentException("division by zero");
                }
                return a / b;
            }

            public String whoAmI() {
                // Reads the identity of the connection running this call, so tests can see which
                // identity authentication assigned, for example "console" from secretServer.
                return InvocationContext.getCurrentConnection().getIdentity().getName();
            }
        });
        ServerAuthenticator auth = new ServerAuthenticator();
        auth.setMethods(methods);
        // Port 0 is passed and the real port is read back after start, so the tests never depend
        // on a fixed port.
        server = new ServerNodeImpl(0, auth, LOG, new IServerProtocol[] { new RpcServerProtocol(nc) });
        server.start();
        return server.getServerPort();
    }

    private IRpcConnection connect(int port, IClientAuthenticationMethod... methods) throws RemoteException {
        // The field is assigned before any connection attempt, so a client whose
        // createRpcConection throws is still stopped by the next stop call.
        client = new ClientNodeImpl(null, LOG);
        for (IClientAuthenticationMethod m : methods) {
            client.addAuthenticationMethod(m);
        }
        return client.createRpcConection("127.0.0.1", port);
    }

    private static SecretServerMethod secretServer(String secret) {
        SecretServerMethod ssm = new SecretServerMethod();
        ssm.setSecret(secret);
        // This identity is attached to the connection once the secrets match, and whoAmI returns
        // its name.
        ssm.setIdentity(new BaseIdentity("console"));
        return ssm;
    }

    private static SecretClientMethod secretClient(String secret) {
        SecretClientMethod scm = new SecretClientMethod();
        scm.setSecret(secret);
        return scm;
    }

    @Test
    public void callsRemoteServiceAfterSecretAuthentication() throws Exception {
        int port = startServer(secretServer("s3cret"));
        IRpcConnection connection = connect(port, secretClient("s3cret"));

        ICalculatorService calc = connection.lookup(ICalculatorService.class);
        // Integer division on the server side: 42 / 6 = 7.
        assertEquals(7, calc.divide(42, 6));
        assertEquals("console", calc.whoAmI());
        connection.disconnect(1000);
    }

    @Test
    public void authenticationRules() throws Exception {
        FileBasedIdentityProvider users = new FileBasedIdentityProvider();
        users.setConfigFile("users.xml");
        // The resolver maps configuration file names into src/test/resources, so users.xml is read
        // from there.
        users.init(name -> new File("src/test/resources", name), null, null);
        PasswordServerMethod psm = new PasswordServerMethod();
        psm.setProvider(users);
        int port = startServer(psm);

        // password checked against the user file, the identity is the user's
        IRpcConnection connection = connect(port, new PasswordClientMethod(new OneTimePasswordProvider("alice", "wonderland")));
        assertEquals("alice", connection.lookup(ICalculatorService.class).whoAmI());
        // The client is stopped before the next connect replaces the field, and the same happens
        // after each failed attempt below.
        client.stop(1000);

        // Same user with a wrong password: authentication fails and connect throws.
        assertThrows(CommunicationException.class,
                () -> connect(port, new PasswordClientMethod(new OneTimePasswordProvider("alice", "wrong"))));
        client.stop(1000);
        // a method the server does not offer is never tried
        assertThrows(CommunicationException.class, () -> connect(port, secretClient("wonderland")));
        client.stop(1000);
        // The password-only server is stopped before startServer overwrites the field with a
        // secret-only server.
        server.stop(1000);

        // Both sides use the secret method, but the secrets differ, so authentication is refused.
        assertThrows(CommunicationException.class, () -> connect(startServer(secretServer("s3cret")), secretClient("other")));
        client.stop(1000);
        server.stop(1000);

        // without an added method the client uses the trust method, as servers do by default
        IRpcConnection trusted = connect(startServer(new TrustServerMethod()));
        assertEquals("nobody", trusted.lookup(ICalculatorService.class).whoAmI());
    }

    @Test
    public void remoteCallErrors() throws Exception {
        IRpcConnection connection = connect(startServer(secretServer("s3cret")), secretClient("s3cret"));

        // the exception the service throws reaches the caller
        ICalculatorService calc = connection.lookup(ICalculatorService.class);
        // The service's IllegalArgumentException reaches the caller unchanged in type and message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> calc.divide(1, 0));
        assertEquals("division by zero", e.getMessage());

        // a service the server does not offer is not found
        assertNull(connection.lookup(Comparator.class));
        // processMessage sends a raw call without going through a looked-up proxy and returns a
        // CallResult instead of throwing, so the failure is read from getException.
        CallResult noTarget = connection.processMessage(Comparator.class, Comparator.class.getMethod("reversed"), null);
        assertInstanceOf(RemoteException.class, noTarget.getException());
        assertTrue(noTarget.getException().getMessage().contains("Target object does not exist"));

        // a method the service interface does not declare
        CallResult noMethod = connection.processMessage(ICalculatorService.class, Runnable.class.getMethod("run"), null);
        assertInstanceOf(DataProcessingException.class, noMethod.getException());

        // arguments the method does not take: the failure comes back instead of no answer at all
        CallResult badArgs = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> connection.processMessage(
                ICalculatorService.class, ICalculatorService.class.getMethod("divide", int.class, int.class), new Object[] { 1 }));
        assertInstanceOf(IllegalArgumentException.class, badArgs.getException());
    }

    /** Serves the files of the folder over PFP on 127.0.0.1 and connects a client to it. */
    private static PfpClientConnection pfp(File folder) throws Exception {
        // Only getInputStream is needed, because these tests open files for reading only.
        IFileProvider files = new IFileProvider() {
            public InputStream getInputStream(String path) throws IOException {
                return new RafSeekableInputStream(new File(folder, path));
            }

            public OutputStream getOutputStream(String path, boolean append) {
                return null;
            }

            public void delete(String path) {
            }

            public void move(String from, String to) {
            }

            public void createFolder(String path) {
            }
        };
        // Backlog 1 on the loopback address: enough for the single client this helper connects.
        ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread receiver = new Thread(() -> {
            // The resources close both the listening socket and the accepted one once the
            // receiver's run returns, so each pfp call serves exactly one connection.
            try (ServerSocket l = listen; Socket socket = l.accept()) {
                new PfpReceiver(new NetSocket(socket), files).run();
            } catch (Exception e) {
                System.err.println("PFP receiver: " + e);
            }
        });
        // As a daemon, a receiver still blocked in run does not keep the JVM alive after the tests
        // finish.
        receiver.setDaemon(true);
        receiver.start();
        // The listening socket is already bound, so this connect succeeds even if the receiver
        // thread has not reached accept yet.
        return new PfpClientConnection(new NetSocket(new Socket(InetAddress.getLoopbackAddress(), listen.getLocalPort())));
    }

    @Test
    public void pfpReadsFromSeekTarget(@TempDir File dir) throws Exception {
        Files.writeString(new File(dir, "data.txt").toPath(), "0123456789");
        PfpClientConnection pfp = pfp(dir);
        PfpInputStream in = new PfpInputStream(pfp.openFile("data.txt", PfpFile.READ));
        // Two reads move the position to 2, and the data already fetched covers more than that.
        in.read();
        in.read();
        // the seek lands inside the chunk already fetched
        in.seek(5);
        // Bytes 5 through 9 of "0123456789". Data from position 2 would read "23456789" instead.
        assertEquals("56789", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        pfp.disconnect(0);
    }

    @Test
    public void pfpMissingFileLeavesSessionOpen(@TempDir File dir) throws Exception {
        Files.writeString(new File(dir, "data.txt").toPath(), "abc");
        PfpClientConnection pfp = pfp(dir);
        // The failed open is reported as FileNotFoundException, and the same connection must still
        // serve the next open.
        assertThrows(FileNotFoundException.class, () -> pfp.openFile("missing.txt", PfpFile.READ));
        assertEquals("abc", new String(new PfpInputStream(pfp.openFile("data.txt", PfpFile.READ)).readAllBytes(), StandardCharsets.US_ASCII));
        pfp.disconnect(0);
    }

    @Test
    public void connectionRefused() throws Exception {
        int port;
        // Binds a free port and releases it at once, so nothing should be listening there when
        // connect tries it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertThrows(CommunicationException.class, () -> connect(port));
    }
}
