package com.garnolor.dqc.communication.common;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.Communicator;
import com.garnolor.dqc.communication.auth.common.ISocket;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Handles establishing RPC/PFP communication.
 */
public class ProtocolSetup {

  /**
   * Magic bytes the client sends first; the server compares exactly this many bytes in
   * serverWaitInitiate.
   */
  private static final byte[] MAGIC_INITIATE = StringUtil.getUtf8Bytes("SYN\r\n");
  private static final byte[] MAGIC_CONFIRM_INITIATE = StringUtil.getUtf8Bytes("SYN-ACK\r\n");

  private final ISocket socket;
  private Communicator communicator;

  /** Instantiates object */
  public ProtocolSetup(ISocket socket) {
    this.socket = socket;
    this.communicator = new Communicator(socket);
  }

  /**
   * Client initiates connection.
   */
  public void clientInitiate() throws IOException {
    socket.getOutputStream().write(MAGIC_INITIATE);
  }

  /**
   * Server confirms client's connection initiation (since client has to wait
   * for server after it sent the initiation message)
   */
  public void serverConfirmInitiate() throws IOException {
    socket.getOutputStream().write(MAGIC_CONFIRM_INITIATE);
  }
  
  /**
   * Reads as many bytes as the expected magic is long and compares them byte by byte; any mismatch
   * gives false. A stream ending before the magic is complete throws EOFException.
   */
  private boolean readMagic(byte[] expMagic) throws IOException {
    byte[] buf = new byte[expMagic.length];
    new DataInputStream(socket.getInputStream()).readFully(buf);
    for (int i = 0; i < buf.length; ++i) {
      if (buf[i] != expMagic[i]) return false;
    }
    return true;
  }
  
  /**
   * Server waits for client to initiate connection.
   * @return true if correct magic received, false if not
   */
  public boolean serverWaitInitiate() throws IOException {
    return readMagic(MAGIC_INITIATE);
  } 
  
  /**
   * Client waits for server to confirm connection initiation.
   * @return true if correct magic received, false if not
   */
  public boolean clientWaitConfirmInitiate() throws IOException {
    return readMagic(MAGIC_CONFIRM_INITIATE);
  } 
  
  /**
   * Reads the protocol requested by the client.
   * @return the protocol ID
   */
  public String readClientProtocol() {
    // Must come after the SYN/SYN-ACK exchange, so the string is read from a stream already past
    // the magic bytes.
    return communicator.receiveString();
  }

  /** Sends the name of the requested protocol. */
  public void requestProtocol(String protocolName) {
    communicator.sendString(protocolName);
  }

}
