package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.db.DbRepositoryServiceProvider;

import java.util.Collections;
import java.util.Map;

/**
 * Base implementation of {@link IRepositoryServiceProvider repository service provider}.
 */
public abstract class AbstractRepositoryServiceProvider implements IRepositoryServiceProvider {

    /**
     * Obtains the service provider from the process context. If the
     * given context does not contain any service provider, then returns the singleton
     * instance of the database repository service provider, {@link DbRepositoryServiceProvider#INSTANCE}.
     *
     * @param pc process context
     * @return provider of the repository services
     */
    public static IRepositoryServiceProvider getInstance(IProcessContext pc) {
        // A provider registered as a context attribute takes precedence; otherwise every context
        // falls back to the shared database provider.
        IRepositoryServiceProvider provider = pc.getAttribute(IRepositoryServiceProvider.class,
                IRepositoryServiceProvider.class);
        if (provider == null) {
            provider = DbRepositoryServiceProvider.INSTANCE;
        }
        return provider;
    }

    @Override
    public IRepositoryService getService(final String name,
                                         final String dataSource,
                                         final IProcessContext pc,
                                         final IPerformanceSettings ps,
                                         final ILocLogger logger)
            throws Exception
    {
        // The shared-data key joins the interface name and the subclass ID, so calls whose
        // createId results are equal share one service instance.
        final String id = IRepositoryService.class.getSimpleName() + ':' + createId(name, dataSource, pc);
        // The context creates the service only when no shared data with this ID exists; later
        // calls get the same instance back.
        IDataHandle handle = pc.getSharedData(new ISharedDataCreator() {
            @Override
            public Object getId() {
                return id;
            }

            @Override
            public Map<String, Object> getParameters() {
                // Parameters are empty, so the ID alone decides whether existing shared data is
                // reused.
                return Collections.emptyMap();
            }

            @Override
            public ISharedDataCreatorObject createData() throws Exception {
                // Creation is deferred to the subclass and runs only when a new shared instance is
                // actually needed.
                return new CreatorObject(createService(name, dataSource, pc, ps, logger));
            }

            @Override
            public void dispose(ISharedDataCreatorObject data) throws Exception {
                ((CreatorObject) data).service.dispose();
            }
        });
        // Registering the handle lets the context release its lease on disposal, which can dispose
        // the service through the creator.
        pc.addDisposableHandler(handle);
        return (IRepositoryService) handle.getData();
    }

    /**
     * Creates a "string ID" for the given set of parameters.
     *
     * @param name descriptive name of the repository service
     * @param dataSource string identifying data source of the repository
     * @param pc process context
     * @return a string ID describing the service to be created/leased
     * @throws Exception in case of an error
     */
    protected abstract String createId(String name, String dataSource, IProcessContext pc)
            throws Exception;

    /**
     * Creates a new instance of {@link IRepositoryService repository service} with the
     * given list of parameters.
     *
     * @param name descriptive name of the repository service
     * @param dataSource string identifying data source of the repository
     * @param pc process context
     * @param ps performance settings
     * @param logger logger
     * @return the new {@link IRepositoryService repository service} instance
     * @throws Exception in case of an error
     */
    protected abstract IRepositoryService createService(String name, String dataSource, IProcessContext pc,
                                                        IPerformanceSettings ps, ILocLogger logger)
            throws Exception;


    /**
     * Wraps the service so that the shared-data framework can hold it and the dispose callback can
     * reach it again.
     */
    private static class CreatorObject implements ISharedDataCreator.ISharedDataCreatorObject {

        private final IRepositoryService service;

        private CreatorObject(IRepositoryService service) {
            this.service = service;
        }

        @Override
        public Object getData() {
            return service;
        }
    }
}
