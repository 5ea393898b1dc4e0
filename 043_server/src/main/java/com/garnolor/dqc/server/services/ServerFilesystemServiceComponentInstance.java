/*
 * Checks the configured roots, then builds and registers a remote filesystem service in the
 * constructor; start and stop do nothing. The service limits browsing to the configured roots.
 * Each root is resolved through the server file system, and a requested path is allowed only when
 * its canonical path equals a root or lies under one. Paths outside the roots get null from the
 * lookup methods. Regular files have no children, so they yield the shared empty array.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.filesystem.ServerFileSystemImpl;
import com.garnolor.dqc.server.interfaces.services.IServerFilesystemService;
import com.garnolor.dqc.server.interfaces.to.RemoteFile;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

public class ServerFilesystemServiceComponentInstance extends BaseServerComponentInstance {
    /**
     * One shared zero-length array is returned for every empty result, so callers must not expect
     * a new array each time.
     */
    private static final RemoteFile[] EMPTY_SET = new RemoteFile[0];
    private IServerFilesystemService service;

    public ServerFilesystemServiceComponentInstance(IServerConfig serverConfig, ILogger logger, ServerFilesystemServiceComponent configBean) throws ConfigException {
        super(configBean, logger);
        ServerFilesystemServiceComponent.Root[] roots = configBean.getRoots();

        try {
            String errStopMsg = "ServerFilesystemServiceComponent initialization failed";

            // A missing or empty roots array is logged as fatal and stops the component from being
            // built.
            if (roots == null || roots.length == 0) {
                getLogger().fatal("Missing 'roots' element");
                throw new IllegalStateException(errStopMsg);
            }

            // Every root is checked before failing, so each blank path is logged, not just the
            // first one.
            boolean ok = true;
            for (ServerFilesystemServiceComponent.Root root : roots) {
                if (StringUtil.trimToNull(root.toString()) == null) {
                    getLogger().fatal("Invalid 'root' definition: path is empty");
                    ok = false;
                }
            }

            if (!ok) {
                throw new IllegalStateException(errStopMsg);
            }

            // The service is registered during construction, so it is reachable as soon as the
            // instance exists, before start is called.
            this.service = new ServerFilesystemServiceImpl(serverConfig, roots);
            serverConfig.getNamingContainer().registerService(IServerFilesystemService.class, service);

        } catch (PathException e) {
            throw new WrappingRuntimeException("Invalid path definition", e);
        }
    }

    public void start() throws Exception {
    }

    public void stop() throws Exception {
    }

    public static class ServerFilesystemServiceImpl implements IServerFilesystemService {
        private final IServerConfig serverConfig;
        private ServerFileSystemImpl fileSystem;

        public ServerFilesystemServiceImpl(IServerConfig config, ServerFilesystemServiceComponent.Root[] roots) throws PathException {
            this.serverConfig = config;
            File[] fRoots = new File[roots.length];
            for (int i = 0; i < roots.length; i++) {
                File f = new File(roots[i].toString());
                // An absolute path is used as given; any other path is resolved by the server file
                // system.
                if (!f.isAbsolute()) {
                    // relative roots are resolved by the server file system
                    f = config.getFileSystem().getFile(roots[i].toString());
                }
                fRoots[i] = f;
            }

            // The contributed support registry is looked up in the naming container and cast, so
            // it must have been registered before this component.
            fileSystem = new ServerFileSystemImpl(config, fRoots, (IContributedSupportRegistry)
                    config.getNamingContainer().findService(IContributedSupportRegistry.class));
        }

        /*
          Returns the configured filesystem roots of the server.
          */
        public RemoteFile[] getFilesystemRoots() throws RemoteException {
            try {
                File[] roots = new File[0];
                IFileSystem fs = serverConfig.getFileSystem();
                roots = fileSystem.listRoots();
                RemoteFile[] rfRoots = new RemoteFile[roots.length];
                for (int i = 0; i < roots.length; i++) {
                    // Each listed root is passed through the server file system once more before
                    // it is wrapped for the client.
                    File realFile = fs.getFile(roots[i].getPath());
                    rfRoots[i] = new RemoteFile(realFile);
                }
                return rfRoots;
            } catch (PathException e) {
                throw new RemoteException("Cannot determine filesystem roots", e);
            }
        }

        private RemoteFile[] wrapFiles(File[] files) {
            // Both a null listing, which listFiles gives for unreadable directories, and an empty
            // one give EMPTY_SET.
            if ((files != null) && (files.length != 0)) {
                RemoteFile[] remFiles = new RemoteFile[files.length];
                for (int i = 0; i < files.length; i++) {
                    remFiles[i] = new RemoteFile(files[i]);
                }
                return remFiles;
            } else {
                return EMPTY_SET;
            }
        }

        /**
         * Both paths are canonical, so ".." and symbolic links are resolved before the prefix
         * check. The separator is appended so that a root of /data matches /data/x but not
         * /data2/x. A path that resolves to /data/../etc fails because it becomes /etc. A
         * resolution error returns false.
         */
        private boolean isWithinRoots(File file) {
            try {
                String target = file.getCanonicalPath();
                IFileSystem fs = serverConfig.getFileSystem();
                for (File root : fileSystem.listRoots()) {
                    String base = fs.getFile(root.getPath()).getCanonicalPath();
                    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                    if (target.equals(base) || target.startsWith(prefix)) {
                        return true;
                    }
                }
            } catch (PathException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
            return false;
        }

        /**
         * Returns null for a path outside the roots or one that does not exist, the empty array
         * for a regular file, and the wrapped entries for a directory.
         */
        public RemoteFile[] getChildren(String path) {
            File realFile = new File(path);
            if (!isWithinRoots(realFile)) {
                return null;
            }
            if (!realFile.exists()) {
                return null;
            }
            if (realFile.isFile()) {
                return EMPTY_SET;
            } else {
                return wrapFiles(realFile.listFiles());
            }
        }

        public RemoteFile getFile(String path) {
            // Only the root check applies here; a path that does not exist is still wrapped and
            // returned.
            File realFile = new File(path);
            if (!isWithinRoots(realFile)) {
                return null;
            }
            return new RemoteFile(realFile);
        }

    }
}
