/*
 * Keeps a pool of started StandardModelRunner instances for one service configuration and exposes
 * runtime queries and tuning across all of them. The constructor gives the pool its own
 * file-system handle, installs a RuntimeModelCreator as the pool's resource factory, sets the pool
 * bounds and starts it. That handle is disposed when the pool stops or when startup fails. The
 * lookup, statistics and parallelism methods visit every pooled runner through accept and merge
 * the per-model results into arrays. Callers get a runner through newHandle and release its pool
 * handle by disposing the returned object.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.resourcepool.IResourceHandle;
import com.garnolor.dqc.commons.resourcepool.IResourcePoolListener;
import com.garnolor.dqc.commons.resourcepool.IResourceVisitor;
import com.garnolor.dqc.commons.resourcepool.IResourcesPool;
import com.garnolor.dqc.commons.resourcepool.PoolException;
import com.garnolor.dqc.commons.resourcepool.ResourcesPool;
import com.garnolor.dqc.commons.resourcepool.ResourcesPoolStatistics;
import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.processor.internal.runner.NodeStepWrapper;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.RuntimeModelContainer;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.to.StepRuntimeInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages pool of prepared RuntimeModel instances. Exposes API for runtime operations manipulation.
 *
 */
public class RuntimeModelPool {

    /**
     * Taken from the service bean name and used by toString and getAppName.
     */
    private String appName;
    /**
     * Starts at the service bean's level; setParallelismLevel overwrites it and
     * adjustParallelismLevel shifts it by delta.
     */
    private int parallelismLevel;
    private final RuntimeModelCreator runtimeModelCreator;
    private final IResourcesPool<StandardModelRunner> runtimeModelPool;

    /**
     * @param osc Model object storage context, shared among all models
     * @param fsh filesystem handle
     * @param serviceBean Config used for models creation
     *
     * @throws ServiceCreationException
     */
    public RuntimeModelPool(IServerConfig serverConfig, IObjectStorageContext osc,
                            IVfsHandle fsh, ServiceBean serviceBean,
                            ILogger logger, RunnableSetsProviderByThreadPool threadPool) throws ServiceCreationException {

        // A separate handle owned by this pool; the stop listener below disposes it, and the
        // finally block disposes it if construction fails.
        IVfsHandle localFsh = fsh.createNewHandle();

        this.appName = serviceBean.getName();
        this.parallelismLevel = serviceBean.getParallelismLevel();

        // Set only after the pool has started; until then, the finally block treats any exception,
        // including unchecked ones, as a failed start and releases localFsh.
        boolean success = false;
        try {
            // Sub-logger named after the config file name without its directory; for example, a
            // config at /cfg/orders.xml logs under orders.xml.
            ILogger svcLogger = logger.createSubLogger(new File(serviceBean.getConfigFile()).getName());
            this.runtimeModelCreator = new RuntimeModelCreator(serverConfig, osc, localFsh, serviceBean, svcLogger, threadPool);

            this.runtimeModelPool = new ResourcesPool<StandardModelRunner>(runtimeModelCreator, svcLogger);
            // The minimum is forced to at least 1, so a configured 0 or a negative minimum becomes
            // 1, while the maximum is passed unchanged.
            this.runtimeModelPool.setMinSize(Math.max(1, serviceBean.getMinPoolSize()));
            this.runtimeModelPool.setMaxSize(serviceBean.getMaxPoolSize());
            ILogger poolLogger = logger.createSubLogger("RuntimeModelPool");
            // The listener ties the lifetime of localFsh to the pool: when the pool stops, the
            // handle is disposed.
            this.runtimeModelPool.addListener(new IResourcePoolListener() {

                @Override
                public void stop() {
                    localFsh.dispose();
                    poolLogger.debug("runtimeModelPool " + RuntimeModelPool.this + " stopped for: " + serviceBean.getName());
                }

            });
            this.runtimeModelPool.start();
            poolLogger.debug("runtimeModelPool " + this + " started for: " + serviceBean.getName());
            success = true;
        } catch (PoolException e) {
            // Only PoolException is wrapped here; a ServiceCreationException from the creator
            // propagates as it is.
            throw new ServiceCreationException("Exception when starting runtime model pool: " + e.getMessage(), e);
        } finally {
            if (!success) {
                localFsh.dispose();
            }
        }
    }

    /**
     * Sets this pool as obsolete.
     */
    public void setObsolete() {
        // Stale resources are removed before the pool is stopped; stopping also triggers the
        // listener that disposes this pool's file-system handle.
        runtimeModelPool.removeStale();
        runtimeModelPool.stop();
    }

