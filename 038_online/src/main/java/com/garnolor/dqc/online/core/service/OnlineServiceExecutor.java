/*
 * Runs one request on a pooled runtime model: it takes a runner handle from the RuntimeModelPool,
 * parses the request into a ServiceExecutionContext and runs the model with a RequestContext built
 * from request metadata. It then writes the result with the main writer, if any, and each
 * additional writer. Runners in use are tracked in a list guarded by the object lock for
 * getActiveModelRunners. The pool's running and waiting counts feed a health sensor and two status
 * metrics. dispose releases the metrics, flags the pool obsolete and disposes the extra writers.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.environment.SecurityParamHandler;
import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.io.IAdditionalWriter;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.web.HttpParamHandler;
import com.garnolor.dqc.web.IWebRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OnlineServiceExecutor implements IServiceExecutor {

    /**
     * Period passed to setRefreshRunnable for the pool sensor.
     */
    private static final long HEALTH_REFRESH_RATE = 10000L;
    /**
     * Message key; setMessage receives the running and waiting counts as its arguments.
     */
    private static final String MODEL_POOL_SENSOR_MESSAGE = "sensor.modelPool.message";

    private ILogger logger;
    private IRequestParser parser;
    private IResponseWriter writer;
    private List<IAdditionalWriter> extraWriters;
    private RuntimeModelPool runtimeModelPool;
    /**
     * Runners currently inside execute; every access is under synchronized(this).
     */
    private Collection<IModelRunner> activeModelRunners;
    /**
     * Both metric definitions are created by updateMetrics, replaced on each call and released in
     * dispose.
     */
    private IMetricDefinition runningPoolsMetric;
    private IMetricDefinition waitingRequestsMetric;

    /**
     * writer may be null, in which case neither execute nor reportError writes to the response;
     * extraWriters is iterated without a check, so it must not be null.
     */
    public OnlineServiceExecutor(IRequestParser parser, IResponseWriter writer, List<IAdditionalWriter> extraWriters, RuntimeModelPool runtimeModelPool, ILogger logger) {
        this.logger = logger;
        this.parser = parser;
        this.writer = writer;
        this.extraWriters = extraWriters;
        this.runtimeModelPool = runtimeModelPool;
        this.activeModelRunners = new ArrayList<IModelRunner>();
    }

    @Override
    public void dispose() {
        if (runningPoolsMetric != null) {
            runningPoolsMetric.dispose();
        }
        if (waitingRequestsMetric != null) {
            waitingRequestsMetric.dispose();
        }

        // The pool is only flagged here; handles held by requests still in execute are disposed by
        // those calls' own finally blocks.
        runtimeModelPool.setObsolete();

        for (IAdditionalWriter wr : extraWriters) {
            wr.dispose();
        }
    }

    @Override
    public void execute(IRequest request, IResponse response) throws ServiceExecutionException {
        try {

            // The handle is registered as active once obtained, and the outer finally disposes and
            // unregisters it whether the request succeeds or fails.
            IModelRunner modelRunnerHandle = runtimeModelPool.newHandle();
            synchronized (this) {
                activeModelRunners.add(modelRunnerHandle);
            }
            try {
                RuntimeModel runtimeModel = modelRunnerHandle.getRuntimeModel();
                // Queues are reset before use because the runtime model comes from a pool and is
                // reused across requests.
                runtimeModel.resetQueues();
                ServiceExecutionContext context = new ServiceExecutionContext(runtimeModel);
                context.setRequest(request);

                try {
                    parser.parse(request, context);
                    RequestContext rc = createRequestAttributes(request);
                    modelRunnerHandle.run(rc);
                    rc.dispose();

                    // The main writer runs before the extra writers, and both run only after
                    // parsing and the model run complete without throwing.
                    if (writer != null) {
                        writer.write(response, context);
                    }
                    for (IAdditionalWriter w : extraWriters) {
                        w.sendResponse(context);
                    }

                } finally {
                    // The execution context is disposed even when parsing, running or writing
                    // throws.
                    context.dispose();
                }
            } finally {
                modelRunnerHandle.dispose();
                synchronized (this) {
                    activeModelRunners.remove(modelRunnerHandle);
                }
            }

        } catch (ServiceExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerSideException(e.getMessage(), e);
        }
    }

    @Override
    public void reportError(IResponse response, ServiceExecutionException e) throws IOException {
        // Without a writer, nothing is written for the error.
        if (writer != null) {
            writer.writeError(response, e);
        }
    }

    /**
     * Builds the per-request environment from the request's millisecond timestamp, correlation id
     * and user identity, with a "security" parameter handler, plus an "http" handler only when the
     * request is an IWebRequest.
     */
    private RequestContext createRequestAttributes(IRequest request) {
        RequestContext requestAttributes = new RequestContext(logger);
        requestAttributes.setRequestTime(new Date(request.getRequestTime()));
        requestAttributes.setCorrelationId(request.getCorrelationId());
        requestAttributes.setUserIdentity(request.getUserIdentity());
        requestAttributes.registerParameterHandler(new SecurityParamHandler("security", request.getUserIdentity()));
        if (request instanceof IWebRequest) {
            requestAttributes.registerParameterHandler(new HttpParamHandler("http", (IWebRequest) request));
        }
        return requestAttributes;
    }

    @Override
    public void updateHealthSensor(final ISensorProvider sensor) {
        // Starts as OK at once; the runnable then refreshes state and the pool-count message each
        // period.
        sensor.setState(HealthState.OK);
        sensor.setRefreshRunnable(HEALTH_REFRESH_RATE, new Runnable() {
            @Override
            public void run() {
                // The field is never reassigned after construction, so the WARNING branch only
                // applies if a null pool was passed in.
                if (runtimeModelPool != null) {
                    sensor.setState(HealthState.OK);
                    sensor.setMessage(
                            MODEL_POOL_SENSOR_MESSAGE,
                            runtimeModelPool.getRunning(),
                            runtimeModelPool.getWaiting()
                    );

                } else {
                    sensor.setState(HealthState.WARNING);
                }
            }
        });
    }

    @Override
    public void updateMetrics(IMetricRegistryGroup parentMetric) {
        // Earlier definitions are disposed first, so a repeated call replaces the previous pair
        // instead of adding another.
        if (runningPoolsMetric != null) {
            runningPoolsMetric.dispose();
        }
        if (waitingRequestsMetric != null) {
            waitingRequestsMetric.dispose();
        }

        runningPoolsMetric = parentMetric.createStatusMetric("runningPools", "runningPools", new IMetricValueProvider() {

            @Override
            public double getValue() {
                // Read each time the metric is sampled, giving 0 when there is no pool.
                return runtimeModelPool != null ? runtimeModelPool.getRunning() : 0;
            }

        }, MetricUnit.VALUE);

        waitingRequestsMetric = parentMetric.createStatusMetric("waitingRequests", "waitingRequests", new IMetricValueProvider() {

            @Override
            public double getValue() {
                return runtimeModelPool != null ? runtimeModelPool.getWaiting() : 0;
            }

        }, MetricUnit.VALUE);
    }

    @Override
    public RuntimeModelPool getRuntimeModelPool() {
        return runtimeModelPool;
    }

    @Override
    @Deprecated
    public synchronized IModelRunner[] getActiveModelRunners() {
        // The copy is taken under the lock, so callers get a snapshot that later adds and removes
        // do not change.
        return activeModelRunners.toArray(new IModelRunner[activeModelRunners.size()]);
    }
}
