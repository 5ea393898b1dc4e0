package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.server.interfaces.to.StepRuntimeInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Runtime inspection and thread tuning for steps of running services.
 */
@SerializedByReflection
public interface ISimpleManagementConsole extends Remote {

    /**
     * Returns list of all steps in specific graph and some basic info about them.
     *
     * @param graphId graph's id
     * @return array of all steps with runtime info
     */
    StepRuntimeInfo[] getSteps(String graphId) throws RemoteException;

    /**
     * Adjust thread count in smp step.
     *
     * @param application application name
     * @param service     service name
     * @param threadCount new thread count
     * @param path        path to SMP step
     * @return have the thread count change succeeded?
     */
    boolean adjustThreadCount(String application, String service, int threadCount, String[] path) throws RemoteException;

    /**
     * Set input parallelism level for smp step.
     * @param application application name
     * @param service service name
     * @param threadCount input parallelism level
     * @param path path to SMP step
     * @return have the parallelism level change succeeded?
     * @throws RemoteException on error
     */
    boolean setParallelismLevel(String application, String service, int threadCount, String[] path) throws RemoteException;
}
