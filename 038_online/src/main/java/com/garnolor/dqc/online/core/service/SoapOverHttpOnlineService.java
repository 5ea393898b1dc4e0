/*
 * Runs a SOAP-over-HTTP online service by attaching it to the HTTP listener at a fixed location.
 * start reuses a SoapWebRequestHandler already present at that location, or installs a new one,
 * and registers this service under its SOAP action, so several services can share one location.
 * stop unregisters the service and removes the handler once it serves nothing. The inner
 * SoapWebService exposes execution metrics and passes incoming web requests to the base class
 * execution, logging and reporting service execution failures.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap11HttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap12HttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IListenerProxy;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;

import java.io.IOException;

/**
 * Online service handling SOAP-over-HTTP requests.
 */
public class SoapOverHttpOnlineService extends OnlineServiceBase {

    /**
     * Read once at construction; canBeUpdated compares against it, so a changed location cannot be
     * applied to an existing instance.
     */
    private final String location;

    /** SOAP web service. */
    private final SoapWebService service;


    /**
     * Assigned by start, either to the handler found at the location or to a newly created one;
     * stop performs its own lookup instead of using this field.
     */
    private SoapWebRequestHandler soapHandler;

    /**
     * Constructs the instance.
     *
     * @param serviceGroup
     *                service group this service belongs to
     * @param serviceBean
     *                model of the service
     * @param fsh
     *                file system handle of the executed graph
     * @param parentContext
     *                parent context of this service
     */
    public SoapOverHttpOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh, OnlineServiceContext parentContext) {
        super(serviceGroup, serviceBean, fsh, parentContext);

        // Every later cast of the method to SoapOverHttpMethod relies on this check having passed.
        AssertUtil.assertTrue(serviceBean.getMethod() instanceof SoapOverHttpMethod, "Expecting SoapOverHttpMethod");

        location = ((SoapOverHttpMethod)serviceBean.getMethod()).getLocation();
        service = new SoapWebService();
    }

    @Override
    public boolean canBeUpdated(ServiceBean serviceBean) {
        if (!(serviceBean.getMethod() instanceof SoapOverHttpMethod)) {
            return false;
        }

        String newLocation = ((SoapOverHttpMethod)serviceBean.getMethod()).getLocation();
        // Matching is exact string equality, so "/ws" and "/ws/" count as different locations and
        // the update is refused.
        return newLocation.equals(location);
    }

    @Override
    public synchronized void start() {
        IListenerProxy listenerProxy = context.getOnlineComponent().getListenerProxy();

        IWebRequestHandler handler = listenerProxy.findFirstHandlerForLocation(location);

        // Reusing an existing SOAP handler lets several services share one location and be told
        // apart by SOAP action.
        if (handler instanceof SoapWebRequestHandler) {
            soapHandler = (SoapWebRequestHandler) handler;
        } else {
            // A handler of any other type at the same location is replaced; the warning is logged
            // only when such a handler exists.
            if (handler != null) {
                context.getLogger().warn("HTTP SOAP request handler will override the previous handler for the location '" + location + "'");
            }

            String groupName = WebServiceInfo.normalizeServiceName(serviceGroup.getName());
            SoapVersion soapVersion = ((SoapOverHttpMethod)serviceBean.getMethod()).getSoapVersion();
            // A new handler takes the SOAP version of the service that creates it; services
            // registered later pass their own version in registerService.
            soapHandler = new SoapWebRequestHandler(location, groupName, soapVersion, context.getLogger());

            listenerProxy.addHandler(location, false, soapHandler);
        }

        SoapOverHttpMethod method = (SoapOverHttpMethod)serviceBean.getMethod();
        // Registration happens on both paths, so this service is reachable whether the handler was
        // found or created.
        soapHandler.registerService(method.getSoapAction(), method.getSoapVersion(), this);

        // The flag is set only after the handler registration has succeeded.
        started = true;
    }

    @Override
    public synchronized void stop() {
        // If a SOAP handler is registered with the HTTP listener, unregister this service from it.
        IListenerProxy listenerProxy = context.getOnlineComponent().getListenerProxy();

        // The lookup is repeated here, so stop works from whatever handler currently occupies the
        // location.
        IWebRequestHandler handler = listenerProxy.findFirstHandlerForLocation(location);

        if (handler instanceof SoapWebRequestHandler) {
            SoapWebRequestHandler soapHandler = (SoapWebRequestHandler) handler;

            SoapOverHttpMethod method = (SoapOverHttpMethod)serviceBean.getMethod();
            soapHandler.unregisterService(method.getSoapAction(), this);

            // The handler is removed only when no service remains registered, so other services at
            // the same location keep working.
            if (soapHandler.isEmpty()) {
                listenerProxy.removeHandler(location);
            }
        }

        started = false;
    }

    public IWebService getWebService() {
        return service;
    }

    @Override
    protected void updateMetrics(IMetricRegistryGroup parentMetric) {
        super.updateMetrics(parentMetric);
        // Runs after the base update and hands the inner service the metricGroup value as it
        // stands after that update.
        service.updateMetrics(metricGroup);
    }

    /**
     * Creates operation information for the specified service bean.
     *
     * @param serviceBean
     *                service bean
     * @return XML operation information, or <code>null</code>
     */
    @Override
    protected XmlOperationInfo createOperationInfo(ServiceBean serviceBean) {
        SoapOverHttpMethod method = (SoapOverHttpMethod)serviceBean.getMethod();
        // Delegates to the method model, which builds the operation description from the bean.
        return method.createOperationInfo(serviceBean);
    }

    /**
     * Creates WSDL builder for the supported type of requests.
     *
     * @return WSDL writer, or <code>null</code> if not supported
     */
    @Override
    protected BaseWsdlBuilder createWsdlBuilder() {
        SoapOverHttpMethod method = (SoapOverHttpMethod)serviceBean.getMethod();

        BaseWsdlBuilder wsdlBuilder = null;
        // Only SOAP11 and SOAP12 produce a builder; any other version leaves the result null.
        switch (method.getSoapVersion()) {
            case SOAP11:
                wsdlBuilder = new Soap11HttpWsdlBuilder();
                break;
            case SOAP12:
                wsdlBuilder = new Soap12HttpWsdlBuilder();
                break;
        }

        return wsdlBuilder;
    }

    /**
     * Checks if the user has sufficient rights to run the service.
     *
     * @param request
     *                the request object
     * @param response
     *                the response object
     * @throws AuthorizationException
     *                 thrown if there are insufficient rights
     */
    @Override
    protected void checkAccess(IRequest request, IResponse response) throws AuthorizationException {
        // Check service permissions.
        String requiredRole = serviceBean.getRequiredRole();
        // With no required role anyone may run the service; with a role, a request without an
        // identity is refused just like one whose identity lacks the role.
        if (requiredRole != null) {
            IIdentity ui = request.getUserIdentity();
            if ((ui == null) || !ui.hasRole(requiredRole)) {
                throw new AuthorizationException(serviceBean.getName());
            }
        }
    }

    /**
     * SOAP over HTTP web service.
     */
    private class SoapWebService implements IWebService {

        /** Metric group. */
        private IMetricRegistryGroup metricGroup;

        // Metrics
        private IMetricValueProvider execTimeMvp;
        /**
         * Each provider reads the enclosing service's counter when it is queried, so no copies
         * need updating.
         */
        private IMetricValueProvider execCountMvp;
        private IMetricValueProvider clientErrorsMvp;
        private IMetricValueProvider serviceErrorsMvp;

        /**
         * Constructs the instance.
         */
        public SoapWebService() {
            // Providers are created once here; registering them in a metric group waits until
            // updateMetrics.
            createMetrics();
        }

        /**
         * Creates service metrics.
         */
        private void createMetrics() {
            execTimeMvp = new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return execTime;
                }
            };
            execCountMvp = new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return execCount;
                }
            };
            clientErrorsMvp = new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return clientErrors;
                }
            };
            serviceErrorsMvp = new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return serviceErrors;
                }
            };
        }

        /**
         * Update metric group if the parent metric has changed.
         *
         * @param metricGroup
         *                metric group
         */
        protected void updateMetrics(IMetricRegistryGroup metricGroup) {
            // The check compares object identity, so calling this again with the same group
            // registers nothing twice, while a new group gets all seven metrics created in it.
            if (this.metricGroup != metricGroup) {
                // Parent changed.
                this.metricGroup = metricGroup;

                // Create service metrics.
                IMetricDefinition execTimeMetric = metricGroup.createAdditiveMetric("execTime", "Total Execution Time", execTimeMvp, MetricUnit.TIME);
                // The execution count metric is kept in a variable because the per-second derived
                // metric below is built from it.
                IMetricDefinition execCountMetric = metricGroup.createAdditiveMetric("execCount", "Total Execution Count", execCountMvp, MetricUnit.VALUE);
                metricGroup.createAdditiveMetric("clientErrors", "clientErrors", clientErrorsMvp, MetricUnit.VALUE);
                metricGroup.createAdditiveMetric("serviceErrors", "serviceErrors", serviceErrorsMvp, MetricUnit.VALUE);

                // Derivative metrics.
                IMetricDefinition execCountPerSec = metricGroup.createTimeDividedMetric("execCountPerSec", "Execution Count Per Second", execCountMetric, 1000, MetricUnit.VALUE_PER_TIME);
                IMetricDefinition execTimePerSec = metricGroup.createTimeDividedMetric("execTimePerSec", "Execution Time Per Second", execTimeMetric, 1000, MetricUnit.TIME);
                // The average divides the execution time rate by the execution count rate; for
                // example, 500 time units per second over 5 executions per second gives 100 per
                // execution.
                metricGroup.createValueDividedMetric("execTimeAvg", "Average Execution Time", execTimePerSec, execCountPerSec, MetricUnit.TIME);
            }
        }

        @Override
        public ServiceBean getServiceBean() {
            return serviceBean;
        }

        @Override
        public void execute(IWebRequest request) throws AuthorizationException, IOException {
            try {
                // The web request serves as both the request and the response argument of the base
                // execution.
                SoapOverHttpOnlineService.this.execute(request, request);
            } catch (ServiceExecutionException e) {
                // Only ServiceExecutionException is caught here; it is logged at fatal level and
                // reported through the executor, while authorization and I/O exceptions propagate
                // to the caller.
                context.getLogger().fatal(e.getMessage());
                executor.reportError(request, e);
            }
        }
    }
}
