/*
 * Callback pair signalled when a connection is created and when it is closed.
 */
package com.garnolor.dqc.io.http;

public interface IConnectionListener {

    void connectionCreated();

    void connectionClosed();

}
