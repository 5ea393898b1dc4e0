/*
 * Environment shared by model elements: launch support, database support, local file system,
 * adapter support and the registry of contributed supports. Contributed supports are looked up by
 * their class, and model services are registered and fetched by a Class key, the generic
 * signatures tying each service instance to the type it is registered under.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * Environment for model elements, shares adapter provider, database support, service locator, local file system, launch support
 */
public interface IModelContext {
    ILaunchSupport getLaunchSupport();
    IDatabaseSupport getDatabaseSupport();
    IFileSystem getFileSystem();
    IAdapterSupport getAdapterSupport();
    IContributedSupportRegistry getContributedSupportRegistry();
    <T extends IContributedSupport> T getContributedSupport(Class<T> supportClass);

    <T> T getModelService(Class<T> serviceType);
    <T> void registerModelService(Class<T> serviceType, T service);
}
