/*
 * Stand-in for the maker's metadata platform client (metadata server resource), which cannot be had.
 */
package com.garnolor.one2.client.config;

import java.io.IOException;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.one.client.Connection;

/**
 * A configured metadata server.
 */
public interface IOne2Resource {

    /**
     * @return the resource name steps refer to
     */
    String getName();

    /**
     * @return the metadata connection of this server
     */
    Connection getConnection();

    /**
     * @return whether the server answers
     */
    boolean isAlive();

    /**
     * Releases the connection when the process context is disposed.
     */
    void markForDispose(IProcessContext processContext);

    /**
     * Sends a GraphQL request body ({@code {"query": "..."}}) to the server's API.
     *
     * @return the response body
     */
    String sendQuery(String body) throws IOException;
}
