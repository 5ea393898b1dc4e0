package com.garnolor.dqc.online;

import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.processor.monitoring.online.OnlineMonitoringServiceAdapter;
import com.garnolor.dqc.server.interfaces.services.IOnlineMonitoringService;
import com.garnolor.dqc.server.interfaces.to.CounterGroupTO;
import com.garnolor.dqc.server.interfaces.to.MonitoringStateTO;

import java.rmi.RemoteException;

/**
 * Implementation of interface for accessing monitoring statistics from the online service. This
 * service relies on {@link OnlineMonitoringServiceAdapter} for converting monitoring statistics
 * to remotable transfer objects.
 * 
 */
public class OnlineMonitoringService implements IOnlineMonitoringService {

    /** Related online engine. */
    private final IOnlineEngine onlineEngine;

    /**
     * Creates a new instance of this service with an online engine. This instance retrieves runtime
     * models from the engine and reports statistics from them.
     * 
     * @param onlineEngine an online engine instance, cannot be <code>null</code>
     */
    public OnlineMonitoringService(IOnlineEngine onlineEngine) {
        this.onlineEngine = onlineEngine;
    }

    /**
     * Retrieves adapter from the given parameters.
     * 
     * @param runnerId ID of the runner
     * @param app application name
     * @param service service name
     * @return a monitoring adapter instance or <code>null</code> the parameters are not valid
     */
    private OnlineMonitoringServiceAdapter getMonitoringAdapter(int runnerId, String app,
                                                                String service) {
        IModelRunner modelRunner = getModelRunner(runnerId, app, service);
        if (modelRunner == null) {
            return null;
        }
        // A new adapter is built on every call around the runner's current runtime model, so
        // statistics reflect the model the runner holds at that moment.
        return new OnlineMonitoringServiceAdapter(modelRunner.getRuntimeModel()
            .getMonitoringSupport());
    }

    /** {@inheritDoc} */
    public int[] getRunners(String app, String service) throws RemoteException {
        // Runner IDs are collected in the order the engine returns the runners; an unknown app or
        // service yields whatever the engine returns for it.
        IModelRunner[] modelRunners = onlineEngine.getModelRunners(app, service);
        int[] ids = new int[modelRunners.length];
        for (int i = 0; i < modelRunners.length; i++) {
            ids[i] = modelRunners[i].getRunnerId();
        }
        return ids;
    }

    /**
     * Gets model runner for the given parameters
     * 
     * @param runnerId ID of the runner
     * @param app application name
     * @param service service name
     * @return IModelRunner or <code>null</code>
     */
    private IModelRunner getModelRunner(int runnerId, String app, String service) {
        // The lookup is a linear scan over the runners of this app and service, so a runner ID is
        // only matched within that service.
        IModelRunner[] modelRunners = onlineEngine.getModelRunners(app, service);
        for (IModelRunner modelRunner : modelRunners) {
            if (modelRunner.getRunnerId() == runnerId) {
                return modelRunner;
            }
        }
        // Null signals that no runner with this ID exists, for example because it was removed from
        // the pool between calls.
        return null;
    }

    /** {@inheritDoc} */
    public MonitoringStateTO getRootGroups(int runnerId, String app, String service,
                                           String[] componentPath) throws RemoteException {

        OnlineMonitoringServiceAdapter monitoringAdapter = getMonitoringAdapter(runnerId, app,
            service);
        // An unknown runner, app or service is answered with an empty group list rather than an
        // error, so remote callers always get a state object.
        if (monitoringAdapter == null) {
            return MonitoringStateTO.create(new CounterGroupTO[0]);
        }
        return MonitoringStateTO.create(monitoringAdapter.getRootGroups(componentPath));
    }
}
