package com.garnolor.dqc.ahd.core;

import com.garnolor.dqc.ahd.core.services.IHadoopService;

/**
 * Hadoop driver: gives access to the hadoop services (HDFS, HBase, HCatalog) of one distribution.
 */
public interface IHadoopDriver {

    /**
     * Initialize driver.
     *
     * @param context context in which the driver works
     * @param classLoader classloader the driver was loaded with
     */
    void initialize(IHadoopDriverContext context, ClassLoader classLoader);

    /**
     * Get kind of the driver.
     *
     * @return kind of the driver
     */
    DriverType getDriverType();

    /**
     * Get service of the given type.
     *
     * @param type service type, e.g. {@code IHdfsService.class}
     * @param <T> service type
     * @return service, {@code null} if the driver has no service of this type
     */
    <T extends IHadoopService> T getService(Class<T> type);

    /**
     * Get context in which the driver works.
     *
     * @return driver context
     */
    IHadoopDriverContext getContext();

    /**
     * Get classloader the driver was loaded with.
     *
     * @return driver classloader
     */
    ClassLoader getDriverClassLoader();

}
