/*
 * Runnable request work exposing its request time plus expiry and server-busy callbacks.
 */
package com.garnolor.dqc.web;

public interface IRequestTask extends Runnable {

    public long getRequestTime();

    public void requestExpired();

    public void serverBusy();

}