    /**
     * Find all runtime instances on given step.
     *
     * @param stepId identifier of step
     * @param componentPath componentPath
     * @return runtime instances on given step
     *
     */
    public ProcessStepMessenger[] findStepInstances(final String stepId, final String[] componentPath) {
       // Collects one messenger for each pooled model that has the step; models without it are
       // skipped, so the result may be empty but never contains null.
       final List<ProcessStepMessenger> steps = new ArrayList<ProcessStepMessenger>();
       runtimeModelPool.accept(new IResourceVisitor<StandardModelRunner>() {

        @Override
        public void visit(StandardModelRunner resource) {
            final RuntimeModel rm = resource.getRuntimeModel();
            final ProcessStepMessenger node = rm.getStepMessenger(stepId, componentPath);
            if (node != null) {
                steps.add(node);
            }
        }

       });
       return steps.toArray(new ProcessStepMessenger[steps.size()]);
    }

    /**
     * @param stepId identifier of step
     * @param level number of instances of step
     * @param componentPath componentPath
     *
     * @return true in case of success; false - otherwise
     */
    public boolean setParallelismLevel(final String stepId, final int level, final String[] componentPath) {
        // Levels below 1 are rejected before any model is touched, so a rejected call changes
        // nothing.
        if (level < 1) {
            return false;
        }
        // A one-element array lets the anonymous visitor update the result; the non-short-circuit
        // & keeps calling setParallelismLevel on every model even after one returns false.
        final boolean ok[] = new boolean[] {true};
        this.runtimeModelPool.accept(new IResourceVisitor<StandardModelRunner>() {

            @Override
            public void visit(StandardModelRunner resource) {
                final RuntimeModel rm = resource.getRuntimeModel();
                ok[0] = ok[0] & rm.setParallelismLevel(stepId, level, componentPath);
            }

        });

        // The stored level is updated even if some models reported failure.
        this.parallelismLevel = level;
        return ok[0];
    }

    /**
     * @param stepId identifier of step
     * @param delta change of number of instances
     * @param componentPath componentPath
     *
     * @return true in case of success; false - otherwise
     */
    public boolean adjustParallelismLevel(final String stepId, final int delta, final String[] componentPath) {
        // A zero delta counts as success without visiting any model.
        if (delta == 0) {
            return true;
        }
        final boolean ok[] = new boolean[] {true};
        this.runtimeModelPool.accept(new IResourceVisitor<StandardModelRunner>() {

            @Override
            public void visit(StandardModelRunner resource) {
                final RuntimeModel rm = resource.getRuntimeModel();
                // Each model's own current level is shifted, so models at different levels keep
                // their offsets; for example, levels 2 and 3 with a delta of -1 become 1 and 2.
                // The result is passed to the model without the below-1 check that
                // setParallelismLevel performs.
                int level = rm.getParallelismLevel(stepId, componentPath) + delta;
                ok[0] = ok[0] & rm.setParallelismLevel(stepId, level, componentPath);
            }

        });

        // The stored level moves by delta regardless of the per-model results.
        this.parallelismLevel = this.parallelismLevel + delta;
        return ok[0];
    }

    /**
     * @return config based configuration of steps
     */
    public StepRuntimeInfo[] getSteps() {
        // Values come from the configuration model, not from the pooled runtime models, so levels
        // changed through setParallelismLevel or adjustParallelismLevel do not appear here.
        return this.runtimeModelCreator.getSteps();
    }

    /**
     * @return statistics of pool of runtime models instances
     */
    public ResourcesPoolStatistics getStatistics() {
        return this.runtimeModelPool.getStatistics();
    }

