/*
 * Exposes parallelism controls and per-step thread counts of the running process to a remote
 * console. It is registered as a process hook, and beforeStart supplies the runtime model that all
 * console calls read. Until then every call returns false or null. The serviceId argument is not
 * used by any method.
 */
package com.garnolor.dqc.processor.internal.management;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.components.AbstractProcessHookAdapter;
import com.garnolor.dqc.server.interfaces.services.ISimpleManagementConsole;
import com.garnolor.dqc.server.interfaces.to.StepRuntimeInfo;

import java.rmi.RemoteException;

public class SimpleManagementConsoleService extends AbstractProcessHookAdapter implements
        ISimpleManagementConsole {

    /**
     * Null until beforeStart or setRuntimeModel runs.
     */
    private RuntimeModel runtimeModel;

    /**
     * Reads the current level and writes it back with the delta applied: level 3 with delta -1
     * sets 2. The result is whatever the runtime model reports for the set.
     */
    public boolean adjustThreadCount(String serviceId, String nodeId, int adjustDelta,
            String[] path) throws RemoteException {
        if (runtimeModel == null) {
            return false;
        }

        int level = runtimeModel.getParallelismLevel(nodeId, path);
        level = level + adjustDelta;

        return runtimeModel.setParallelismLevel(nodeId, level, path);
    }

    public boolean setParallelismLevel(String serviceId, String nodeId, int level, String[] path)
            throws RemoteException {
        if (runtimeModel == null) {
            return false;
        }

        return runtimeModel.setParallelismLevel(nodeId, level, path);
    }

    /**
     * Returns null rather than an empty array when no model is set.
     */
    public StepRuntimeInfo[] getSteps(String serviceId) throws RemoteException {
        if (runtimeModel == null) {
            return null;
        }

        ProcessStepMessenger[] nodes = runtimeModel.getNodes(true);

        StepRuntimeInfo[] infos = new StepRuntimeInfo[nodes.length];
        // Each entry pairs a node id with its current thread count, in the order the model returns
        // the nodes.
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new StepRuntimeInfo(nodes[i].getId(), nodes[i].getThreadCount());
        }

        return infos;
    }

    public void afterStop(IProcessor processor) {
    }

    /**
     * Captures the model of the processor about to start, so console calls act on that run.
     */
    public void beforeStart(IProcessor processor, IModel model) {
        this.setRuntimeModel(processor.getRuntimeModel());
    }

    public void customizeMonitoring(MonitoringRuntimeRepository repository) {
    }

    public void setRuntimeModel(RuntimeModel runtimeModel) {
        this.runtimeModel = runtimeModel;
    }

}
