package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * The basic http server component. It allows to distribute static files from
 * a special directory.
 */
@ServerComponent(category = @ServerComponentCategory("server.component.category.server"))
public class FileProviderComponent extends BaseServerComponent {

    /** local folder where are the files placed */
    private String filesDirectory;
    /** relative url where will be the files served */
    private String location;
    /** listener to be used; default: all */
    private String listeners = "all";

    /**
     * @return path to a local folder with the files
     */
    @FolderName(existing = true)
    @DisableProtocol(resource = true)
    public String getFilesDirectory() {
        return filesDirectory;
    }

    /**
     * Sets the path to a local folder with the files.
     * @param filesDirectory a path to the folder
     */
    public void setFilesDirectory(String filesDirectory) {
        this.filesDirectory = filesDirectory;
    }

    /**
     * Needs a component providing "HttpServer", which HttpDispatcher offers only when it has at
     * least one listener.
     */
    @Override
    public String[] requiredCapabilities() {
        return new String[] { "HttpServer" };
    }

    /**
     * @return a relative url where will be the files served, f.e. /ui
     */
    @Required
    public String getLocation() {
        return location;
    }

    /**
     * Sets a relative url where will be the files served, f.e. /ui
     * @param location a url
     */
    public void setLocation(String location) {
        // This is the mount prefix; the handler sees the rest of the URL as path info.
        this.location = location;
    }

    /**
     * @return an http listener to be used; default all
     */
    @Required
    public String getListeners() {
        return listeners;
    }

    /**
     * Sets an http listener to be used; default all
     * @param listener a listener
     */
    public void setListeners(String listener) {
        // The value is passed to the dispatcher as a listener selector; "all" is the default used
        // when it is never set.
        this.listeners = listener;
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger log) throws ConfigException {
        // Directory existence is checked here at init, so a missing folder fails configuration
        // rather than the first request.
        return new FileProviderComponentInstance(serverConfig, log, this);
    }
}
