package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;

import java.io.IOException;

/**
 * Representation of the connection to a hadoop service.
 */
public interface IHadoopServiceConnection {

    /**
     * Open connection to service.
     *
     * @throws IOException if there is a problem with opening connection
     */
    void open() throws IOException;

    /**
     * Close connection to service.
     *
     * @throws IOException if there is a problem with closing connection
     */
    void close() throws IOException;

    /**
     * Get driver in which the connection is used.
     *
     * @return driver in which the connection is used
     */
    IHadoopDriver getDriver();

    /**
     * Get driver context in which the connection is used.
     *
     * @return driver context in which the connection is used
     */
    IHadoopDriverContext getDriverContext();

}
