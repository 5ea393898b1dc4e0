/*
 * Declares a single query that returns a server port number.
 */
package com.garnolor.dqc.server.interfaces.services;

public interface IGuiHookService {

    int getServerPort();
}
