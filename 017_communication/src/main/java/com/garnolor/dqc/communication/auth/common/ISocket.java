package com.garnolor.dqc.communication.auth.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
* Direct socket connecting client and server. 
* 
*/
public interface ISocket {
	
    /**
    * Gets input stream from the other side of this socket.
    * 
    * @return input stream. 
    * @throws IOException
    */
    InputStream getInputStream() throws IOException;

    /**
    * Gets output stream to the other side of this socket.
    * 
    * @return output stream. 
    * @throws IOException
    */	
    OutputStream getOutputStream() throws IOException;
    
    /**
    * Closes this socket.
    * 
    * @throws IOException
    */
    void close() throws IOException;

    /**
    * Gets remote address of socket. 
    * 
    * @return address of other side of socket.
    */
    InetAddress getRemoteAddress();
    
    /**
    * Gets remote socket address. 
    * 
    * @return remote socket address. 
    */	
    InetSocketAddress getRemoteSocketAddress();
    
    /**
    * Gets local socket address. 
    * 
    * @return local socket address. 
    */	
    InetSocketAddress getLocalSocketAddress();
  
    /**
    * Checks if this socket is closed. 
    * 
    * @return true if this socket is closed. 
    */	
    boolean isClosed();
}
