package com.garnolor.dqc.commons.resourcepool;

/**
 * IResourcePoolListener is notified about changes in resource pool.
 */
public interface IResourcePoolListener {

    /**
     * This event is rised after pool is closed.
     */
    void stop();

}
