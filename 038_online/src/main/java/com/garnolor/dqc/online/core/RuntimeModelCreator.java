/*
 * Builds and disposes StandardModelRunner instances for a resource pool from a single service
 * configuration file. The constructor pulls database and contributed support from the server's
 * service registry and parses the configuration into one IModel once. Each createResource call
 * then reuses that parsed model to build a fresh RuntimeModel with its own error reporters,
 * monitoring repository and process context, starts it, and wraps it in a runner that carries an
 * increasing session id. getSteps derives per-step parallelism hints from the same configuration
 * model.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.resourcepool.IResourceCreator;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer;
import com.garnolor.dqc.processor.internal.runner.ComposedRuntimeErrorReporter;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.ThreadBasedRuntimeModelBuilder;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.to.StepRuntimeInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.tasks.common.usersteps.IModelConfiguratorProvider;
import com.garnolor.dqc.tasks.configurator.ModelConfiguratorProvider;

/**
 * Contains everything needed to create and recreate the RuntimeModel instances.
 * Contains state-awareness for creation of new RuntimeModel instances
 *
 * registers internal customizers responsible for components/modules api like monitoring
 * (@see {@link com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer}
 *
 */
public class RuntimeModelCreator implements IResourceCreator<StandardModelRunner> {

    private final ILogger logger;
    /**
     * Looked up from the server's service registry in the constructor and passed into the model
     * context used to parse the configuration.
     */
    private IDatabaseSupport dbSupport;
    private final IAdapterSupport adapterSupport;
    private final IContributedSupportRegistry contributedSupport;
    private final ILaunchSupport launchSupport;
    private final IObjectStorageContext osc;
    private final IVfsHandle fsh;
    private final IModel configModel;
    private final ServiceBean serviceBean;
    /**
     * Copied from the service bean at construction; a positive value switches the model builder to
     * parallel mode, and it is reported as the instance count for filter steps.
     */
    private int parallelismLevel;
    /**
     * Advanced after each runner is created, so the first runner gets 0, the next 1, and so on for
     * the lifetime of this creator.
     */
    private int sessionId = 0;

    /**
     * Shared thread pool handed to every ThreadBasedRuntimeModelBuilder this creator makes.
     */
    private final RunnableSetsProviderByThreadPool threadPool;

    /**
     * @param osc engine object storage context, shared among all models
     * @param logger
     *
     * @throws ServiceCreationException
     */
    public RuntimeModelCreator(
            IServerConfig serverConfig, IObjectStorageContext osc,
            IVfsHandle fsh, ServiceBean serviceBean, ILogger logger, RunnableSetsProviderByThreadPool threadPool
    ) throws ServiceCreationException {
        final ServiceRegistry registry = serverConfig.getServiceRegistry();
        this.dbSupport = registry.findService(IDatabaseSupport.class);

        this.adapterSupport = new DefaultAdapterSupport();
        this.launchSupport = new DefaultLaunchSupport(LaunchType.LOCAL, true);
        this.contributedSupport = registry.findService(IContributedSupportRegistry.class);
        this.osc = osc;
        this.fsh = fsh;
        this.logger = logger;
        this.threadPool = threadPool;

        this.serviceBean = serviceBean;
        this.parallelismLevel = serviceBean.getParallelismLevel();
        // Must stay last: createConfigModel reads fsh, dbSupport, adapterSupport,
        // contributedSupport and launchSupport, which are all assigned above.
        this.configModel = createConfigModel(serviceBean);
    }

    @Override
    public StandardModelRunner createResource() throws Exception {
        logger.debug("Creating the RuntimeModel");
        return createRuntimeModel();
    }

    @Override
    public void disposeResource(StandardModelRunner modelRunner) {
        logger.debug("Disposing the RuntimeModel");
        modelRunner.dispose();
    }

    @Override
    public boolean isUsable(StandardModelRunner resource) {
        // Every runner is reported usable regardless of its state.
        return true;
    }

