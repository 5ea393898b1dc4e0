/*
 * Holds the server's settings from two sources: a ServerConfigBean (port, temporary folders,
 * component list) supplied by IServerConfigConfigBeanProvider, and an IServerRuntimeConfiguration
 * loaded from the file that the bean names, through IServerRuntimeConfigConfigBeanProvider. The
 * constructor reads the bean, derives the components, loads the runtime configuration and only
 * then builds the file system, because the file system needs the runtime configuration's
 * contributed support registry. Temporary-folder changes lock on the bean, then hand the bean to
 * the provider together with a callback that notifies IServerConfigListener instances. Data
 * sources, drivers, path variables and resources are forwarded to the runtime configuration, and
 * shutdown and status calls are forwarded to IServerRuntime.
 */
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigurationSupport;
import com.garnolor.dqc.processor.bin.config.ResourceConfiguration;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.filesystem.ServerFileSystemImpl;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.Folder;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;
import com.garnolor.dqc.server.runtime.IServerRuntime;
import com.garnolor.dqc.server.runtime.IServerRuntimeListener;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class ServerConfigImpl implements IServerConfig {
    public static final String TAG_CONFIG_ROOT = "server";
    public static final String DEFAULT_CONFIG_ENCODING = "utf-8";

    /**
     * Assigned only in the constructor; temporary-folder reads and writes use it as their lock, so
     * replacing it elsewhere would split that locking.
     */
    private ServerConfigBean serverConfigBean = null;

    private final IServerRuntime serverRuntime;
    private final INamingContainer namingContainer = new NamingContainerImpl();
    private final ServiceRegistry serviceRegistry = new ServiceRegistry();

    /**
     * Fixed at construction from the provider; unlike the runtime configuration, a reload does not
     * refresh it.
     */
    private IServerComponent[] components;
    /**
     * Stays null until setComponentInstances is called, so getComponentInstances can return null
     * before then.
     */
    private IServerComponentInstance[] componentInstances;

    private final IFileSystem fileSystem;

    private ListenerCollection<IServerConfigListener> listeners;
    private String initialDirectory;
    /**
     * Replaced on each loadRuntimeConfig call; the delegating getters and setters below always use
     * the latest successfully loaded instance.
     */
    private IServerRuntimeConfiguration runtimeConfiguration;
    private final File parentDirectory;
    private final IServerConfigConfigBeanProvider configBeanProvider;
    private final IServerRuntimeConfigConfigBeanProvider runtimeConfigProvider;

    /**
     * Order matters: the bean must be read before getComponents and loadRuntimeConfig use it, and
     * loadRuntimeConfig must run before the file system is created, which reads
     * runtimeConfiguration.
     */
    public ServerConfigImpl(IServerConfigConfigBeanProvider configBeanProvider, IServerRuntimeConfigConfigBeanProvider runtimeConfigProvider, IServerRuntime serverRuntime, ILogger logger) throws RemoteException {
        this.configBeanProvider = configBeanProvider;
        this.runtimeConfigProvider = runtimeConfigProvider;

        listeners = new ListenerCollection<IServerConfigListener>(IServerConfigListener.class);
        
        this.serverRuntime = serverRuntime;
        
        this.initialDirectory = configBeanProvider.getInitialDirectory();
        this.parentDirectory = configBeanProvider.getParentDirectory();

        serverConfigBean = configBeanProvider.getConfigBean();

        components = configBeanProvider.getComponents(serverConfigBean);

        loadRuntimeConfig();

        fileSystem = new ServerFileSystemImpl(this, new File[]{parentDirectory}, runtimeConfiguration.getContributedSupportRegistry());
    }

    public ModelMessages validate(IModelValidateContext modelValidateContext) {
        ServerValidationContext validationContext = new ServerValidationContext(new ModelMessages(), modelValidateContext);
        PathContext path = new PathContext();
        // A missing parent directory is reported as an error, but validation continues so all bean
        // errors are collected in the same ModelMessages.
        if (parentDirectory == null) {
            validationContext.addMessage(Severity.ERROR, "validator.serverConfig.invalidFolder", null, path);
        }
        // The recursive walk reaches ServerConfigBean.validate, which checks the port, duplicate
        // single components and obsolete components.
        ValidationUtils.validateRecursive(serverConfigBean, path, validationContext);
        
        return validationContext.getMessages();
    }
    
    /**
     * Notifies all listeners about server config change
     * 
     */
    private void notifyConfigListeners() {
        // Used as a Runnable callback, which cannot throw checked exceptions, so RemoteException
        // is rethrown unchecked; a failing listener stops notification of the listeners after it.
        try {
            IServerConfigListener[] listeners = this.listeners.getListeners();

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].serverConfigChanged();
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getComponents()
     */
    @Override
    public IServerComponent[] getComponents() {
        return components;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getFileSystem()
     */
    @Override
    public IFileSystem getFileSystem() {
        // Locking only around the read hands out the same shared instance; callers are not held
        // under the lock while they use it.
        synchronized (fileSystem) {
            return fileSystem;
        }
    }

    /**
     * Creates set from Object array
     * 
     * @param array Object array item
     * @return set made from an array
     */
    private Set<Object> arrayToSet(Object[] array) {
        // Null input gives an empty set; elements equal by equals collapse into one entry.
        if (array == null) {
            return new HashSet<Object>();
        }

        Set<Object> arrSet = new HashSet<Object>();
        for (int i = 0; i < array.length; i++) {
            arrSet.add(array[i]);
        }

        return arrSet;
    }

    public IModifiableContributedSupportRegistry createContributedSupportRegistry() {
        return runtimeConfiguration.getContributedSupportRegistry();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#shutdownServer(long)
     */
    @Override
    public void shutdownServer(long timeout) throws Exception {
        serverRuntime.shutdownServer(timeout);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getServerStatus()
     */
    @Override
    public ServerStatus getServerStatus() throws Exception {
        return serverRuntime.getServerStatus();
    }

    @Override
    public Folder[] getTempFolders() {
        // Returns new Folder objects whose paths are combined with initialDirectory, so callers
        // get resolved paths and editing them leaves the stored folders unchanged; no stored
        // folders gives an empty array, not null.
        synchronized (serverConfigBean) {
            Folder[] tmps = serverConfigBean.getTempFolders();
            if (tmps != null) {
                Folder[] folders = new Folder[tmps.length];
                for (int i = 0; i < tmps.length; i++) {
                    folders[i] = new Folder();
                    folders[i].setPath(FilesystemUtils.combineFileNames(initialDirectory, tmps[i].getPath()));
                }
                return folders;
            } else {
                return new Folder[0];
            }
        }
    }

    @Override
    public void setTempFolders(Folder[] folders) throws RemoteException {
        // Validation runs before the lock, so an invalid array is rejected without touching the
        // bean or notifying anyone.
        Folder.validateFolders(folders);
        synchronized (serverConfigBean) {
            // Array clone is shallow: the array is copied, but the Folder elements are shared with
            // the caller.
            serverConfigBean.setTempFolders(folders != null ? folders.clone() : null);
            doConfigBeanUpdatedActions();
        }
    }

    @Override
    public void addTempFolder(Folder folder) throws RemoteException {
        // An invalid folder fails here, before the stored list is read.
        folder.validate("Error validating folder: ");

        synchronized (serverConfigBean) {
            Set<String> folderSet = new HashSet<String>();
            List<Folder> out = new ArrayList<Folder>();
            Folder[] fldrs = serverConfigBean.getTempFolders();
            if (fldrs != null) {
                for (Folder fldr : fldrs) {
                    // Duplicates are detected by absolute path, resolved against the JVM working
                    // directory rather than initialDirectory; with a working directory /srv, a new
                    // "tmp" matches a stored "/srv/tmp".
                    folderSet.add(new File(fldr.getPath()).getAbsolutePath());
                    out.add(fldr);
                }
            }

            String cPath = new File(folder.getPath()).getAbsolutePath();
            if (folderSet.contains(cPath)) {
                // A duplicate leaves the bean unchanged and sends no notification.
                throw new DataProcessingException("Given path is already in the set");
            } else {
                out.add(folder);

                serverConfigBean.setTempFolders(out.toArray(new Folder[out.size()]));
                doConfigBeanUpdatedActions();
            }
        }
    }

    @Override
    public void removeTempFolder(Folder folder) throws RemoteException {
        synchronized (serverConfigBean) {
            // Removal compares raw path strings, not absolute paths as addTempFolder does, so
            // "tmp" will not remove a stored "/srv/tmp"; rebuilding through a HashSet also drops
            // the original order.
            Set<?> folderSet = arrayToSet(serverConfigBean.getTempFolders());
            Set<Folder> outSet = new HashSet<Folder>();
            Iterator<?> iter = folderSet.iterator();

            boolean changed = false;
            while (iter.hasNext()) {
                Folder cFolder = (Folder) iter.next();
                if (!cFolder.getPath().equals(folder.getPath())) {
                    outSet.add(cFolder);
                } else {
                    changed = true;
                }
            }

            // Listeners are notified and the provider is called only when at least one entry was
            // removed.
            if (changed) {
                serverConfigBean.setTempFolders(outSet.toArray(new Folder[outSet.size()]));
                doConfigBeanUpdatedActions();
            }
        }
    }

    private void doConfigBeanUpdatedActions() throws RemoteException {
        // The provider handles whatever follows a bean change and gets notifyConfigListeners to
        // run on update; this runs while the caller still holds the bean lock.
        configBeanProvider.doConfigBeanUpdatedActions(serverConfigBean, this::notifyConfigListeners);
    }

    @Override
    public void addServerConfigListener(IServerConfigListener listener) {
        // Registration locks on the collection so concurrent add and remove calls do not
        // interleave.
        synchronized (listeners) {
            listeners.addListener(listener);
        }
    }

    @Override
    public void removeServerConfigListener(IServerConfigListener listener) {
        synchronized (listeners) {
            listeners.removeListener(listener);
        }
    }

    @Override
    public int getServerPort() {
        // Read without the bean lock; the port has no setter path in this class.
        return serverConfigBean.getPort();
    }

    @Override
    public INamingContainer getNamingContainer() {
        return namingContainer;
    }

    @Override
    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    @Override
    public void backup() throws RemoteException {
        // The provider performs the backup and passes the backup directory to this consumer, which
        // forwards it to every listener through the collection proxy; RemoteException is wrapped
        // because Consumer cannot throw checked exceptions.
        configBeanProvider.backup(serverConfigBean, backupDir -> {
            try {
                listeners.getProxy().doBackup(backupDir);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }, initialDirectory);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#reloadRuntimeConfiguration()
     */
    @Override
    public boolean reloadRuntimeConfiguration() {
        try {
            // runtimeConfiguration is assigned only after setup returns, so a failed load keeps
            // the previous configuration and returns false.
            loadRuntimeConfig();
            // If notification throws, the method returns false even though the new configuration
            // is already in place; the file system is not recreated here.
            listeners.getProxy().serverConfigChanged();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void saveRuntimeConfiguration() throws RemoteException {
        // Listeners are notified only if save completes; a save failure propagates without
        // notification.
        runtimeConfiguration.save();
        listeners.getProxy().serverConfigChanged();
    }

    private void loadRuntimeConfig() throws DataProcessingException {
        // Passes the file path stored in the bean and the parent directory; the provider decides
        // how the path is resolved and parsed.
        runtimeConfiguration = runtimeConfigProvider.setupRuntimeConfiguration(serverConfigBean.getRuntimeConfiguration(), parentDirectory);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#addServerRuntimeListener(com.garnolor.dqc.server.runtime.IServerRuntimeListener)
     */
    @Override
    public void addServerRuntimeListener(IServerRuntimeListener listener) {
        serverRuntime.addServerRuntimeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#removeServerRuntimeListener(com.garnolor.dqc.server.runtime.IServerRuntimeListener)
     */
    @Override
    public void removeServerRuntimeListener(IServerRuntimeListener listener) {
        serverRuntime.removeServerRuntimeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getDataSources()
     */
    @Override
    public DataSourceConfigurationTO[] getDataSources() {
        return runtimeConfiguration.getDataSources();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#setDataSources(com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO[] )
     */
    @Override
    public void setDataSources(DataSourceConfigurationTO[] sources) {
        // Forwards to the runtime configuration without notifying listeners;
        // saveRuntimeConfiguration is the method here that calls save and notifies.
        runtimeConfiguration.setDataSources(sources);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getDatabaseDrivers()
     */
    @Override
    public DatabaseDriverConfigurationTO[] getDatabaseDrivers() {
        return runtimeConfiguration.getDatabaseDrivers();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#setDatabaseDrivers (com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO[] )
     */
    @Override
    public void setDatabaseDrivers(DatabaseDriverConfigurationTO[] drivers) {
        runtimeConfiguration.setDatabaseDrivers(drivers);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getPathVariables()
     */
    @Override
    public PathVariableTO[] getPathVariables() {
        return runtimeConfiguration.getPathVariables();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#setPathVariables(com.garnolor.dqc.server.interfaces.to.PathVariableTO [])
     */
    @Override
    public void setPathVariables(PathVariableTO[] variables) {
        runtimeConfiguration.setPathVariables(variables);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getLoggingConfig()
     */
    @Override
    public String getLoggingConfig() {
        return runtimeConfiguration.getLoggingConfig();
    }

    @Override
    public ResourceConfiguration[] getResources() {
        return runtimeConfiguration.getResources();
    }

    @Override
    public String getResourcesFolder() {
        return runtimeConfiguration.getResourcesFolder();
    }

    @Override
    public IRuntimeConfigurationSupport getRuntimeConfigurationSupport() {
        return runtimeConfiguration.getRuntimeConfigurationSupport();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.server.config.IServerConfig#getComponentInstances()
     */
    @Override
    public IServerComponentInstance[] getComponentInstances() {
        return componentInstances;
    }

    /**
     * Must be called before getComponentInstances returns anything but null.
     */
    public void setComponentInstances(IServerComponentInstance[] componentInstances) {
        this.componentInstances = componentInstances;
    }

    /**
     * Supplies the bean, the directories and the components, and performs the update and backup
     * actions for ServerConfigImpl; getConfigBean is called once, in the constructor.
     */
    public interface IServerConfigConfigBeanProvider {
        /**
         * onUpdate is notifyConfigListeners; the implementation chooses when, or whether, to run
         * it.
         */
        void doConfigBeanUpdatedActions(ServerConfigBean configBean, Runnable onUpdate) throws RemoteException;
        File getParentDirectory();

        ServerConfigBean getConfigBean() throws DataProcessingException;
        /**
         * backupAction expects the backup directory and passes it on to the listeners' doBackup.
         */
        void backup(ServerConfigBean configBean, Consumer<File> backupAction, String initialDirectory) throws RemoteException;
        IServerComponent[] getComponents(ServerConfigBean configBean);
        String getInitialDirectory();
    }

    public interface IServerRuntimeConfigConfigBeanProvider {
        /**
         * Called at construction and on every reload with the bean's runtime-configuration path
         * and the parent directory.
         */
        IServerRuntimeConfiguration setupRuntimeConfiguration(String filePath, File currentDirectory) throws DataProcessingException;
    }
}
