/*
 * Contract of the engine that hosts online services. It executes a named service, reading a
 * request and writing a response. It can reload all services, one service app, or a single
 * service. It also reports on model runners, service apps, step and connection instances, and
 * runtime-model pool and shared-data statistics.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.service.IServiceApp;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.processor.internal.runner.RuntimeModelContainer;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IWebRequest;

import java.rmi.RemoteException;
import java.util.List;

public interface IOnlineEngine {

    public String findListenerUrl(IWebRequest webRequest);
    
    /**
     * Looks up step messengers by service, model name and step names; connections are found the
     * same way below.
     */
    public ProcessStepMessenger[] findStepInstances(IOnlineService onlineService, String modelName, String[] stepNames);

    public RuntimeModelContainer.RuntimeConnection[] findConnectionInstances(IOnlineService onlineService, String modelName, String[] connectionNames);

    public ServicePoolStatistics.StepInstance[] getStepInstances(IProcessStep[] stepInstances);
    
    /**
     * Reloading everything returns the file-system messages gathered during the reload; failures
     * to create services are thrown instead.
     */
    public FileSystemMessages reloadServices() throws ServiceCreationException;

    public void reloadGroup(IServiceApp serviceApp, boolean isJars) throws ServiceCreationException;

    public void reloadService(IOnlineService service, boolean isJars) throws ServiceCreationException;

    public boolean isStarted() throws RemoteException;

    public IModelRunner[] getModelRunners(String serviceApp, String service);

    public IServiceApp[] listServiceApps();

    public IServiceApp getServiceAppByName(String name);

    public List<OnlineServiceInfo> listServices(String serviceGroup);
    
    /**
     * Refused access is signalled by AuthorizationException. Execution failures, including the
     * ClientSideException subtype for client errors, are signalled by ServiceExecutionException.
     */
    public void executeService(String serviceName, IRequest request, IResponse response) throws AuthorizationException, ServiceExecutionException;
    
    public ServicePoolStatistics.ServiceRuntimeModelPoolStatistics[] getModelPoolStatistics();
    
    public ServicePoolStatistics.ServiceSharedDataStatistics[] getSharedDataStatistics();
}
