/*
 * Common base of an online service: it holds the configuration bean, a private file-system handle,
 * a per-service context and loader, and a swappable executor. Requests go through a role check and
 * are then delegated to the executor while success, client-error and service-error counts and
 * elapsed time are accumulated. update swaps bean, exception, executor and file handle under the
 * object lock, then rebinds the health sensor and metric group and re-registers the new executor
 * with them. It also builds WSDL info from sibling services with a matching endpoint and formats,
 * and JSD maps for one or all services in the group.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.GenericJmsMethod;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.JsdBuilder;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.online.core.IServiceLoader;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.web.AuthorizationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OnlineServiceBase implements IOnlineService {

    protected final ServiceGroup serviceGroup;
    protected ServiceBean serviceBean;
    protected IVfsHandle fsh;
    protected final OnlineServiceContext context;
    protected final OnlineServiceLoader serviceLoader;
    /**
     * Never null after construction; every delegating method relies on that.
     */
    protected IServiceExecutor executor;
    /**
     * Set by update; services holding one are skipped when building WSDL info.
     */
    protected ServiceCreationException exception;
    protected ISensorProvider sensor;
    protected IMetricRegistryGroup metricGroup;
    protected boolean started;

    /**
     * Sum of wall-clock milliseconds spent in execute, including the access check and failed
     * calls.
     */
    protected long execTime = 0;
    /**
     * Counts only calls where the executor returned normally; an AuthorizationException increments
     * none of the three counters but still adds to execTime.
     */
    protected long execCount = 0;
    protected long clientErrors = 0;
    protected long serviceErrors = 0;


    public OnlineServiceBase(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh, OnlineServiceContext parentContext) {
        this.serviceGroup = serviceGroup;
        this.serviceBean = serviceBean;
        // This service keeps its own handle from createNewHandle, released in dispose or replaced
        // in update.
        this.fsh = fsh.createNewHandle();
        // Shares the parent's component, storage context and thread pool, with a sub-logger named
        // after the service.
        this.context = new OnlineServiceContext(parentContext.getOnlineComponent(), parentContext.getObjectStorageContext(), parentContext.getThreadPool(), parentContext.getLogger().createSubLogger(serviceBean.getName()));
        this.serviceLoader = new OnlineServiceLoader(serviceGroup, this, context);
        // Requests arriving before the first update get a fixed message instead of reaching a null
        // executor.
        this.executor = new InitialServiceExecutor("Service not initialized");
    }

    @Override
    public String getName() {
        return serviceBean.getName();
    }

    @Override
    public IVfsHandle getFileSystemHandle() {
        return fsh;
    }

    @Override
    public synchronized boolean isRunning() {
        return started;
    }

    @Override
    public abstract boolean canBeUpdated(ServiceBean newServiceBean);

    /**
     * The new executor is installed, and the old one disposed, before updateSensors and
     * updateMetrics, so the sensor runnable and metric providers are re-registered from the new
     * executor.
     */
    @Override
    public synchronized void update(ServiceBean serviceBean, IServiceExecutor executor, ServiceCreationException exception, IVfsHandle newFsh) {
        final IVfsHandle oldFsh = fsh;
        this.fsh = newFsh.createNewHandle();
        setServiceBean(serviceBean);
        setException(exception);
        setExecutor(executor);
        updateSensors(serviceGroup.getSensorGroup());
        updateMetrics(serviceGroup.getMetricGroup());
        // The old handle is released last, after the service has switched to the new one.
        oldFsh.dispose();
    }

    @Override
    public IServiceLoader getServiceLoader() {
        return serviceLoader;
    }

    @Override
    public ServiceBean getServiceBean() {
        return serviceBean;
    }

    protected void setServiceBean(ServiceBean serviceBean) {
        this.serviceBean = serviceBean;
    }

    @Override
    public ServiceCreationException getException() {
        return exception;
    }

    protected void setException(ServiceCreationException e) {
        this.exception = e;
    }

    protected void setExecutor(IServiceExecutor executor) {
        // The new executor is stored before the old one is disposed, so the field never refers to
        // a disposed executor.
        IServiceExecutor old = this.executor;
        this.executor = executor;
        if (old != null) {
            old.dispose();
        }
    }

    @Override
    public RuntimeModelPool getRuntimeModelPool() {
        return executor.getRuntimeModelPool();
    }

    @Override
    public IModelRunner[] getActiveModelRunners() {
        return executor.getActiveModelRunners();
    }

    @Override
    public void dispose() {
        // The sensor and metric group exist only once update has run, hence the null checks;
        // executor and handle exist from construction.
        if (sensor != null) {
            sensor.dispose();
        }
        if (metricGroup != null) {
            metricGroup.dispose();
        }
        executor.dispose();
        fsh.dispose();
    }

    /**
     * Creates the sensor on the first call, or recreates it when the parent group differs by
     * identity from the one it was made under; otherwise it keeps it. The current executor then
     * sets its state and refresh runnable on that sensor.
     */
    protected void updateSensors(ISensorGroupProvider parentSensor) {
        if (sensor == null) {
            sensor = parentSensor.createSensor(serviceBean.getName(), serviceBean.getName());
        } else if (parentSensor != sensor.getParentProvider()) {
            sensor.dispose();
            sensor = parentSensor.createSensor(serviceBean.getName(), serviceBean.getName());
        }
        executor.updateHealthSensor(sensor);
    }

    protected void updateMetrics(IMetricRegistryGroup parentMetric) {
        if (metricGroup != null) {
            // A group made under a different parent is dropped so a fresh one is created under
            // parentMetric below.
            if (parentMetric != metricGroup.getParentProvider()) {
                metricGroup.dispose();
                metricGroup = null;
            }
        }
        if (metricGroup == null) {
            metricGroup = parentMetric.createSubGroup(serviceBean.getName(), serviceBean.getName());
        }
        // The executor replaces its own metric definitions in the group on each call.
        executor.updateMetrics(metricGroup);
    }

    /**
     * Adds one operation for each service in the group, this one included, that has no creation
     * exception and can share this service's WSDL, then attaches this service's own WSDL builder.
     */
    public WebServiceInfo createWebServiceInfo() {
        WebServiceInfo wsi = new WebServiceInfo();
        for (IOnlineService service : serviceGroup.getServices()) {
            if (service.getException() != null) {
                continue;
            }
            ServiceBean serviceBean = service.getServiceBean();
            if (couldShareWsdl(serviceBean)) {
                wsi.addOperation(createOperationInfo(serviceBean));
            }
        }
        wsi.setWsdlBuilder(createWsdlBuilder());
        return wsi;
    }

    /**
     * True only when both methods are the same one of four transport kinds with equal endpoint
     * settings and their input and output format objects have the same class.
     */
    private boolean couldShareWsdl(ServiceBean otherBean) {
        // Identity shortcut: this service always matches itself, even if its method kind is none
        // of the four below.
        if (otherBean == this.serviceBean) {
            return true;
        }


        final IServiceMethod thisMethod = this.serviceBean.getMethod();
        final IServiceMethod otherMethod = otherBean.getMethod();

        // E.g. two GenericHttpMethod beans with equal locations continue to the format checks; a
        // GenericHttpMethod paired with a SoapOverHttpMethod falls to the final else.
        if (thisMethod instanceof GenericHttpMethod && otherMethod instanceof GenericHttpMethod) {
            String thisLocation = ((GenericHttpMethod) thisMethod).getLocation();
            String otherLocation = ((GenericHttpMethod) otherMethod).getLocation();
            if (!thisLocation.equals(otherLocation)) {
                return false;
            }
        } else if (thisMethod instanceof SoapOverHttpMethod && otherMethod instanceof SoapOverHttpMethod) {
            String thisLocation = ((SoapOverHttpMethod) thisMethod).getLocation();
            String otherLocation = ((SoapOverHttpMethod) otherMethod).getLocation();
            if (!thisLocation.equals(otherLocation)) {
                return false;
            }
        } else if (thisMethod instanceof GenericJmsMethod && otherMethod instanceof GenericJmsMethod) {
            String thisCon = ((GenericJmsMethod) thisMethod).getConnectionName();
            String thisIn = ((GenericJmsMethod) thisMethod).getInputDestination();
            String thisOut = ((GenericJmsMethod) thisMethod).getOutputDestination();
            String otherCon = ((GenericJmsMethod) otherMethod).getConnectionName();
            String otherIn = ((GenericJmsMethod) otherMethod).getInputDestination();
            String otherOut = ((GenericJmsMethod) otherMethod).getOutputDestination();
            // Connection name, input destination and output destination must all be equal.
            if (!thisCon.equals(otherCon) || !thisIn.equals(otherIn) || !thisOut.equals(otherOut)) {
                return false;
            }
        } else if (thisMethod instanceof SoapOverJmsMethod && otherMethod instanceof SoapOverJmsMethod) {
            String thisCon = ((SoapOverJmsMethod) thisMethod).getConnectionName();
            String thisIn = ((SoapOverJmsMethod) thisMethod).getInputDestination();
            String thisOut = ((SoapOverJmsMethod) thisMethod).getOutputDestination();
            String otherCon = ((SoapOverJmsMethod) otherMethod).getConnectionName();
            String otherIn = ((SoapOverJmsMethod) otherMethod).getInputDestination();
            String otherOut = ((SoapOverJmsMethod) otherMethod).getOutputDestination();
            if (!thisCon.equals(otherCon) || !thisIn.equals(otherIn) || !thisOut.equals(otherOut)) {
                return false;
            }
        } else {
            // Mixed or unlisted method kinds never share a WSDL.
            return false;
        }

        // Format classes are compared exactly, so a subclass counts as different.
        if (thisMethod.getInputFormat().getClass() != otherMethod.getInputFormat().getClass()) {
            return false;
        }
        if (thisMethod.getOutputFormat().getClass() != otherMethod.getOutputFormat().getClass()) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses supply the operation entry for a bean and the builder that renders the WSDL.
     */
    protected abstract XmlOperationInfo createOperationInfo(ServiceBean bean);

    protected abstract BaseWsdlBuilder createWsdlBuilder();

    /**
     * @param singleService create jsd only for this service
     */
    public Map<String, Object> createJsdInfo(boolean singleService, String serviceUri) {
        Map<String, Object> jsd;
        // With singleService the result is this bean's JSD alone; otherwise it is a map whose one
        // key "services" lists a JSD for every service in the group, in getServices order. Unlike
        // the WSDL path, services with a creation exception are included.
        if (singleService) {
            jsd = JsdBuilder.createServiceJsd(this.serviceBean, serviceUri);
        } else {
            List<Map<String, Object>> serviceList = new ArrayList<Map<String, Object>>();
            for (IOnlineService service : serviceGroup.getServices()) {
                ServiceBean serviceBean = service.getServiceBean();
                Map<String, Object> jsdService = JsdBuilder.createServiceJsd(serviceBean, serviceUri);
                serviceList.add(jsdService);
            }
            jsd = new HashMap<String, Object>();
            jsd.put("services", serviceList);
        }

        return jsd;
    }

    @Override
    public void execute(IRequest request, IResponse response) throws AuthorizationException, ServiceExecutionException {
        // Timing ends in finally, so rejected and failed calls also add to execTime.
        long tm1 = System.currentTimeMillis();
        try {
            // The role check runs before the executor, and a rejection never reaches it.
            checkAccess(request, response);

            try {
                executor.execute(request, response);
                execCount++;
            } catch (ClientSideException e) {
                clientErrors++;
                throw e;
            } catch (ServiceExecutionException e) {
                serviceErrors++;
                throw e;
            }
        } finally {
            long tm2 = System.currentTimeMillis();
            execTime += tm2 - tm1;
        }
    }

    /**
     * A null required role means no check; otherwise the request needs an identity holding that
     * role. E.g. requiredRole "admin" with no identity throws AuthorizationException carrying the
     * service name.
     */
    protected void checkAccess(IRequest request, IResponse response) throws AuthorizationException {
        String requiredRole = serviceBean.getRequiredRole();
        if (requiredRole != null) {
            IIdentity ui = request.getUserIdentity();
            if (ui == null || !ui.hasRole(requiredRole)) {
                throw new AuthorizationException(serviceBean.getName());
            }
        }
    }

}
