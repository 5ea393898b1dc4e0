package com.garnolor.dqc.resources.hadoop;

import com.garnolor.dqc.commons.util.collections.IConfigStore;

/**
 * Lets Hadoop code reach a resource through a Hadoop file system. Obtained from a resource by
 * <code>res.adaptTo(IHadoopResourceHelper.class)</code>, which gives <code>null</code> for resources Hadoop can't
 * reach.
 */
public interface IHadoopResourceHelper {

    /**
     * Adds to the Hadoop configuration what its file system needs to reach this resource (credentials, endpoints).
     *
     * @param configuration Hadoop configuration
     */
    void updateConfiguration(IConfigStore configuration);

    /**
     * @return path of this resource as a Hadoop file system path (with scheme)
     */
    String getHadoopPath();
}
