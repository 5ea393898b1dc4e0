package com.garnolor.dqc.communication.auth.common;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* Wraps ISocket to allow passing messages as byte arrays or UTF-8 strings.  
*/
public class Communicator {
    /**
     * Upper bound on a received length prefix: 100 * 1024 * 1024 = 104857600 bytes. A larger
     * prefix fails before any allocation.
     */
    private static final int MAX_MESSAGE_SIZE = 100 * 1024 * 1024; // 100 MB
    private static final boolean DEBUG = false;

    private final InputStream in;
    private final OutputStream out;

    /**
    * Creates communicator for provided direct socket.
    * 
    * @param socket direct socket. 
    */
    public Communicator(ISocket socket) {
        try {
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();	
        } catch(IOException ioe) {
            // IOExceptions are rethrown unchecked, so callers see a WrappingRuntimeException.
            throw new WrappingRuntimeException("Communication failed. ", ioe);
        }
    }

    /**
    * Gets next message in queue. Blocks on IO, so may take long to return.
    * 
    * @return byte array containing the message. 
    */
    public byte[] receiveBytes() {
        try { 
            // Each message is a length prefix followed by that many bytes, the same framing
            // sendBytes writes.
            final int len = SerializationUtils.deserializeInt(in);
            if (len > MAX_MESSAGE_SIZE) {
                throw new IOException("Message size " + len + "exceeded the limit " + MAX_MESSAGE_SIZE);
            }
            byte[] bytes = new byte[len];
            // A single read may return fewer bytes than requested, so readFully loops until the
            // buffer is full.
            readFully(in, bytes, 0, bytes.length); 
            return bytes;
        } catch(IOException ioe) {
            throw new WrappingRuntimeException("Communication failed. ", ioe);
        }
    }
    
    private void readFully(InputStream is, byte[] buf, int pos, int len) throws IOException {
        int l;
        while (len > 0) {
            l = is.read(buf, pos, len);
            // A negative count means the stream ended mid-message. Without this check, len would
            // grow and the loop would not end.
            if (l < 0) {
                throw new IOException("failed to read data!");
            }
            pos += l;
            len -= l;
        }
    }

    /**
    * Gets next message in queue. Blocks on IO, so may take long to return.
    * 
    * @return string containing the message. 
    */
    public String receiveString() {
        byte[] bytes = receiveBytes();	
        return StringUtil.fromUtf8Data(bytes);
    }
 
    /**
    * Sends message created from byte array. 
    * 
    * @param bytes array of bytes to send.
    */	
    public void sendBytes(byte[] bytes) {
        try {
            out.write(SerializationUtils.serializeInt(bytes.length));
            out.write(bytes);
            // Flushing makes the peer receive the message before this side blocks waiting for a
            // reply.
            out.flush();
        } catch (IOException ioe) {
            throw new WrappingRuntimeException("Communication failed. ", ioe);
        }
    }
    
    /**
    * Sends message created from string. 
    * 
    * @param message content of message.
    */
    public void sendString(String message) {
		byte[] bytes = StringUtil.getUtf8Bytes(message);
        sendBytes(bytes);
    }

    public static byte[] wrapBytes(byte[] array) {
        // Null passes through as null instead of failing.
        if(array == null) {
            return null;
        }
        // Same framing as sendBytes, built into one array with 4 extra bytes for the length. For
        // example, a 10-byte input gives 14 bytes with the data at offset 4.
        byte[] out = new byte[array.length + 4];
        SerializationUtils.serializeInt(array.length, out, 0);
        System.arraycopy(array, 0, out, 4, array.length);
        return out;
    }
}
