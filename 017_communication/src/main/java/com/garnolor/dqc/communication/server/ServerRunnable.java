package com.garnolor.dqc.communication.server;

import com.garnolor.dqc.commons.exception.FatalException;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.auth.common.NetSocket;
import com.garnolor.dqc.communication.common.ProtocolSetup;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerRunnable implements Runnable {
    /**
     * Server socket on which thread is listening for incoming connections.
     */
    private final ServerSocket  serverSocket;
    
    /**
     * True if thread is really stopping. Needed, because after close of
     * server socket we get SocketException in thread.
     */
    private boolean             threadStopping  = false;

    /**
     * Server implementation, owner of this runnable.
     */
    private final ServerNodeImpl server;

    /**
     * Creates new server loop listening on given port number.
     * 
     * @param serverImpl
     *            server node implementation
     * @param portNumber
     *            port number
     * @throws FatalException
     *             if server socket couldn't been created
     */
    public ServerRunnable(ServerNodeImpl serverImpl, int portNumber) throws FatalException {
        server = serverImpl;
        try {
            serverSocket = new ServerSocket(portNumber);
        } catch (IOException e) {
            throw new FatalException("Unable to open server socket", e, null,
                    "communication.cannotCreateServerSocket", new Object[] { String.valueOf(portNumber) });
        }
    }

    public int getServerSocketPort() {
        // Returns the bound local port, so for port 0 this is the one the system picked.
        return serverSocket == null ? 0 : serverSocket.getLocalPort();
    }

    /**
     * Stops thread and closes server socket.
     */
    public void stop() throws CommunicationException {
        try {
            // Set before closing, because the close makes the blocked accept throw and run must
            // see the flag to exit quietly.
            threadStopping = true;
            serverSocket.close();
        } catch (IOException e) {
            throw new CommunicationException("Error closing server socket: " + e.getMessage(), e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Fired on the accept thread before the first accept, so listeners learn the server is
        // open before it accepts anything.
        server.fireStarted();
        while (true) {
            Socket reqSocket = null;
            try {
                // Blocks until a client connects; the accept loop itself only queues work, and the
                // handshake, authentication and protocol run on the pool, so a slow client cannot
                // hold up others.
                reqSocket = serverSocket.accept();
                ThreadPool tPool = server.getThreadPool();
                ConnectionInvoker cInvoker = new ConnectionInvoker(reqSocket, server.getProtocols(), server.getLogger());
                tPool.execute(cInvoker);
            } catch (Exception e) {
                // An exception after stop was requested is the expected result of closing the
                // socket and ends the loop without notifying listeners.
                if (threadStopping) {
                    return;
                }
                // Any other failure ends accepting for good; listeners get serverClosed and no
                // further connections are taken.
                server.fireStopped();
                server.getLogger().fatal("Error accepting connection: ", e);
                break;
            }
        }
    }

    /**
     * Runs one accepted connection in order: handshake, authentication, protocol choice, then the
     * protocol handler on the same pool thread until it returns.
     */
    private class ConnectionInvoker implements Runnable {
        /**
         * Object of socket connection, on which is client connected.
         */
        private final Socket socket;

        /**
         * Logger.
         */
        private final ICommunicationLogger logger;

        private IIdentity clientIdentity;

        /**
         * Available server protocols.
         */
        private final IServerProtocol[] protocols;

        private final ProtocolSetup protoSetup;

        /**
         * Creates new connection invoker object.
         * 
         * @param socket
         *            socket connection object
         * @param protocols array of protocols
         * @param logger
         *            logger
         */
        public ConnectionInvoker(Socket socket, IServerProtocol[] protocols, ICommunicationLogger logger) {
            this.protocols = protocols;
            this.socket = socket;
            this.logger = logger;
            // The setup object wraps its own NetSocket over the same socket, so handshake and
            // protocol name are read from the same stream as the rest.
            protoSetup = new ProtocolSetup(new NetSocket(socket));
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // wrap the accepted socket and perform the protocol handshake
            ISocket netSocket = new NetSocket(socket);
            if (!handshake(netSocket)) {
                safeClose(netSocket);
                logger.info("Rejecting invalid protocol.");
                return;
            }

            // authenticate client
            clientIdentity = server.getAuthenticator().authenticate(netSocket);
            // A null identity means the client failed authentication; the socket is closed without
            // a log entry.
            if (clientIdentity == null) {
                safeClose(netSocket);
                return;
            }

            // read protocol name and find appropriate protocol handler
            try {
                IServerProtocol protocol = negotiateProtocol(netSocket);
                if (protocol != null) {
                    // The handler runs synchronously, so this pool thread stays busy for the whole
                    // life of the connection.
                    protocol.createHandler(netSocket, server, clientIdentity).run();
                } else {
                    logger.warn("Client requested nonexistent protocol", null);
                    safeClose(netSocket);
                }
            } catch (Throwable e) {
                logger.fatal("Connection failed", e);
                safeClose(netSocket);
            }
        }

        /**
         * First protocol whose name equals the client's wins; null if none matches or the name
         * read is null.
         */
        private IServerProtocol negotiateProtocol(ISocket socket) {
            String clientProtoName = protoSetup.readClientProtocol();
            for (int i = 0; i < protocols.length; i++) {
                if (protocols[i].getName().equals(clientProtoName)) {
                    return protocols[i];
                }
            }

            return null;
        }

        /**
         * Close failures are only logged, because the caller is already giving up on the
         * connection.
         */
        private void safeClose(ISocket netSocket) {
            if (netSocket == null) {
                return;
            }
            try {
                if (!netSocket.isClosed()) {
                    netSocket.close();
                }
            } catch (IOException e) {
                logger.fatal("Error closing socket. ", e);
            }
        }

        /**
         * Any exception during the exchange counts as a failed handshake, and the connection is
         * then rejected.
         */
        private boolean handshake(ISocket socket) {
            try {
                if (!protoSetup.serverWaitInitiate()) {
                    return false;
                }

                // Confirmation is sent only after the client's initiation was read and accepted.
                protoSetup.serverConfirmInitiate();
                return true;
            } catch (Throwable e) {
                logger.fatal("Error initialize connection with a peer", e);
                return false;
            }
        }
    }

}
