package com.garnolor.dqc.communication.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Service the test server offers over RPC.
 */
public interface ICalculatorService extends Remote {

    /** Returns a / b, failing with IllegalArgumentException for b == 0. */
    int divide(int a, int b) throws RemoteException;

    /** Returns the name of the identity the server gave the calling client. */
    String whoAmI() throws RemoteException;
}
