package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;

/**
 * Abstract superclass for hadoop service classes.
 */
public abstract class HadoopServiceBase implements IHadoopService {
    // service name
    private final String name;
    // service version
    private final String version;
    // driver in which the service is loaded
    private final IHadoopDriver driver;

    /**
     * Create a new hadoop service.
     *
     * @param name service name
     * @param version service version
     * @param driver driver in which the service is loaded
     */
    public HadoopServiceBase(String name, String version, IHadoopDriver driver) {
        this.name = name;
        this.version = version;
        this.driver = driver;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public IHadoopDriver getDriver() {
        return driver;
    }

    @Override
    public IHadoopDriverContext getDriverContext() {
        // Fails with NullPointerException if the service was created without a driver.
        return getDriver().getContext();
    }

    /**
     * Check for existence of the specified class in classloader
     * of the current class (version specific).
     *
     * @param className class name
     * @return {@code true} if class exists, {@code false} otherwise
     */
    protected boolean checkClass(String className) {
        try {
            // Uses the loader of the concrete subclass, so the answer depends on which
            // version-specific loader defined it.
            getClass().getClassLoader().loadClass(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

}
