package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.IServiceLoader;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

/**
 * A group of services that were loaded from the same configuration file.
 */
public interface IServiceApp {

    /**
     * Get the name of the app group.
     *
     * @return the name
     */
    String getName();

    /**
     * Get the file system associated with service application.
     *
     * @return file system handle
     */
    IVfsHandle getFileSystemHandle();

    /**
     * Get the service loader (might be null).
     *
     * @return the loader
     */
    IServiceLoader getServiceLoader();

    /**
     * @return Registered services.
     */
    IOnlineService[] getServices();

    /**
     * Collect info about registered services.
     *
     * @return array of service info
     */
    OnlineServiceInfo[] listServices();

    /**
     * Get the exception that ocurred during loading of the app group.
     *
     * @return the exception or null
     */
    ServiceCreationException getException();
}
