/*
 * Supplies the server config bean from an XML file and handles the file side of configuration
 * changes. It reads the bean, backs up the previous file before writing an update, creates
 * timestamped directories for full backups, and lists the components to start. An update runs
 * backup, then listener notification, then the write, so the backup holds the prior contents. The
 * backup paths lock on the ServerConfigBean passed in.
 */
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.io.filesystem.FileUtil;
import com.garnolor.dqc.server.services.ManagementServiceImplBean;
import com.garnolor.dqc.server.util.ServerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Config bean provider on top of file
 *
 */
public class FileConfigProvider implements ServerConfigImpl.IServerConfigConfigBeanProvider {
    
    /**
     * Used both as the ".backup" suffix for single-file backups and as the prefix of the
     * "backup<timestamp>" directory names.
     */
    private static final String BACKUP_NAME_BASE = "backup";
    
    private final File configFile;
    private final File parentDirectory;
    /**
     * Absolute parent path captured at construction and returned as-is by getInitialDirectory.
     */
    private final String initialDirectory;
    private final ILogger logger;
    
    /**
     * Constructor
     * 
     * @param configFile config file to work with
     * @param logger logger to log warnings and errors
     */
    public FileConfigProvider(File configFile, ILogger logger) {
        this.configFile = configFile;
        this.logger = logger;
        parentDirectory = configFile.getAbsoluteFile().getParentFile();
        initialDirectory = configFile.getAbsoluteFile().getParent();
    }
    
    /**
     * A failing backup throws before listeners are notified or the file is rewritten. An
     * IOException or ReflectionException from the write is wrapped in RemoteException.
     */
    @Override
    public void doConfigBeanUpdatedActions(ServerConfigBean serverConfigBean, Runnable notifyConfigListeners) throws RemoteException {
        // a) create backup
        backupCurrentConfig(serverConfigBean);
        // notify listeners (prepare for config change)
        notifyConfigListeners.run();
        // b) write down new config
        try {
            ServerUtil.writeBeanToFile(serverConfigBean, "server", configFile, "UTF-8");
        } catch (IOException e) {
            throw new RemoteException("Error writing to file", e);
        } catch (ReflectionException e) {
            throw new RemoteException("Error writing bean to file", e);
        }
    }
    
    /**
     * Make backup of current configuration
     *
     * @param serverConfigBean bean describing server configuration
     * @throws RemoteException problem while backing up the config
     */
    private void backupCurrentConfig(ServerConfigBean serverConfigBean) throws RemoteException {
        // Naming example: for /srv/server.xml the first choice is /srv/server.xml.backup; if that
        // exists, the code tries server.xml.backup-1, -2 and so on until it finds a free name, so
        // each update adds a new backup file.
        synchronized (serverConfigBean) {
            String suggestedName = configFile.getAbsolutePath() + "." + BACKUP_NAME_BASE;
            File backupFile = new File(suggestedName);

            if (backupFile.exists()) {
                int cntr = 1;
                do {
                    backupFile = new File(suggestedName + "-" + cntr++);
                } while (backupFile.exists());
            }
            
            try {
                // Any IOException from creating or copying the file becomes a
                // DataProcessingException.
                backupFile.createNewFile();
                FileUtil.copyFile(configFile, backupFile);
            } catch (IOException e) {
                throw new DataProcessingException("Unable to create config backup file");
            }
        }
    }
    
    /**
     * Suggests name for backup directory name.
     * 
     * @return {@link File} for backup folder
     */
    private File getUniqueBackupDir(String initialDirectory) {
        // The name is the given directory, a separator, "backup" and a yyyyMMdd-HHmmss timestamp,
        // with "-1", "-2" and so on appended while the name is taken.
        String suggestBackupDirName = initialDirectory + File.separatorChar + BACKUP_NAME_BASE + getTimeString();
        File backupFile = new File(suggestBackupDirName);
        
        if (backupFile.exists()) {
            int cntr = 1;
            do {
                backupFile = new File(suggestBackupDirName + "-" + cntr++);
            } while (backupFile.exists());
        }

        return backupFile;
        
    }

    private String getTimeString() {
        // A new formatter is created on each call and uses the current local time. Its resolution
        // is one second, so two backups within the same second rely on the counter suffix.
        ThreadSafeSimpleDateFormat dateFormat = new ThreadSafeSimpleDateFormat("yyyyMMdd-HHmmss");
        return dateFormat.format(new Date());
    }
    
    /**
     * This method uses the caller's initialDirectory, not the field. mkdir creates only the last
     * directory level, so the parent must already exist. The config file is copied in under its
     * own name, and only then are listeners given the directory so they can add their content. A
     * failed copy stops the method before any listener runs.
     */
    @Override
    public void backup(ServerConfigBean serverConfigBean, Consumer<File> listenersDoBackupRunner, String initialDirectory) throws RemoteException {
        synchronized (serverConfigBean) {
            // get backup subfolder
            File backupDir = getUniqueBackupDir(initialDirectory);
            
            if (!backupDir.mkdir()) {
                throw new RemoteException("Unable to create backup directory");
            }

            // trigger contents
            File bkConfigFile = new File(backupDir.getAbsolutePath() + File.separatorChar + configFile.getName());
            try {
                FileUtil.copyFile(configFile, bkConfigFile);
            } catch (IOException e) {
                throw new RemoteException("Unable to backup server config file", e);
            }
            
            listenersDoBackupRunner.accept(backupDir);
        }
    }

    @Override
    public IServerComponent[] getComponents(ServerConfigBean serverConfigBean) {
        // ManagementServiceImplBean is always first, whatever the bean lists. The configured
        // components follow in their original order, and disabled ones are dropped.
        List<IServerComponent> enabledComponentList = new ArrayList<IServerComponent>();
        //register core services
        enabledComponentList.add(new ManagementServiceImplBean());
        //end of registering core services
        IServerComponent[] allComponents = serverConfigBean.getServerComponents();
        
        for (IServerComponent component : allComponents) {
            if (!component.isDisabled()) {
                enabledComponentList.add(component);
            }
        }
        
        return enabledComponentList.toArray(new IServerComponent[enabledComponentList.size()]);
    }

    @Override
    public ServerConfigBean getConfigBean() throws DataProcessingException {
        // A failure to close the stream is thrown from the finally block and replaces any
        // exception already raised by the read or parse. Each call parses the file again and fills
        // a new ServerConfigBean.
        FileInputStream inStream = null;
        Element el = null;

        try {
            inStream = new FileInputStream(configFile);
            el = XmlDomUtil.createRootElement(inStream, false, true);
        } catch (IOException e) {
            throw new DataProcessingException("Unable to read configuration", e);
        } catch (SAXException e) {
            throw new DataProcessingException("Unable to parse configuration file", e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                throw new DataProcessingException("Unable to close config file", e);
            }
        }

        try {
            ServerConfigBean serverConfigBean = new ServerConfigBean();
            BeanUtil.setUpBean(serverConfigBean, el);
            return serverConfigBean;
        } catch (ReflectionException e) {
            throw new DataProcessingException("Unable to setup server configuration bean with provided data", e);
        }
    }

    @Override
    public String getInitialDirectory() {
        return initialDirectory;
    }
    
    @Override
    public File getParentDirectory() {
        // Derived from configFile on every call.
        return configFile.getAbsoluteFile().getParentFile();
    }
}
