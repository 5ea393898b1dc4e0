package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Obsolete;
import com.garnolor.dqc.commons.annotations.Port;
import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.server.interfaces.to.Folder;

import java.util.HashSet;
import java.util.Set;

/**
 * Config bean for stored server config
 * 
 * 
 */
@SerializedByReflection
public class ServerConfigBean implements IValidatedConfigElement {
    /**
     * Default listening port when the stored config gives none; validate only rejects negative
     * values, so zero passes.
     */
    private int port = 7777;
    /**
     * Starts empty rather than null so validate can loop over it without a null check.
     */
    private IServerComponent[] serverComponents = new IServerComponent[0];
    /**
     * Left null when no temp folders are configured; readers must handle null as well as an empty
     * array.
     */
    private Folder[] tempFolders;
    private String runtimeConfiguration;
    private String version;

    /**
     * Returns version of server config file
     * 
     * @return version of server config file
     */
    @Invisible
    public String getVersion() {
        return version;
    }
    
    /**
     * Sets version of server config file
     * 
     * @param version version of server config file
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * Returns port, on which is server listening
     * 
     * @return port
     */
    @Port
    public int getPort() {
        return port;
    }

    /**
     * Sets port, on which server will listen
     * 
     * @param port port
     */
    public void setPort(int port) {
        this.port = port;
    }
    
    /**
     * Returns list of server components configurations
     * 
     * @return list of server components configurations
     */
    public IServerComponent[] getServerComponents() {
        return serverComponents;
    }

    /**
     * Sets list of server components configurations
     * 
     * @param serverComponents list of server components configurations
     */
    public void setServerComponents(IServerComponent[] serverComponents) {
        // Normalizes null to an empty array, keeping the rule that serverComponents is never null.
        if (serverComponents == null) {
            serverComponents = new IServerComponent[0];
        }
        this.serverComponents = serverComponents;
    }

    /**
     * Returns temporary folders
     *
     * @return temporary folders
     */
    public Folder[] getTempFolders() {
        return tempFolders;
    }

    /**
     * Sets temporary folders
     *
     * @param tempFolders
     */
    public void setTempFolders(Folder[] tempFolders) {
        this.tempFolders = tempFolders;
    }

    /**
     * Returns path to file with runtime configuration
     * 
     * @return configuration file
     */
    @FileName
    @DisableProtocol(resource = true)
    public String getRuntimeConfiguration() {
        return runtimeConfiguration;
    }

    /**
     * Sets path to file with runtime configuration
     * 
     * @param runtimeConfiguration file with runtime configuration
     */
    public void setRuntimeConfiguration(String runtimeConfiguration) {
        this.runtimeConfiguration = runtimeConfiguration;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.model.validation.IValidatedConfigElement#validate(com.garnolor.dqc.model.validation.IValidationContext, com.garnolor.dqc.model.validation.PathContext)
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Only negative ports are flagged; the upper bound is not checked here.
        if (port < 0) {
            ctx.addMessage(Severity.ERROR, "validator.serverConfig.invalidPort", new Object[0], path.addProperty("port"));
        }
        
        // Publishes the port to the context even when it is invalid, so later validators of nested
        // elements can read it.
        ctx.setAttribute(Integer.class, "serverPort", port);
        
        PathContext compsPath = path.addProperty("serverComponents");
        
        // Holds the classes of enabled single-instance components seen so far; a second enabled
        // instance fails to add and is reported.
        Set<Class<?>> singleComponents = new HashSet<Class<?>>();
        for (int i = 0; i < serverComponents.length; i++) {
            IServerComponent component = serverComponents[i];
            // Disabled components are skipped entirely, so any number of disabled copies and
            // obsolete disabled components are allowed.
            if (!component.isDisabled()) {
                Class<?> compClass = component.getClass();

                ServerComponent compAnn = compClass.getAnnotation(ServerComponent.class);
                // A component class without the annotation counts as single, so an unannotated
                // class may be enabled only once.
                boolean isSingle = compAnn == null || !compAnn.multiple();                
                if (isSingle && !singleComponents.add(compClass)) {
                    String compName = HumanReadableUtils.classNameToReadableStepName(compClass.getName());
                    // The error is attached to the disabled flag of the duplicate, pointing the
                    // user at the switch that resolves it; the first instance is not flagged.
                    ctx.addMessage(Severity.ERROR, "validator.serverConfig.enabledMoreThanOneSingleComponent", new Object[]{compName}, compsPath.addIndex(i).addProperty("disabled"));
                }
                
                // Obsolete components are an error only while enabled.
                if (compClass.getAnnotation(Obsolete.class) != null) {
                    String compName = HumanReadableUtils.classNameToReadableStepName(compClass.getName());
                    ctx.addMessage(Severity.ERROR, "validator.serverConfig.obsoleteComponent", new Object[]{compName}, compsPath.addIndex(i).addProperty("disabled"));
                }
            }
        }
    }
}
