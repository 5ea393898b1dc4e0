package com.garnolor.dqc.ahd.core;

import java.io.IOException;

/**
 * Provides an initialized hadoop driver.
 */
public interface IHadoopDriverProvider {

    /**
     * Get the driver.
     *
     * @return initialized driver
     * @throws IOException if the driver cannot be loaded
     */
    IHadoopDriver getDriver() throws IOException;

}
