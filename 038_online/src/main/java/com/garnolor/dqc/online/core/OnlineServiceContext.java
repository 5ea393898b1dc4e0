/*
 * Bundles what the engine shares with its service loaders: the component, the object storage
 * context, the thread pool and the logger. All of them are fixed at construction.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.online.OnlineServicesComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

public class OnlineServiceContext {

    private final OnlineServicesComponentInstance onlineComponent;

    private final IObjectStorageContext osc;

    private final RunnableSetsProviderByThreadPool threadPool;

    private final ILogger logger;

    public OnlineServiceContext(OnlineServicesComponentInstance onlineComponent, IObjectStorageContext osc, RunnableSetsProviderByThreadPool threadPool, ILogger logger) {
        this.onlineComponent = onlineComponent;
        this.osc = osc;
        this.threadPool = threadPool;
        this.logger = logger;
    }

    /**
     * Reads the config through the component on each call instead of storing it.
     */
    public IServerConfig getServerConfig() {
        return onlineComponent.getServerConfig();
    }

    public OnlineServicesComponentInstance getOnlineComponent() {
        return onlineComponent;
    }

    public IObjectStorageContext getObjectStorageContext() {
        return osc;
    }

    public RunnableSetsProviderByThreadPool getThreadPool() {
        return threadPool;
    }

    public ILogger getLogger() {
        return logger;
    }
    
    
}
