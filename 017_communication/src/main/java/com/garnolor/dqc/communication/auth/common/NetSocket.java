package com.garnolor.dqc.communication.auth.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
* Direct socket over a TCP connection. 
* The streams of the underlying socket are handed out as they are, without buffering, so that 
* several wrappers of one socket read and write the same byte stream.
*/
public class NetSocket implements ISocket {
    private final Socket socket;

    /**
    * Creates direct socket for connected TCP socket. 
    * 
    * @param socket connected TCP socket. 
    */
    public NetSocket(Socket socket) {
        this.socket = socket;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Closing the socket also closes the streams already handed out, for every wrapper of the
     * socket.
     */
    public void close() throws IOException {
        socket.close();
    }

    public InetAddress getRemoteAddress() {
        // Null while the socket is not connected.
        return socket.getInetAddress();
    }

    public InetSocketAddress getRemoteSocketAddress() {
        // The cast holds for a TCP socket; the result is null while the socket is not connected.
        return (InetSocketAddress) socket.getRemoteSocketAddress();
    }

    public InetSocketAddress getLocalSocketAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }
}
