/*
 * Wraps one PfpReceiver as a server connection. connect runs the receive loop on the calling
 * thread until the loop ends. disconnect first asks the receiver to stop, waits the timeout in
 * milliseconds, closes the socket if the loop is still running so a blocked read fails, and then
 * notifies the registered listeners.
 */
package com.garnolor.dqc.communication.pfp.server;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.common.IConnectionListener;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * A particular PFP connection.
 */
public class PfpServerConnection implements IConnection {

    private ISocket socket;
    private PfpReceiver receiver;
    private final ListenerCollection listeners = new ListenerCollection(IConnectionListener.class);

    public PfpServerConnection(ISocket socket, IFileProvider provider, ICommunicationLogger log){
        this.socket = socket;
        this.receiver = new PfpReceiver(socket, provider);
    }

    @Override
    public InetAddress getRemoteAddress() {
        return socket.getRemoteAddress();
    }

    public void connect() {
        receiver.run();
    }

    @Override
    public void disconnect(long timeout) throws RemoteException{
        // Set before the socket is closed, so the resulting read failure ends the loop quietly
        // instead of being rethrown.
        receiver.setStopping();
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e1) {
            // An interrupted wait is printed and disconnection continues.
            e1.printStackTrace();
        }
        try {
            if(receiver.isRunning()){
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so listeners learn of the close even when closing the socket fails.
            IConnectionListener[] ll = (IConnectionListener[]) listeners.getListeners();
            for (int i = 0; i < ll.length; i++) {
                ll[i].connectionClosed(this);
            }
        }
    }

    @Override
    public void addConnectionListener(IConnectionListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeConnectionListener(IConnectionListener listener) {
        listeners.removeListener(listener);
    }
}
