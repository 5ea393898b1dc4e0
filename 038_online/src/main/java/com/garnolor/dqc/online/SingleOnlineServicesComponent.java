package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;

import java.io.File;

/**
 * The online server component that loads only one service config file. The same as
 * {@link OnlineServicesComponent}, but this component allows to load single
 * service config file only.
 *
 */
@Invisible
@ServerComponent(category=
        @ServerComponentCategory("server.component.category.server"),
order=120
)
public class SingleOnlineServicesComponent
        extends OnlineServicesComponent {

    private String serviceConfigFileName;

    @Required
    @FileName(existing = true)
    @DisableProtocol(resource = true)
    public String getServiceConfigFileName() {
        return serviceConfigFileName;
    }

    /**
     * Setting the file name also replaces the lookup folders with its parent directory. A bare
     * name such as "a.online" has no parent, so it maps to ".". "cfg/a.online" maps to "cfg".
     */
    public void setServiceConfigFileName(String serviceConfigFileName) {
        this.serviceConfigFileName = serviceConfigFileName;
        File file = new File(serviceConfigFileName);
        File parentFile = file.getParentFile() != null ? file.getParentFile() : new File(".");
        setServiceLookupFolders(new ConfigFolder[]{new ConfigFolder(parentFile.getPath())});
    }
}