    private StandardModelRunner createRuntimeModel() throws ServiceCreationException {
        try {
            // Each runtime model gets its own correlation-id logger, shared by the log error
            // reporter, the process context and the returned runner.
            final CorrelationIdLogger  corLogger =new CorrelationIdLogger(logger);
            IRuntimeErrorsReporter loggerErrorReporter = new LoggerRuntimeErrorReporter(corLogger);
            SingleRuntimeErrorsReporter inmemErrorReporter = new SingleRuntimeErrorsReporter();

            // Errors go both to the log and to an in-memory reporter; the in-memory one is also
            // passed to the runner.
            ComposedRuntimeErrorReporter reporter = new ComposedRuntimeErrorReporter(new IRuntimeErrorsReporter[] {loggerErrorReporter, inmemErrorReporter});
            // Parallel building is enabled only when parallelismLevel is greater than 0; for
            // example, a level of 0 gives a non-parallel builder over the same thread pool.
            AbstractRuntimeModelBuilder mb = new ThreadBasedRuntimeModelBuilder(parallelismLevel > 0, threadPool);
            MonitoringRuntimeRepository mr = new MonitoringRuntimeRepository();
            // The monitoring customizer is registered before createRuntimeModel so that it applies
            // to the model being built; the same repository is also passed to createRuntimeModel.
            mb.addCustomizer(new ModelMonitoringCustomizer(mr));

            final IProcessContextSpi processContext = new ProcessContextSpiImpl(osc, reporter, corLogger);

            RuntimeModel m = mb.createRuntimeModel(configModel, mr, processContext);
            // The model is started before it is wrapped, so runners leave the creator already
            // running.
            m.start();

            // Both the config file name and the file resolved from the handle's file system are
            // passed along; sessionId++ hands over the current value and then advances it.
            return new StandardModelRunner(
                m, corLogger,
                serviceBean.getConfigFile(), fsh.getFileSystem().getFile(serviceBean.getConfigFile()),
                sessionId++, inmemErrorReporter);
        } catch (Exception e) {
            // Any failure, including one from start or from the file lookup, is rethrown as
            // ServiceCreationException with the original exception as its cause.
            throw new ServiceCreationException("Failed to create runtime model: " + e.getMessage(), e);
        }
    }

    /**
     * Creates a configuration model with applied properties.
     *
     * @return configuration model with applied properties
     */
    private IModel createConfigModel(ServiceBean serviceBean) throws ServiceCreationException {
        DefaultModelContext modelContext = new DefaultModelContext(
                fsh.getFileSystem(),
                dbSupport,
                adapterSupport,
                contributedSupport,
                launchSupport);

        // The provider is pointed at the service's config file before the model is created and its
        // properties are applied.
        ModelConfiguratorProvider modelConfigProvider = new ModelConfiguratorProvider(modelContext, null, 0);
        modelConfigProvider.setFileName(serviceBean.getConfigFile());
        IModelConfiguratorProvider.CreateModelMessenger modelMessenger = modelConfigProvider.createModelAndApplyProperties();

        // Only the model is kept from the messenger; nothing else in it is used here.
        return modelMessenger.model;
    }

    /**
     * Builds one StepRuntimeInfo per step of the configuration model, in the model's step order,
     * pairing each step id with its instance count. No pooled runtime model is consulted, so the
     * values reflect the configuration and the level fixed at construction.
     */
    StepRuntimeInfo[] getSteps() {

        IStepReference[] steps = configModel.getSteps();
        StepRuntimeInfo[] infos = new StepRuntimeInfo[steps.length];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new StepRuntimeInfo(steps[i].getStep().getId(), getParallelismLevel(steps[i].getStep()));
        }

        return infos;
    }

    /**
     * Filter steps report the service-wide parallelismLevel and every other step kind reports 1;
     * for example, with a level of 4 a filter step gives 4 and any other step gives 1.
     */
    private int getParallelismLevel(IProcessStepConfig step) {
        if (!(step instanceof IFilterStepConfig)) {
            return 1;
        }

        return parallelismLevel;
    }
}
