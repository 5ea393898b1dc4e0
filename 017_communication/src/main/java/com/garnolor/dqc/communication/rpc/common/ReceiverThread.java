package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.communication.rpc.protocol.MessageProtocol;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Thread receiving messages on connection.
 */
public class ReceiverThread implements Runnable {

    private final PhysicalConnection connection;

    public ReceiverThread(PhysicalConnection physConnection) {
        this.connection = physConnection;
    }

    /**
     * Handles all response messages.
     *
     * @param messageId
     *            id of response message
     * @param message
     *            the message
     */
    private void handleResponse(long messageId, Message message) {
        try {
            // A response (type 1) and an exception (type 2) both carry a CallResult and are
            // handled the same way.
            CallResult result = MessageProtocol.extractCallResult(message);
            connection.responseReceived(messageId, result);
        } catch (DataProcessingException e) {
            ICommunicationLogger log = connection.getConnection()
                .getLogger();
            log.fatal("Error extracting result", e);

            //NOTE: also, we will pretend that other end threw
            //DataProcessingException, so it can be transferred
            CallResult cResult = new CallResult();
            cResult.setException(e);
            connection.responseReceived(messageId, cResult);
        }
    }

    /**
     * Handles all request messages.
     *
     * @param messageId
     *            id of request
     * @param message
     *            the message
     */
    private void handleRequest(long messageId, Message message) {

        try {
            // The request runs on another thread, so the receiver goes straight back to reading
            // messages.
            connection.getServiceInvoker().invokeServiceAsync(message);
        } catch (DataProcessingException e) {
            // A request that cannot be decoded is still answered with an exception result for the
            // same ID, so the remote caller is not left waiting.
            CallResult cResult = new CallResult();
            cResult.setException(e);
            try {
                connection.sendResponseMessage(messageId, cResult);
            } catch (RemoteException ex) {
                ICommunicationLogger log = connection.getConnection()
                    .getLogger();
                log.warn("Unable to send exception about response:", ex);
            }
        }
    }

    /**
     * Handles read message.
     *
     * @param message
     *            real message
     */
    private void handleMessage(Message message) {
        final long messageId = message.getMessageId();

        switch (message.getMessageType()) {
        case 0:
            //request
            handleRequest(messageId, message);
            break;

        case 1:
            //response
            handleResponse(messageId, message);
            break;

        case 2:
            //exception
            handleResponse(messageId, message);
            break;

        // Type 3 is the message sent by sendCloseConnectionMessage; type 4 is the one sent by
        // sendConnectionClosedMessage.
        case 3:
            //the other party is closing the connection
            connection.setState(ConnectionState.STOPPING);
            connection.getServiceInvoker().remoteWaitForRunningCallsAsync();
            break;
        case 4:
            //called when the other end knows that we are closing, so
            //there won't be any more requests
            connection.getServiceInvoker().otherPartyClosed();
            break;
        // Any other message type is ignored.
        default:
            // TODO: fire message of unknown message type
        }
    }

    /**
     * Main thread method, consuming messages.
     */
    public void run() {
        //TODO: exit receiver thread when connection is closing and
        //there are no received requests
        while (true) {
            final Message message;
            try {
                message = MessageProtocol.readMessage(connection.getInputStream());
            } catch (CommunicationException e) {
                // A read that fails after a local close is the normal way this thread ends.
                if (connection.isInState(ConnectionState.CLOSED)) {
                    //connection was closed (locally possibly on disconnect)
                    //so no error message, receiver is terminating
                    return;
                }
                if (connection.isInState(ConnectionState.STOPPING)) {
                    //we are waiting for it here
                    connection.getServiceInvoker().stopWaitingThread();
                } else {
                    ICommunicationLogger log = connection.getConnection()
                        .getLogger();
                    log.fatal("Error reading message:", e);
                }
                //if there is an error, nobody will read anymore, so
                //sending is impossible
                try {
                    // After any read failure the connection is closed and listeners are told,
                    // because no one is left reading the stream.
                    connection.close();
                    connection.getConnection().fireConnectionClosed();
                } catch (IOException ex) {
                    ICommunicationLogger log = connection.getConnection()
                        .getLogger();
                    log.fatal("Error closing connection", ex);
                }
                return;
            }
            handleMessage(message);
        }
    }
}
