/*
 * Configuration bean for the versioned file system component. It advertises one capability, an
 * optional required role and a list of versioned folders, and passes itself to
 * VersionedFileSystemComponentInstance in init.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

/*
Configuration of VFS component - uses file versioning
 */
@ServerComponent(
        category = @ServerComponentCategory("server.component.category.server"),
        order = 110)
public class VersionedFileSystemComponent extends BaseServerComponent {

    /**
     * providedCapabilities returns this name in a new one-element array on each call.
     */
    public static final String CAPABILITY_NAME = "VersionedFileSystem";

    /**
     * No default is set, so it stays null unless configured.
     */
    private String requiredRole;
    /**
     * Defaults to an empty array, so the getter returns null only if null is passed to the setter.
     */
    private VersionedFolder[] versionedFolders = new VersionedFolder[0];

    public String[] providedCapabilities() {
        return new String[]{CAPABILITY_NAME};
    }

    public String getRequiredRole() {
        return requiredRole;
    }

    public void setRequiredRole(String requiredRole) {
        this.requiredRole = requiredRole;
    }

    public VersionedFolder[] getVersionedFolders() {
        return versionedFolders;
    }

    public void setVersionedFolders(VersionedFolder[] versionedFolders) {
        this.versionedFolders = versionedFolders;
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new VersionedFileSystemComponentInstance(serverConfig, logger, this);
    }


    /**
     * Wraps a folder path string. Its annotation is existing = true, unlike the filesystem Root,
     * which is existing = false.
     */
    @FolderName(existing = true)
    @Required
    public static class VersionedFolder extends PrimitiveConfigElement {

        public VersionedFolder(String value) {
            super(value);
        }

    }
}
