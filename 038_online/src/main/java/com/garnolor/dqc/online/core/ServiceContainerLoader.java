/*
 * Works out how to bring the running service groups in line with the configuration files on a
 * file-system handle, one group per config file name. prepare builds a composite refresh
 * participant that compares the current groups with the files found by the configured load
 * strategy. New files get new groups, matching names are updated through each group's own loader,
 * and groups with no file are scheduled to stop. Nothing changes until perform runs the
 * sub-participants and then refreshes the engine's handle and runtime models. Only one participant
 * may be outstanding at a time; its dispose clears it so that prepare can be called again.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.IFileLoadStrategy;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.server.services.refreshfs.RelativeVfsHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container loader loads {@code ServiceGroup}-s instead of concrete service.
 *
 * This allows isolation between config files. In addition adding or removing config file does not need server
 * restart.
 *
 */
public class ServiceContainerLoader implements IServiceLoader {

    private final OnlineServiceContext context;
    private final OnlineEngine onlineEngine;
    /**
     * Non-null from prepare until the returned participant is disposed; prepare asserts that it is
     * null.
     */
    private IRefreshFileSystemParticipant participant;

    public ServiceContainerLoader(OnlineEngine onlineEngine, OnlineServiceContext context) {
        this.context = context;
        this.onlineEngine = onlineEngine;
    }

    @Override
    public synchronized IRefreshFileSystemParticipant prepare(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException {
        AssertUtil.assertNull(participant, "prepare() has been already called. call dispose() on the participant before another prepare()");
        this.participant =  createParticipant(fsh, ignoreErrors);
        return participant;
    }

    private synchronized void participantFinished() {
        this.participant = null;
    }

    /** contains algorithm of filesystem refresh */
    private IRefreshFileSystemParticipant createParticipant(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException {
        // Keyed by group name, which is matched against config file names below; entries left
        // after matching are groups whose file has disappeared.
        Map<String, ServiceGroup> currentGroups = new HashMap<String, ServiceGroup>();
        for (ServiceGroup group : onlineEngine.getServiceGroups()) {
            currentGroups.put(group.getName(), group);
        }


        List<IRefreshFileSystemParticipant> participants = new ArrayList<IRefreshFileSystemParticipant>();
        boolean success = false;
        try {
            File[] newConfigFiles = null;
            try {
                IFileLoadStrategy loadConfigStrategy = context.getOnlineComponent().getLoadConfigStrategy();
                newConfigFiles = loadConfigStrategy.getFiles(fsh.getFileSystem());
            } catch (PathException e) {
                context.getLogger().fatal(e.getMessage());
                if (ignoreErrors) {
                    // success is set before returning so that the finally block does not cancel
                    // and dispose the stop participants.
                    success = true;
                    for (ServiceGroup serviceGroup: currentGroups.values()) {
                        participants.add(new StopGroupParticipant(serviceGroup));
                    }
                    return new ContainerRefreshParticipant(participants, fsh);
                }
                throw new ServiceCreationException("Cannot get configuration folder. " + e.getMessage(), e);
            }

            Map<ServiceGroup, IVfsHandle> fshMap = new HashMap<ServiceGroup, IVfsHandle>();
            List<ServiceGroup> toStart = new ArrayList<ServiceGroup>();
            List<ServiceGroup> toUpdate = new ArrayList<ServiceGroup>();
            for (File configFile : newConfigFiles) {
                // remove both finds an existing group and takes it out of the map, so only
                // unmatched groups remain to be stopped; for example, files a.xml and b.xml
                // against groups a.xml and c.xml update a.xml, start b.xml and stop c.xml.
                ServiceGroup serviceGroup = currentGroups.remove(configFile.getName());
                if (serviceGroup == null) {
                    serviceGroup  = new ServiceGroup(onlineEngine, configFile, context);
                    toStart.add(serviceGroup);
                } else {
                    toUpdate.add(serviceGroup);
                }
                // Each group gets a handle rooted at the directory of its config file.
                fshMap.put(serviceGroup, new RelativeVfsHandle(fsh, configFile.getAbsoluteFile().getParentFile()));
            }

            for (ServiceGroup serviceGroup : currentGroups.values()) { // these groups are obsolete
                participants.add(new StopGroupParticipant(serviceGroup));
            }

            // Group loaders are prepared now but act only when perform runs; if any prepare
            // throws, the finally block cancels and disposes the participants collected so far.
            for (ServiceGroup serviceGroup : toStart) { // start complete groups
                IServiceLoader groupLoader = serviceGroup.getServiceLoader();
                IRefreshFileSystemParticipant p = groupLoader.prepare(fshMap.get(serviceGroup), ignoreErrors);
                participants.add(p);
            }
            for (ServiceGroup serviceGroup : toUpdate) { // update existing groups
                IServiceLoader groupLoader = serviceGroup.getServiceLoader();
                IRefreshFileSystemParticipant p = groupLoader.prepare(fshMap.get(serviceGroup), ignoreErrors);
                participants.add(p);
            }

            success = true;
            return new ContainerRefreshParticipant(participants, fsh);
        } finally {
            // A composite over the collected participants is used to cancel and dispose them when
            // preparation fails; its dispose also clears the outstanding participant.
            IRefreshFileSystemParticipant refreshParticipant = new ContainerRefreshParticipant(participants, fsh);
            if (!success) {
                refreshParticipant.cancel();
                try {
                    refreshParticipant.dispose();
                } catch (Exception e) {
                    context.getLogger().fatal("exception while disposing IRefreshFileSystemParticipant", e);
                }
            }
        }
    }

    private class StopGroupParticipant implements IRefreshFileSystemParticipant {
        private final ServiceGroup serviceGroup;

        public StopGroupParticipant(ServiceGroup serviceGroup) {
            this.serviceGroup = serviceGroup;
        }

        @Override
        public void perform() {
            // The group is removed from the engine before it is stopped and disposed.
            onlineEngine.removeServiceGroup(serviceGroup);
            serviceGroup.stop();
            serviceGroup.dispose();
        }

        @Override
        public void cancel() {
        }

        @Override
        public void dispose() {
        }
    }

    private class ContainerRefreshParticipant implements IRefreshFileSystemParticipant {

        private final List<IRefreshFileSystemParticipant> subParticipants;
        private final IVfsHandle fsh;

        public ContainerRefreshParticipant(List<IRefreshFileSystemParticipant> subParticipants, IVfsHandle fsh) {
            this.subParticipants = subParticipants;
            this.fsh = fsh;
        }

        @Override
        public void perform() {
            // A failing sub-participant is logged and the rest still run; the engine handle and
            // runtime models are updated afterwards either way.
            for (IRefreshFileSystemParticipant p : subParticipants) {
                try {
                    p.perform();
                } catch (Throwable t) {
                    context.getLogger().fatal("unexpected exception in perform()", t);
                }
            }
            onlineEngine.updateFsh(fsh);
            onlineEngine.updateRuntimeModels();
        }

        @Override
        public void cancel() {
            for (IRefreshFileSystemParticipant p : subParticipants) {
                try {
                    p.cancel();
                } catch (Throwable t) {
                    context.getLogger().fatal("unexpected exception in cancel()", t);
                }
            }
        }

        @Override
        public void dispose() {
            for (IRefreshFileSystemParticipant p : subParticipants) {
                try {
                    p.dispose();
                } catch (Throwable t) {
                    context.getLogger().fatal("unexpected exception in dispose()", t);
                }
            }
            // Clearing the field here allows the next prepare call.
            participantFinished();
        }
    }
}
