package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.protocol.MessageProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents physical connection (wrapper of socket and streams).
 */
public class PhysicalConnection {

    private final ISocket socket;
    private final InputStream socketInputStream;
    private final OutputStream socketOutputStream;

    /** Wait infos. */
    private final Map waitInfos;

    private final RpcConnectionImpl connection;
    private final ServiceInvoker serviceInvoker;


    /** Thread receiving messages. */
    private final Thread receiverThread;

    /** Message ID generator. */
    private long messageIdCntr;

    /** State of this connection. */
    private ConnectionState connectionState;

    /**
     * Creates connection communicating over underlying socket.
     *
     * @param socket underlying socket
     * @param namingContainer reference to container of services
     * @param parentConnection reference to parent connection
     * @throws CommunicationException when I/O error with socket occurs
     */
    public PhysicalConnection(ISocket socket, INamingContainer namingContainer,
            RpcConnectionImpl parentConnection) throws CommunicationException {

        try {
            this.socket = socket;
            socketInputStream = socket.getInputStream();
            socketOutputStream = socket.getOutputStream();
            connection = parentConnection;

            serviceInvoker = new ServiceInvoker(namingContainer,
                    this, parentConnection.getLogger());

            // The map is keyed by message ID (Long) and holds a WaitInfo for each request still
            // waiting for its response.
            waitInfos = new HashMap();
            messageIdCntr = 0;

            // The receiver starts reading before connectionState is set, so it may see a null
            // state for a short time.
            receiverThread = new Thread(new ReceiverThread(this));
            receiverThread.setName("Receiver: " + socket.getLocalSocketAddress()
                    + " -> " + socket.getRemoteSocketAddress());
            receiverThread.start();

            connectionState = ConnectionState.OPENED;
        } catch (IOException e) {
            throw new CommunicationException("Error creating connection", e);
        }
    }

    /**
     * Generates new message identifier which should be unique for current
     * PhysicalConnection instance.
     *
     * @return new message's ID
     */
    private long generateMessageId() {
        // Both sending and closing paths take IDs here; the counter starts at 0 and only grows
        // within one connection.
        synchronized (this) {
            final long res = messageIdCntr;
            messageIdCntr++;
            return res;
        }
    }

    /**
     * Gets input stream from underlying socket.
     *
     * @return input stream of socket
     */
    public InputStream getInputStream() {
        return socketInputStream;
    }

    /**
     * Gets output stream from underlying socket.
     *
     * @return output stream of socket
     */
    public OutputStream getOutputStream() {
        return socketOutputStream;
    }

    /**
     * Gets reference to owning connection.
     *
     * @return owning connection
     */
    public IRpcConnection getConnection() {
        return connection;
    }

    /**
     * Gets service invoker.
     *
     * @return related service invoker
     */
    public ServiceInvoker getServiceInvoker() {
        return serviceInvoker;
    }

    /**
     * Gets the thread receiving messages on this connection.
     *
     * @return thread receiving messages on this connection
     */
    public Thread getReceiverThread() {
        return receiverThread;
    }

    /**
     * Sends a request message, using particular
     * message ID.
     *
     * @param messageId message ID to set
     * @param clazz class to invoke
     * @param method method to invoke
     * @param data arguments to pass
     */
    private void writeRequest(
            long messageId, Class clazz, Method method, Object[] data)
        throws CommunicationException {

        try {
            Message message = MessageProtocol.createRequest(
                    messageId, clazz, method, data);
            MessageProtocol.sendMessage(message, socketOutputStream);
        } catch (CommunicationException e) {
            if (connection.getLogger() != null) {
                connection.getLogger().fatal("Error writing request", e);
            }
            throw e;
        }
    }

    /**
     * Sends request message and returns newly generated message's ID.
     *
     * @param clazz class to invoke
     * @param method method to invoke
     * @param data data (arguments) to pass
     * @return message's unique ID
     */
    public long sendRequestMessage(Class clazz, Method method, Object[] data)
        throws CommunicationException {

        // The ID is made before the request is written, so the caller can wait on it as soon as
        // this returns.
        long messageId = generateMessageId();
        this.writeRequest(messageId, clazz, method, data);
        return messageId;
    }

    /**
     * Sends closing message. Generates and returns its message ID.
     *
     * @return message ID of sent message
     * @throws CommunicationException
     */
    public long sendCloseConnectionMessage() throws CommunicationException {
        final long messageId = generateMessageId();

        // message type 3: connection closing
        final Message message = MessageProtocol.createClosingMessage(messageId,
                (short) 3);

        MessageProtocol.sendMessage(message, socketOutputStream);
        return messageId;
    }

    /**
     * Sending message shows to the other party, who are in closing state that
     * the connection is already closed (so stop waiting for any other call).
     *
     * @throws CommunicationException
     * 			 when some I/O error occurs
     */
    public void sendConnectionClosedMessage()
        throws CommunicationException {

        // message type 4: connection closed
        final Message message = MessageProtocol.createClosingMessage(
                generateMessageId(), (short) 4);

        MessageProtocol.sendMessage(message, socketOutputStream);
    }

