package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;

/**
 * It serves the files endpoint on the server.
 */
public class FileProviderComponentInstance extends BaseServerComponentInstance {

    /** local folder where are the files placed */
    private final String filesDirectory;
    /** relative url where will be the files served */
    private final String location;
    /** listener to be used */
    private final String listeners;

    private RuntimeInstance runtimeInstance;

    /**
     * An http status if cannot find the file.
     */
    private static final int FILE_NOT_FOUND = 404;

    /**
     * Create a new instance.
     * @param serverConfig server config
     * @param logger a logger
     * @param configBean a configuration bean
     */
    public FileProviderComponentInstance(IServerConfig serverConfig, ILogger logger,
            FileProviderComponent configBean) throws ConfigException {
        super(configBean, logger);
        this.filesDirectory = configBean.getFilesDirectory();
        this.location = configBean.getLocation();
        this.listeners = configBean.getListeners();
        // Built in the constructor so a bad directory raises ConfigException before start.
        this.runtimeInstance = new RuntimeInstance(serverConfig);
    }

    @Override
    public void start() throws Exception {
        runtimeInstance.start();
    }

    /**
     * A runtime object registering the files handler.
     */
    private class RuntimeInstance {
        /** intercepting requests on defined location */
        private final IHttpDispatcher http;
        /** a handler serving files */
        private final FilesHandler handler;
        /** root file to be served */
        private final File filesDirectoryFile;

        /**
         * Creates a runtime.
         * @param serverConfig server config
         */
        @SuppressWarnings("resource")
        public RuntimeInstance(IServerConfig serverConfig) throws ConfigException {
            this.http = serverConfig.getServiceRegistry().findService(IHttpDispatcher.class);
            this.handler = new FilesHandler();
            try {
                this.filesDirectoryFile = serverConfig.getFileSystem().getFile(filesDirectory);
                // getFile may return null, which is treated the same as a missing directory.
                if (filesDirectoryFile == null || !filesDirectoryFile.exists()) {
                    throw new ConfigException("Directory '" + filesDirectory + "' does not exist.");
                }
            } catch (PathException e) {
                throw new ConfigException("Directory '" + filesDirectory + "' can't be used.", e);
            }
        }

        /**
         * Starts the provider.
         */
        public void start() throws Exception {
            IListenerProxy listener = http.createListenerProxy(listeners);
            // The handler is registered only on start; stop does not remove it.
            listener.addHandler(location, true, handler);
        }

        /**
         * A handler serving the web files.
         */
        private class FilesHandler implements IWebRequestHandler {

            @Override
            public boolean handleRequest(IWebRequest req) throws Exception {
                String reqPath = req.getPathInfo();
                // The leading character of path info (the slash) is dropped so the path resolves
                // under the directory; e.g. "/a/b.txt" becomes "a/b.txt".
                reqPath = reqPath != null ? reqPath.substring(1) : "";
                File f = new File(filesDirectoryFile, reqPath);
                // refuse paths escaping the files directory
                if (!f.toPath().toAbsolutePath().normalize()
                        .startsWith(filesDirectoryFile.toPath().toAbsolutePath().normalize())) {
                    req.setResponseStatus(FILE_NOT_FOUND, "File '" + reqPath + "' is not file.");
                    // Returning false reports the request as not handled after setting a 404.
                    return false;
                }
                if (f.isDirectory()) {
                    req.setResponseStatus(FILE_NOT_FOUND, "File '" + reqPath + "' is directory.");
                } else if (f.isFile()) {
                    // The request body is closed unread before the file is streamed back.
                    req.getInputStream().close();
                    // The content type follows the file name's extension; "text/plain" when unknown.
                    String contentType = URLConnection.guessContentTypeFromName(f.getName());
                    req.setResponseHeader("Content-Type", contentType != null ? contentType : "text/plain");
                    FsUtil.copy(new FileInputStream(f), req.getOutputStream());
                    return true;
                } else {
                    req.setResponseStatus(FILE_NOT_FOUND, "File '" + reqPath + "' is not file.");
                }
                return false;
            }
        }
    }

    @Override
    public void stop() throws Exception {
    }
}
