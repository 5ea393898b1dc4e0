/*
 * Works out the changes a refresh makes to one service group and wraps them in a single composite
 * participant. prepare() reads the group's config from the new handle and matches its service
 * beans against the current services by name. New names are created and prepared, services that
 * accept their new bean are prepared for update, all others are stopped and recreated, and names
 * that have left the config are stopped. The composite's perform() applies all of this under the
 * group's lock and also sets the group's exception, sensors, metrics and handle, starting and
 * registering the group the first time. cancel() and dispose() are passed on to every
 * sub-participant, and dispose() also allows the next prepare().
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.cfg.OnlineConfig;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.core.BaseServiceLoader;
import com.garnolor.dqc.online.core.IServiceLoader;
import com.garnolor.dqc.online.core.OnlineEngine;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceGroupLoader extends BaseServiceLoader implements IServiceLoader {
    private final OnlineEngine onlineEngine;
    private final ServiceGroup serviceGroup;
    /**
     * Set by prepare() and cleared by the composite participant's dispose(), so only one
     * participant exists at a time.
     */
    private IRefreshFileSystemParticipant participant;

    /**
     * Constructor.
     *
     * @param onlineEngine
     *            Parent online engine.
     * @param serviceGroup
     *            Service group this loader loads.
     * @param context
     *            Online service context.
     */
    public ServiceGroupLoader(OnlineEngine onlineEngine, ServiceGroup serviceGroup, OnlineServiceContext context) {
        super(context);
        this.onlineEngine = onlineEngine;
        this.serviceGroup = serviceGroup;
    }

    @Override
    public IRefreshFileSystemParticipant prepare(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException {
        AssertUtil.assertNull(participant,
                "prepare() has been already called. call dispose() on the participant before another prepare()");
        participant = createParticipant(fsh, ignoreErrors);
        return participant;
    }

    private synchronized void participantFinished() {
        participant = null;
    }

    private IRefreshFileSystemParticipant createParticipant(IVfsHandle fsh, boolean ignoreErrors)
            throws ServiceCreationException {
        // obtain current services
        Map<String, IOnlineService> currentServices = new HashMap<>();
        for (IOnlineService service : serviceGroup.getServices()) {
            currentServices.put(service.getName(), service);
        }

        List<IRefreshFileSystemParticipant> participants = new ArrayList<>();
        ServiceBean[] newServiceBeans;

        try {
            OnlineConfig configBean = loadConfigBean(fsh.getFileSystem(), serviceGroup.getName(), true);
            newServiceBeans = configBean.getServices();
        } catch (ServiceCreationException e) {
            context.getLogger().fatal(e.getMessage());
            if (!ignoreErrors) {
                throw e;
            }

            // service group failed to initialize, remove all current services
            for (IOnlineService onlineService : currentServices.values()) {
                participants.add(new StopServiceParticipant(onlineService));
            }

            return new ServiceGroupRefreshParticipant(participants, fsh, e);
        }

        // determine which services should be stopped/updated/started
        List<IOnlineService> toStart = new ArrayList<>();
        List<IOnlineService> toUpdate = new ArrayList<>();

        boolean success = false;
        try {
            for (ServiceBean serviceBean : newServiceBeans) {
                // Example: with current services {a, b} and config [a, c], a is updated or
                // restarted, c is created, and b stays in the map and is stopped below.
                IOnlineService onlineService = currentServices.remove(serviceBean.getName());

                if (onlineService == null) {
                    // new service
                    onlineService = createOnlineService(serviceGroup, serviceBean, fsh, context);
                    toStart.add(onlineService);
                } else if (onlineService.canBeUpdated(serviceBean)) {
                    toUpdate.add(onlineService);
                } else {
                    // service will be restarted
                    participants.add(new StopServiceParticipant(onlineService));
                    onlineService = createOnlineService(serviceGroup, serviceBean, fsh, context);

                    toStart.add(onlineService);
                }
            }

            // remaining services should be stopped
            for (IOnlineService onlineService : currentServices.values()) {
                participants.add(new StopServiceParticipant(onlineService));
            }
            success = true;
        } finally {
            // If creating a service throws, the services created so far are disposed. Old services
            // were only queued for stopping, so nothing that is running has changed.
            if (!success) {
                // in case of exception call dispose() on all created services
                for (IOnlineService onlineService : toStart) {
                    onlineService.dispose();
                }
            }
        }

        success = false;
        IRefreshFileSystemParticipant participant;
        try {
            // prepare newly created IOnlineServices
            for (IOnlineService onlineService : toStart) {
                IRefreshFileSystemParticipant p = onlineService.getServiceLoader().prepare(fsh, ignoreErrors);
                participants.add(p);
            }

            // prepare IOnlineServices to be updated
            for (IOnlineService onlineService : toUpdate) {
                IRefreshFileSystemParticipant p = onlineService.getServiceLoader().prepare(fsh, ignoreErrors);
                participants.add(p);
            }
        } catch (Throwable e) {
            participant = new ServiceGroupRefreshParticipant(participants, fsh, null);
            if (!success) {
                // in case of exception call cancel() and dispose() on all created participants
                participant.cancel();
                try {
                    // A failure while disposing is only logged, so the original exception is still
                    // the one thrown.
                    participant.dispose();
                } catch (Exception e1) {
                    context.getLogger().fatal("exception while disposing IRefreshFileSystemParticipant", e1);
                }
            }
            throw e;
        }

        success = true;
        // The stop participants and then the prepare participants, with no exception for the
        // group.
        participant = new ServiceGroupRefreshParticipant(participants, fsh, null);
        if (!success) {
            // in case of exception call cancel() and dispose() on all created participants
            participant.cancel();
            try {
                participant.dispose();
            } catch (Exception e) {
                context.getLogger().fatal("exception while disposing IRefreshFileSystemParticipant", e);
            }
        }
        return participant;
    }

    private IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh,
                                               OnlineServiceContext context) throws ServiceCreationException {
        // The bean's method decides which service implementation is created.
        return serviceBean.getMethod().createOnlineService(serviceGroup, serviceBean, fsh, context);
    }

    private class ServiceGroupRefreshParticipant implements IRefreshFileSystemParticipant {

        private final List<IRefreshFileSystemParticipant> subParticipants;
        private final IVfsHandle fsh;
        private final ServiceCreationException exception;

        public ServiceGroupRefreshParticipant(List<IRefreshFileSystemParticipant> subParticipants, IVfsHandle fsh,
                                              ServiceCreationException exception) {
            this.subParticipants = subParticipants;
            this.fsh = fsh;
            this.exception = exception;
        }

        @Override
        public void perform() {
            // Locks the group, so isRunning(), start() and the other synchronized group methods
            // see one consistent state for the whole refresh.
            synchronized (serviceGroup) {
                if (serviceGroup.isRunning()) {
                    // Only a running group swaps its handle; a new group receives the handle
                    // through start() below.
                    serviceGroup.updateFsh(fsh);
                }
                // On success this is null, which clears any earlier failure before sensors and
                // metrics are rebuilt from it.
                serviceGroup.setException(exception);
                serviceGroup.updateSensors();
                serviceGroup.updateMetrics();

                for (IRefreshFileSystemParticipant p : subParticipants) {
                    // A failing sub-participant is logged and does not stop the others from
                    // running.
                    try {
                        p.perform();
                    } catch (Throwable t) {
                        // exceptions should be caught in services
                        context.getLogger().fatal("unexpected exception in perform()", t);
                    }
                }

                // start the group
                if (!serviceGroup.isRunning()) {
                    serviceGroup.start(fsh);

                    onlineEngine.addServiceGroup(serviceGroup);
                }
            }
        }

        @Override
        public void cancel() {
            for (IRefreshFileSystemParticipant p : subParticipants) {
                try {
                    p.cancel();
                } catch (Throwable t) {
                    // exceptions should be caught in services
                    context.getLogger().fatal("unexpected exception in cancel()", t);
                }
            }
            try {
                // A group that never started, such as a new group whose refresh was abandoned, is
                // disposed together with its services.
                if (!serviceGroup.isRunning()) {
                    serviceGroup.dispose();
                }
            } catch (Throwable t) {
                // exceptions should not happen
                context.getLogger().fatal("unexpected exception in cancel()", t);
            }
        }

        @Override
        public void dispose() {
            for (IRefreshFileSystemParticipant p : subParticipants) {
                try {
                    p.dispose();
                } catch (Throwable t) {
                    // exceptions should be caught in services
                    context.getLogger().fatal("unexpected exception in dispose()", t);
                }
            }
            // Frees the loader so that the next refresh can call prepare().
            participantFinished();
        }

    }

    /**
     * Removes a service from the group only when the refresh is performed; until then the service
     * keeps running, so cancel() and dispose() have nothing to undo.
     */
    private class StopServiceParticipant implements IRefreshFileSystemParticipant {
        private final IOnlineService onlineService;

        public StopServiceParticipant(IOnlineService onlineService) {
            this.onlineService = onlineService;
        }

        @Override
        public void perform() {
            serviceGroup.removeService(onlineService);
            onlineService.stop();
            onlineService.dispose();
        }

        @Override
        public void cancel() {
            // nop
        }

        @Override
        public void dispose() throws Exception {
            // nop
        }
    }
}