    /**
     * Notifies that a response was received.
     *
     * @param msgId message id of request
     * @param result result of call
     */
    public void responseReceived(long msgId, CallResult result) {
        //NOTE: wait if message ID isn't registered yet!
        while (true) {
            // A response can arrive before the caller has registered its WaitInfo; in that case
            // this loops until waitForResponse registers it and calls notifyAll.
            WaitInfo wInfo;
            synchronized (waitInfos) {
                wInfo = (WaitInfo) waitInfos.get(new Long(msgId));
            }

            if (wInfo != null) {
                //now we can set result
                synchronized (wInfo) {
                    wInfo.setResult(result);
                    wInfo.notifyAll();
                }
                break;
            } else {
                //let's wait, maybe request is being send
                //(result is read from stream before request is noticed, so
                //we need to wait here)
                synchronized (waitInfos) {
                    try {
                        // This waits with no timeout; it only wakes when a new WaitInfo is
                        // registered, so a response whose request is never registered blocks the
                        // receiver thread.
                        waitInfos.wait();
                    } catch (InterruptedException e) {
                        //ok, we try it again
                    }
                }
            }
        }
    }

    /**
     * Waits for result related to particular message ID.
     *
     * @param messageId message identifier to find result for.
     * @return call result
     */
    public CallResult waitForResponse(long messageId) {
        WaitInfo wInfo;
        synchronized (waitInfos) {
            wInfo = (WaitInfo) waitInfos.get(new Long(messageId));
            if (wInfo == null) {
                // If the WaitInfo is created here, notifyAll wakes a receiver waiting in
                // responseReceived for this ID.
                wInfo = new WaitInfo(messageId);
                waitInfos.put(new Long(messageId), wInfo);
                waitInfos.notifyAll();
            }
        }

        CallResult result = null;

        //check for and wait, if result isn't delivered
        //we know, that wInfo isn't null now
        //so there already is a slot reserved for our result
        synchronized (wInfo) {
            while (true) {
                if (wInfo.isDelivered()) {
                    result = wInfo.getCallResult();
                    break;
                } else {
                    // A closed connection ends the wait with a null result, so callers must handle
                    // null; close calls notifyWaitInfos to wake waiters.
                    if (isInState(ConnectionState.CLOSED)) {
                        //to prevent waiting for response that will never come
                        break;
                    }
                    try {
                        wInfo.wait();
                    } catch (InterruptedException e) {
                        //ok, we will get it again ;)
                    }
                }
            }
        }

        //remove wait info from list
        synchronized (waitInfos) {
            // The entry is removed whether or not a result was delivered, so each ID can be waited
            // on only once.
            waitInfos.remove(new Long(messageId));
        }

        return result;
    }

    /**
     * Sends result.
     *
     * @param messageId original message id (result is related to)
     * @param result result to send
     */
    public void sendResponseMessage(long messageId, CallResult result)
        throws CommunicationException {

        // When the socket is already closed the response is dropped without raising an error.
        if (socket.isClosed()) {
            //important for closing connection during exception handling
            return;
        }

        try {
            Message message = MessageProtocol.createResponse(messageId, result);
            MessageProtocol.sendMessage(message, socketOutputStream);

        } catch (CommunicationException e) {
            connection.getLogger().fatal("Error sending response", e);
            throw e;
        }
    }

    /**
     * Notifies all wait infos (used in shutdown).
     */
    public void notifyWaitInfos() {
        synchronized (waitInfos) {
           Set keySet = waitInfos.keySet();
           // The keys are copied into an array before the loop; waitForResponse takes the
           // waitInfos lock to remove entries, so this loop does not race with removal.
           Long[] keys = (Long [])keySet.toArray(new Long[keySet.size()]);
           for (int i = 0; i < keys.length; i++) {
               WaitInfo wInfo = (WaitInfo) waitInfos.get(keys[i]);
               synchronized (wInfo) {
                   if (!wInfo.isDelivered()) {
                       wInfo.notifyAll();
                   }
               }
           }
        }
    }

    /**
     * Closes underlying physical connection.
     *
     * @throws IOException
     */
    public void close() throws IOException {
        // The state is set to CLOSED before the streams close, so the receiver's read failure is
        // taken as a normal close and is not logged.
        setState(ConnectionState.CLOSED);

        if (socket != null) {
            socketInputStream.close();
            socketOutputStream.close();
            socket.close();
        }

        // Waiters are woken only after the state is CLOSED, so they see it and return null.
        notifyWaitInfos();
        serviceInvoker.stopWaitingThread();
    }

    /**
     * Determines whether physical connection is in given state.
     *
     * @param state state to check
     * @return true if this connection is in given state, otherwise false
     */
    public boolean isInState(ConnectionState state) {
        synchronized (this) {
            return (connectionState == state);
        }
    }

    /**
     * Sets the state.
     *
     * @param state  to set
     */
    public void setState(ConnectionState state) {
        synchronized (this) {
            connectionState = state;
        }

        // notifyClosed runs outside the lock on this object, so the parent is not called while the
        // state lock is held.
        if (state == ConnectionState.CLOSED) {
            connection.notifyClosed();
        }
    }
}
