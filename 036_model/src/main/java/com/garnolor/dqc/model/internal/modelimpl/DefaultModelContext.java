/*
 * Bundles the model-wide services: file system, database support, adapter support,
 * contributed-support registry and launch support. The constructor rejects null for all five
 * through AssertUtil, and the getters return them unchanged. On top of these fixed services it
 * keeps a mutable map from a class to a service instance. registerModelService fills that map and
 * getModelService reads it, so a service is visible only after it has been registered.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.util.HashMap;
import java.util.Map;

public class DefaultModelContext implements IModelContext {

    private final IDatabaseSupport dbSupport;
    private final IFileSystem fileSystem;
    private final IAdapterSupport adapterSupport;
    private final IContributedSupportRegistry contributedSupport;
    private final ILaunchSupport launchSupport;
    /**
     * Keyed by the exact class passed in. A lookup with a supertype or subtype of the registered
     * key does not match.
     */
    private final Map<Class<?>, Object> modelServices = new HashMap<>();

    /**
     * Every collaborator is required. A null argument fails the AssertUtil check before any field
     * is assigned.
     */
    public DefaultModelContext(IFileSystem fileSystem, IDatabaseSupport dbSupport, IAdapterSupport adapterSupport, IContributedSupportRegistry contributedSupport, ILaunchSupport launchSupport) {
        AssertUtil.assertNotNull(fileSystem, "file system is null");
        AssertUtil.assertNotNull(dbSupport, "dbSupport is null");
        AssertUtil.assertNotNull(adapterSupport, "adapterSupport is null");
        AssertUtil.assertNotNull(contributedSupport, "contributedSupport is null");
        AssertUtil.assertNotNull(launchSupport, "launchSupport is null");
        this.fileSystem = fileSystem;
        this.dbSupport = dbSupport;
        this.adapterSupport = adapterSupport;
        this.contributedSupport = contributedSupport;
        this.launchSupport = launchSupport;
    }

    @Override
    public ILaunchSupport getLaunchSupport() {
        return launchSupport;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAdapterSupport getAdapterSupport() {
        return adapterSupport;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IFileSystem getFileSystem() {
        return fileSystem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDatabaseSupport getDatabaseSupport() {
        return dbSupport;
    }

    /**
     * @return the contributed support registry given at construction
     */
    @Override
    public IContributedSupportRegistry getContributedSupportRegistry() {
        return contributedSupport;
    }

    /**
     * Looks the requested type up in the registry given at construction and returns whatever the
     * registry returns for it.
     */
    @Override
    public <T extends IContributedSupport> T getContributedSupport(Class<T> type) {
        if (contributedSupport == null) {
            return null;
        }
        return contributedSupport.getSupport(type);
    }

    /**
     * The cast holds as long as entries go in through registerModelService, whose signature pairs
     * each key class with a value of that type. A class that was never registered yields null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getModelService(Class<T> type) {
        return (T) modelServices.get(type);
    }

    /**
     * A second registration for the same class replaces the first. Registering null makes later
     * lookups return null, the same as for an unregistered class.
     */
    @Override
    public <T> void registerModelService(Class<T> type, T service) {
        modelServices.put(type, service);
    }
}