    /**
     * Factory method for the creation of new handle.
     * Always returns the new object.
     *
     * @return the new model runner handle
     */
    public IModelRunner newHandle() {
        try {
            // Any exception from acquiring a pooled resource is wrapped in an unchecked
            // RuntimeException.
            return new PoolModelRunner(runtimeModelPool.getResource());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Find all runtime instances of given connection.
     *
     * @param connectionId id of connection
     * @param componentPath component path of the connection
     *
     * @return runtime instances of given connection
     *
     */
    public RuntimeModelContainer.RuntimeConnection[] findConnectionInstances(final String connectionId, final String[] componentPath) {
        // Same visiting pattern as findStepInstances: one connection for each model that resolves
        // the id and component path, with no null entries.
        final List<RuntimeModelContainer.RuntimeConnection> conns = new ArrayList<RuntimeModelContainer.RuntimeConnection>();
        this.runtimeModelPool.accept(new IResourceVisitor<StandardModelRunner>() {

            @Override
            public void visit(StandardModelRunner resource) {
                final RuntimeModel rm = resource.getRuntimeModel();
                RuntimeModelContainer.RuntimeConnection conn = rm.getConnectionById(connectionId, componentPath);
                if (conn != null) {
                    conns.add(conn);
                }
            }

        });
        return conns.toArray(new RuntimeModelContainer.RuntimeConnection[conns.size()]);
    }

    public ISharedDataStatistics[] sharedDataStatistics() {
        // Flattens the shared-data statistics of every pooled model into one array without
        // merging; for example, two models with three entries each give six entries.
        final List<ISharedDataStatistics> stats = new ArrayList<ISharedDataStatistics>();
        this.runtimeModelPool.accept(new IResourceVisitor<StandardModelRunner>() {

            @Override
            public void visit(StandardModelRunner resource) {
                final RuntimeModel rm = resource.getRuntimeModel();
                ISharedDataStatistics[] oneStats = rm.getContext().getSharedStatistics();
                for (int i = 0; i < oneStats.length; i++) {
                    stats.add(oneStats[i]);
                }
            }

        });

        return stats.toArray(new ISharedDataStatistics[stats.size()]);
    }

    /**
     * @return the maxAge
     */
    public int getMaxAge() {
        return this.runtimeModelPool.getMaxAge();
    }

    /**
     * @return the maxSize
     */
    public int getMaxSize() {
        return this.runtimeModelPool.getMaxSize();
    }

    /**
     * @return the minSize
     */
    public int getMinSize() {
        return this.runtimeModelPool.getMinSize();
    }

    /**
     * @return the size
     */
    public int getSize() {
        return this.runtimeModelPool.getSize();
    }

    /**
     * @return the running
     */
    public int getRunning() {
        return this.runtimeModelPool.getRunningSize();
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return the waiting
     */
    public int getWaiting() {
        return this.runtimeModelPool.getWaitingSize();
    }


    /**
     * Find wrapped step nodes based on given steps.
     *
     * @param steps non-runtime steps from configuration
     * @return wrapped steps
     *
     */
    public NodeStepWrapper[] findSteps(final IProcessStep[] steps) {
        // Within each model the given steps are matched in array order, so the result is grouped
        // by model and follows the order of the given steps inside each group.
        final List<NodeStepWrapper> nodesList = new ArrayList<NodeStepWrapper>();
        this.runtimeModelPool.accept(new IResourceVisitor<StandardModelRunner>() {

            @Override
            public void visit(StandardModelRunner resource) {
                final RuntimeModel rm = resource.getRuntimeModel();
                for (int i = 0; i < steps.length; i++) {
                    NodeStepWrapper node = rm.getNodeByStep(steps[i]);
                    if (node != null) {
                        nodesList.add(node);
                    }
                }

            }
        });

        return nodesList.toArray(new NodeStepWrapper[nodesList.size()]);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + appName +  "]";
    }

    /**
     * Handle returned by newHandle; it forwards to the pooled runner and asserts against use after
     * dispose.
     */
    private static class PoolModelRunner implements IModelRunner {

        private final StandardModelRunner delegate;

        private final IResourceHandle<StandardModelRunner> handle;
        /**
         * volatile so that a dispose on one thread is seen by the checks in getRuntimeModel and
         * run on other threads; calls to dispose after the first return immediately.
         */
        private volatile boolean disposed = false;

        PoolModelRunner(IResourceHandle<StandardModelRunner> resource) {
            this.delegate = resource.getResource();
            this.handle = resource;
        }

        @Override
        public void dispose() {
            if (disposed) {
                return;
            }
            disposed = true;
            // Releases the pool handle; the delegate runner itself is not disposed here.
            handle.dispose();
        }

        @Override
        public String getName() {
            // getName and getRunnerId skip the disposed check, so they still work after dispose,
            // while getRuntimeModel and run assert against it.
            return delegate.getName();
        }

        @Override
        public RuntimeModel getRuntimeModel() {
            AssertUtil.assertFalse(disposed, "Invalid use of a a disposed handle");
            return delegate.getRuntimeModel();
        }

        @Override
        public void run(IRequestContext requestContext) throws Exception {
            AssertUtil.assertFalse(disposed, "Invalid use of a a disposed handle");
            delegate.run(requestContext);
        }

        @Override
        public int getRunnerId() {
            return delegate.getRunnerId();
        }
    }

}
