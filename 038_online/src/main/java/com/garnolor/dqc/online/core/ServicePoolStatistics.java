package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.resourcepool.ResourcesPoolStatistics;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.processor.internal.runner.NodeStepWrapper;

/**
 * Statistics class containing information of a model pool.
 */
public abstract class ServicePoolStatistics {

    /** The online service.*/
    public final IOnlineService service;

    /**
     * Name of an service bean.
     */
    public final String serviceName;
    /*
     * Location of a service.
     */
    public final String location;

    /**
     * Name of the application, service belongs to (can differ from {@link #serviceName}).
     */
    public final String appName;



    /**
     * Model pool statistics.
     */
    public static class ServiceRuntimeModelPoolStatistics extends ServicePoolStatistics {

        /**
         * Pool counters taken from the service's runtime model pool at construction time.
         */
        public final ResourcesPoolStatistics statistics;

        public final int maxAge;
        public final int maxSize;
        public final int minSize;
        public final int size;
        public final int running;
        public final int waiting;



        /**
         * Constructor.
         *
         * @param service service to obtain information about
         */
        public ServiceRuntimeModelPoolStatistics(final IOnlineService service) {
            super(service);
            // All values are read once at construction, so the object is a snapshot and does not
            // track later pool changes.
            final RuntimeModelPool pool = service.getRuntimeModelPool();
            this.statistics = pool.getStatistics();
            this.maxAge = pool.getMaxAge();
            this.maxSize = pool.getMaxSize();
            this.minSize = pool.getMinSize();
            this.size = pool.getSize();
            this.running = pool.getRunning();
            this.waiting = pool.getWaiting();
        }
    }

    /**
     * Shared data statistics.
     */
    public static class ServiceSharedDataStatistics extends ServicePoolStatistics {

        public final ISharedDataStatistics[] statistics;

        /**
         * Constructor.
         *
         * @param service service to obtain information about
         */
        public ServiceSharedDataStatistics(final IOnlineService service) {
            super(service);
            // Snapshot of the shared data statistics of the service's runtime model pool.
            this.statistics = service.getRuntimeModelPool().sharedDataStatistics();
        }
    }

    /**
     * Identifies one step node together with the app, service and location it runs in.
     */
    public static class StepInstance {
        public final String appName;
        public final String serviceName;
        public final String location;
        public final NodeStepWrapper stepNode;

        public StepInstance(final ServiceGroup serviceGroup, final IOnlineService service, final NodeStepWrapper step) {
            // The app name comes from the service group here, while the enclosing class takes it
            // from the service itself.
            this.appName = serviceGroup.getName();
            this.serviceName = service.getName();
            this.location = new OnlineServiceInfo(service).getLocation();
            this.stepNode = step;
        }
    }

    /**
     * Constructor.
     *
     * @param service service to obtain information about
     */
    ServicePoolStatistics(final IOnlineService service) {
        this.service = service;
        // The service name comes from the service bean, which can differ from the app name taken
        // from the service.
        this.serviceName = service.getServiceBean().getName();
        this.location = new OnlineServiceInfo(service).getLocation();
        this.appName = service.getName();
    }
}
