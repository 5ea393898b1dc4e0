/*
 * Builds, for one service of a group, a two-phase refresh participant. prepare() reads the
 * service's bean from the group's config on the given file-system handle, builds a request parser,
 * response writer, extra writers and runtime model pool into an executor, and wraps them in a
 * participant. The participant's perform() hands the bean and executor to the service, then starts
 * the service and adds it to the group if it was not running. cancel() discards the new executor,
 * and dispose() lets prepare() be called again. With ignoreErrors set, a creation failure produces
 * a participant holding a failing executor and the exception instead of throwing.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.online.cfg.IAdditionalAction;
import com.garnolor.dqc.online.cfg.OnlineConfig;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.core.BaseServiceLoader;
import com.garnolor.dqc.online.core.IServiceLoader;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IAdditionalWriter;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Service loader for single online service.
 *
 */
public class OnlineServiceLoader extends BaseServiceLoader implements IServiceLoader {
    private final ServiceGroup serviceGroup;
    private final OnlineServiceBase onlineService;
    /**
     * Holds the participant from the last prepare() until that participant's dispose() clears it;
     * a second prepare() in between fails the assertion.
     */
    private IRefreshFileSystemParticipant participant;

    /**
     * Constructor.
     *
     * @param serviceGroup
     *            The parent service group this service belongs to.
     * @param onlineService
     *            The service this loader loads.
     *
     * @param context
     *            LE context.
     */
    public OnlineServiceLoader(ServiceGroup serviceGroup, OnlineServiceBase onlineService, OnlineServiceContext context) {
        super(context);
        this.serviceGroup = serviceGroup;
        this.onlineService = onlineService;
    }

