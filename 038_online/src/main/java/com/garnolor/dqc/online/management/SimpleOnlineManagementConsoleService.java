/*
 * Routes management-console calls to runtime model pools that are looked up by name.
 * updateRuntimeModels replaces the whole name-to-pool table from configuration beans, keyed by
 * each bean's name, and stop empties it. The three console operations only read that shared table.
 * An unknown name makes the two parallelism operations return false and getSteps return null, so
 * callers get no exception for a missing model.
 */
package com.garnolor.dqc.online.management;

import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.server.interfaces.services.ISimpleManagementConsole;
import com.garnolor.dqc.server.interfaces.to.StepRuntimeInfo;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class SimpleOnlineManagementConsoleService implements ISimpleManagementConsole {

    /**
     * Keyed by ServiceBean name and refilled only through updateRuntimeModels; stop leaves it
     * empty.
     */
    private Map<String, RuntimeModelPool> runtimeModelMap = new HashMap<String, RuntimeModelPool>();

    @Override
    public boolean adjustThreadCount(final String runtimeModel, final String commonName, final int stepInstance, final String[] smas)
            throws RemoteException {
        RuntimeModelPool runtimeModelPool = runtimeModelMap.get(runtimeModel);

        if (runtimeModelPool == null) {
            return false;
        }

        return runtimeModelPool.adjustParallelismLevel(commonName, stepInstance, smas);
    }

    @Override
    public boolean setParallelismLevel(final String runtimeModel, final String commonName, final int stepInstance,
                                       final String[] smas)
            throws RemoteException {
        RuntimeModelPool runtimeModelPool = runtimeModelMap.get(runtimeModel);

        if (runtimeModelPool == null) {
            return false;
        }
        return runtimeModelPool.setParallelismLevel(commonName, stepInstance, smas);
    }

    @Override
    public StepRuntimeInfo[] getSteps(final String runtimeModel) throws RemoteException {
        RuntimeModelPool runtimeModelPool = runtimeModelMap.get(runtimeModel);

        // A null result means no pool is registered under this name, which is distinct from a pool
        // with an empty step array.
        return runtimeModelPool == null ? null : runtimeModelPool.getSteps();
    }

    public void stop() throws Exception {
        runtimeModelMap.clear();
    }

    /**
     * Update data with current values from configuration.
     */
    public void updateRuntimeModels(final Map<ServiceBean, RuntimeModelPool> runtimeModelPools) {
        // Clearing first means models missing from the new map are dropped rather than kept; if
        // two beans share a name, the entry iterated later overwrites the earlier one.
        runtimeModelMap.clear();

        for (Map.Entry<ServiceBean, RuntimeModelPool> e : runtimeModelPools.entrySet()) {
            ServiceBean bean = e.getKey();
            runtimeModelMap.put(bean.getName(), e.getValue());
        }
    }
}