    @Override
    public synchronized IRefreshFileSystemParticipant prepare(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException {
        AssertUtil.assertNull(participant, "prepare() has been already called");
        participant = createParticipant(fsh, ignoreErrors);
        return participant;
    }

    /**
     * Called only from the participant's dispose(); it is synchronized like prepare(), so the
     * clear and the assertion lock on the same loader.
     */
    private synchronized void participantFinished() {
        participant = null;
    }

    private IRefreshFileSystemParticipant createParticipant(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException {
        // Declared outside the try so the catch can pass on whatever bean was loaded, which is
        // null when loading the bean itself failed.
        ServiceBean serviceBean = null;
        try {
            String groupName = this.serviceGroup.getName();
            // load service bean to operate on, this can fail
            serviceBean = loadServiceBean(fsh.getFileSystem(), groupName, this.onlineService.getName());

            // create executor, this can fail
            IServiceExecutor executor = createServiceExecutor(serviceBean, fsh);

            // A null exception marks a successful creation for the service's update().
            return new OnlineServiceRefreshParticipant(serviceBean, executor, null, fsh);
        } catch (ServiceCreationException e) {
            // The failure is logged at fatal level whether or not errors are ignored.
            context.getLogger().fatal("Cannot create service: " + ExceptionUtil.getExceptionMessage(e));
            if (ignoreErrors) {
                // A FailedServiceExecutor, built from the message and the cause, takes the real
                // executor's place, so perform() still updates the service with it and with the
                // exception.
                IServiceExecutor executor = new FailedServiceExecutor("Service initialization failed: " + e.getMessage(), e);
                return new OnlineServiceRefreshParticipant(serviceBean, executor, e, fsh);
            }
            throw e;
        }
    }

    /**
     * Reads the group's config and returns the first bean whose name equals serviceName; only that
     * bean gets its config model built. If no bean matches, for example because the service was
     * removed from the config, the method throws.
     */
    private ServiceBean loadServiceBean(IFileSystem fs, String groupName, String serviceName) throws ServiceCreationException {
        OnlineConfig configBean = loadConfigBean(fs, groupName, false);

        for (ServiceBean serviceBean : configBean.getServices()) {
            if (serviceName.equals(serviceBean.getName())) {
                try {
                    // A PathException raised while building the model context or config model is
                    // wrapped, so the caller needs to catch only ServiceCreationException.
                    IModelContext modelContext = this.createModelContext(fs, groupName);
                    serviceBean.createConfigModel(modelContext);
                    return serviceBean;
                } catch (PathException e) {
                    throw new ServiceCreationException("Cannot load configuration file.", e);
                }
            }
        }
        throw new ServiceCreationException("Cannot find service with name '" + serviceName + "'");
    }

    private OnlineServiceExecutor createServiceExecutor(ServiceBean serviceBean, IVfsHandle fsh) throws ServiceCreationException {
        // Parts are built in this order, and any ServiceCreationException aborts creation of the
        // executor.
        IRequestParser parser = createRequestParser(serviceBean);
        IResponseWriter writer = createResposeWriter(serviceBean);
        List<IAdditionalWriter> extraWriters = createExtraWriters(serviceBean);
        RuntimeModelPool runtimeModelPool = createModelPool(serviceBean, fsh);

        return new OnlineServiceExecutor(parser, writer, extraWriters, runtimeModelPool, context.getLogger());
    }

    private IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException {
        // The bean's method chooses the parser type, and each part gets a sub-logger named after
        // its role.
        IRequestParser parser = serviceBean.getMethod().createRequestParser(serviceBean);
        parser.setLogger(context.getLogger().createSubLogger("RequestParser"));
        return parser;
    }

    private IResponseWriter createResposeWriter(ServiceBean serviceBean) throws ServiceCreationException {
        IResponseWriter writer = serviceBean.getMethod().createResponseWriter(serviceBean);
        // The method may supply no response writer, so the logger is set only on a real writer,
        // and null is passed on to the executor.
        if (writer != null) {
            writer.setLogger(context.getLogger().createSubLogger("ResponseWriter"));
        }
        return writer;
    }

    private List<IAdditionalWriter> createExtraWriters(ServiceBean serviceBean) throws ServiceCreationException {
        List<IAdditionalWriter> extraWriters = new ArrayList<>();
        // Creates one writer per additional action, in the bean's order; with no actions the list
        // is empty.
        for (IAdditionalAction extraAction : serviceBean.getAdditionalActions()) {
            extraWriters.add(extraAction.createWriter(context.getOnlineComponent()));
        }
        return extraWriters;
    }

    private RuntimeModelPool createModelPool(ServiceBean serviceBean, IVfsHandle fsh) throws ServiceCreationException {
        IServerConfig serverConfig = context.getServerConfig();
        IObjectStorageContext osc = context.getObjectStorageContext();
        RunnableSetsProviderByThreadPool threadPool = context.getThreadPool();

        // The pool gets the handle being prepared, so its models are built against that file
        // system.
        return new RuntimeModelPool(serverConfig, osc, fsh, serviceBean, context.getLogger(), threadPool);
    }

    /**
     * Carries what prepare() built until the refresh either performs or cancels it.
     */
    private class OnlineServiceRefreshParticipant implements IRefreshFileSystemParticipant {

        private final ServiceBean serviceBean;
        private final IServiceExecutor executor;
        private final ServiceCreationException exception;
        private final IVfsHandle fsh;

        public OnlineServiceRefreshParticipant(ServiceBean serviceBean, IServiceExecutor executor, ServiceCreationException exception, IVfsHandle fsh) {
            this.serviceBean = serviceBean;
            this.executor = executor;
            this.exception = exception;
            this.fsh = fsh;
        }

        @Override
        public void perform() {
            // Locks the service so that its update and its start happen as one step for code that
            // synchronizes on it.
            synchronized (onlineService) {
                // On failure the service still receives the bean, the failed executor and the
                // exception.
                onlineService.update(serviceBean, executor, exception, fsh);
                // start new
                if (!onlineService.isRunning()) {
                    onlineService.start();

                    serviceGroup.addService(onlineService);
                }
            }
        }

        @Override
        public void cancel() {
            // The new executor is discarded. A running service keeps its current one, while a
            // service that was never started is disposed as a whole.
            executor.dispose();
            if (!onlineService.isRunning()) {
                onlineService.dispose();
            }
        }

        @Override
        public void dispose() throws Exception {
            // Clears the loader's participant so that the next refresh can call prepare().
            participantFinished();
        }

    }

}
