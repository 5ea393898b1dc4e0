package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.beanwriter.DoNotSerialize;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.RelativeFileSystem;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.usersteps.FatalError;
import com.garnolor.dqc.tasks.common.usersteps.IModelConfiguratorProvider.CreateModelMessenger;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.configurator.ModelConfiguratorProvider;

import java.io.File;
import java.util.Arrays;

/**
 * A service bean. Contains a service reference together with its name and
 * parameters.
 */
@DisplayExpression("${name}")
public class ServiceBean implements IValidatedConfigElement {
    /** Name of the model to be used as attribute in validation context. */
    public static final String CONFIG_MODEL = "configModel";

    /** File with the service configuration is invalid. */
    public static final String KEY_INVALID_CONFIG_FILE = "serviceConfig.invalidConfigFile";

    /** Service configuration file has non-fatal messages. */
    public static final String KEY_INFO_CONFIG_FILE = "serviceConfig.infoConfigFile";

    /** Service name is not a valid XML identifier. */
    public static final String KEY_INVALID_SERVICE_NAME = "serviceConfig.invalidServiceName";

    /** Minimum pool size is invalid. */
    public static final String KEY_INVALID_MINPOOLSIZE = "serviceConfig.invalidMinPoolSize";

    /** Maximum pool size is invalid. */
    public static final String KEY_INVALID_MAXPOOLSIZE = "serviceConfig.invalidMaxPoolSize";

    /** General error message. */
    public static final String KEY_GENERAL_ERROR = "general.error.message";

    /** Name of the service. */
    private String name;

    /** Description of the service. */
    private String description;

    /** File with the plan or a component. */
    private String configFile;

    /** Required role. */
    private String requiredRole;

    /** Minimum pool size. */
    private int minPoolSize = 1;

    /** Maximum pool size. */
    private int maxPoolSize = 5;

    /** Parallelism level. */
    private int parallelismLevel = 0;

    /** Method of the service. */
    private IServiceMethod method;

    /** Additional actions. */
    private IAdditionalAction[] additionalActions = new IAdditionalAction[0];

    // cached config model, cleared when the file system changes
    /** Model messenger. */
    private CreateModelMessenger configModelMessenger;

    /** Model messages. */
    private ModelMessages modelMessages;

    /**
     * Get name of the service.
     * 
     * @return name of the service
     */
    @Required
    @DisplayPriority(priority = 1)
    public String getName() {
        return name;
    }

    /**
     * Set name of the service.
     * 
     * @param name
     *            name of the service
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get description of the service.
     * 
     * @return description of the service
     */
    @MultiLine
    @PropertyTab(value = "propertyTab.documentation", priority = 220)
    public String getDescription() {
        return description;
    }

    /**
     * Set description of the service.
     * 
     * @param description
     *            description of the service
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get file with the plan or component.
     * 
     * @return file with the plan or component
     */
    @FileName(extension = "comp,plan", existing = true)
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 2)
    public String getConfigFile() {
        return configFile;
    }

    /** Remove existing configuration */
    public void fileSystemChanged() {
        // Only the cached messenger is dropped here. The next validate() call reloads the model
        // from the current file system.
        configModelMessenger = null;
    }

    /**
     * Set file with the plan or component.
     * 
     * @param configFile
     *            file with the plan or component
     */
    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    /**
     * Get name of required role.
     * 
     * @return name of required role
     */
    @DisplayPriority(priority = 6)
    public String getRequiredRole() {
        return requiredRole;
    }

    /**
     * Set name of required role.
     * 
     * @param requiredRole
     *            name of required role
     */
    public void setRequiredRole(String requiredRole) {
        // A blank or whitespace-only role is stored as null, so equals() and hashCode() treat it
        // the same as no role.
        this.requiredRole = StringUtil.trimToNull(requiredRole);
    }

    /**
     * Get size of minimum pool.
     * 
     * @return size of minimum pool
     */
    @DisplayPriority(priority = 3)
    @PropertyTab(value = "propertyTab.runtimeParams", priority = 200)
    public int getMinPoolSize() {
        return minPoolSize;
    }

    /**
     * Set size of minimum pool.
     * 
     * @param minPoolSize
     *            size of minimum pool
     */
    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = minPoolSize;
    }

    /**
     * Get size of maximum pool.
     * 
     * @return size of maximum pool
     */
    @DisplayPriority(priority = 4)
    @PropertyTab(value = "propertyTab.runtimeParams", priority = 200)
    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    /**
     * Set size of maximum pool.
     * 
     * @param maxPoolSize
     *            size of maximum pool
     */
    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    /**
     * Get level of parallelism.
     * 
     * @return level of parallelism
     */
    @DisplayPriority(priority = 5)
    @PropertyTab(value = "propertyTab.runtimeParams", priority = 200)
    public int getParallelismLevel() {
        return parallelismLevel;
    }

    /**
     * Set level of parallelism.
     * 
     * @param parallelismLevel
     *            level of parallelism
     */
    public void setParallelismLevel(int parallelismLevel) {
        this.parallelismLevel = parallelismLevel;
    }

    /**
     * Get method of the service.
     * 
     * @return method of the service
     */
    @Required
    @DisplayPriority(priority = 7)
    public IServiceMethod getMethod() {
        return method;
    }

    /**
     * Set method of the service.
     * 
     * @param method
     *            method of the service
     */
    public void setMethod(IServiceMethod method) {
        this.method = method;
    }

    /**
     * Get additional actions.
     * 
     * @return additional actions
     */
    @DisplayPriority(priority = 8)
    public IAdditionalAction[] getAdditionalActions() {
        return additionalActions;
    }

    /**
     * Set additional actions.
     * 
     * @param additionalActions
     *            additional actions
     */
    public void setAdditionalActions(IAdditionalAction[] additionalActions) {
        // Null is normalised to an empty array, so this field is never null for hashCode(),
        // equals() or callers.
        if (additionalActions == null) {
            additionalActions = new IAdditionalAction[0];
        }

        this.additionalActions = additionalActions;
    }

    /**
     * Get config model of the service.
     * 
     * @return config model of the service
     */
    @DoNotSerialize
    public IModel getConfigModel() {
        // Returns null until a model has been created, or after fileSystemChanged().
        return configModelMessenger != null ? configModelMessenger.model : null;
    }

    /**
     * Get file of the component.
     * 
     * @param componentPath
     *            string array of component path
     * @return file of the component
     */
    public File getComponentFile(String[] componentPath) {
        // Returns null when no model is loaded or when the path names no component in it.
        if (configModelMessenger == null) {
            return null;
        }

        IModel configModel = configModelMessenger.model;
        IComponentStepConfig componentStep = configModel.getComponent(componentPath);
        if (componentStep == null) {
            return null;
        }

        return componentStep.getConfigFile();
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A null name is not reported by this check. Only a non-null name that is not an XML
        // identifier fails.
        if (name != null && !StringUtil.isXmlIdentifier(name)) {
            ctx.addMessage(Severity.ERROR, KEY_INVALID_SERVICE_NAME, new Object[] {}, path + "/name");
        }

        // The minimum pool must hold at least one instance. The defaults of 1 and 5 pass both
        // checks.
        if (minPoolSize < 1) {
            ctx.addMessage(Severity.ERROR, KEY_INVALID_MINPOOLSIZE, new Object[] {}, path + "/minPoolSize");
        }
        // The maximum pool may not be below the minimum. For example, min 3 with max 2 is reported
        // on "/maxPoolSize", while min 3 with max 3 passes.
        if (maxPoolSize < minPoolSize) {
            ctx.addMessage(Severity.ERROR, KEY_INVALID_MAXPOOLSIZE, new Object[] {}, path + "/maxPoolSize");
        }

        // The config model is built at most once per cache lifetime. While a messenger is cached,
        // the messages from the last build are reported again without reloading. A rebuild happens
        // only after fileSystemChanged() clears the messenger.
        if (configModelMessenger == null) {
            try {
                createConfigModel(ctx.getValidateContext().getModelContext());

                modelMessages = validateConfigModel(configModelMessenger);
            } catch (Exception e) {
                // When loading fails, the exception text is nested as a sub-message under an
                // invalid-config-file error on "/configFile". The messenger may stay null, and in
                // that case no model attribute is published below.
                ModelMessage subMsg = new ModelMessage(ctx.getElement(), null, Severity.ERROR, KEY_GENERAL_ERROR,
                    new Object[] { ExceptionUtil.getExceptionMessage(e) });
                ModelMessage msg = new ModelMessage(ctx.getElement(), path + "/configFile", Severity.ERROR,
                    KEY_INVALID_CONFIG_FILE, new Object[] { configFile });
                msg.getSubMessages().addMessage(subMsg);
                ctx.getMessages().addMessage(msg);
            }
        }
        // Fatal model messages become an ERROR with the invalid-file key. Non-fatal messages
        // become a WARNING with the info key. In both cases the individual messages are attached
        // as sub-messages.
        if (modelMessages != null && modelMessages.getMessages().length > 0) {
            Severity severity = modelMessages.isFatal() ? Severity.ERROR : Severity.WARNING;
            String msgKey = modelMessages.isFatal() ? KEY_INVALID_CONFIG_FILE : KEY_INFO_CONFIG_FILE;
            ModelMessage msg = new ModelMessage(ctx.getElement(), path + "/configFile", severity, msgKey,
                new Object[] { configFile });
            msg.getSubMessages().addMessages(modelMessages);
            ctx.getMessages().addMessage(msg);
        }

        // Later validators read the loaded model from the context under CONFIG_MODEL. This only
        // happens when a model exists.
        if (configModelMessenger != null) {
            ctx.setAttribute(IModel.class, CONFIG_MODEL, configModelMessenger.model);
        }
    }

    /**
     * Create config model using model context.
     * 
     * @param modelContext
     *            model context
     * @throws PathException
     *             in case of bad path
     */
    public void createConfigModel(IModelContext modelContext) throws PathException {
        IFileSystem fs = modelContext.getFileSystem();
        IDatabaseSupport ds = modelContext.getDatabaseSupport();
        IAdapterSupport as = modelContext.getAdapterSupport();
        IContributedSupportRegistry csr = modelContext.getContributedSupportRegistry();

        // This overwrites any cached model, whether or not validate() asked for the rebuild.
        configModelMessenger = createConfigModel(fs, ds, as, csr);
    }

    private CreateModelMessenger createConfigModel(IFileSystem fs, IDatabaseSupport dbSupport, IAdapterSupport adapterSupport,
        IContributedSupportRegistry contributedSupport) throws PathException {
        // The file is made absolute so that a bare name such as "a.plan" still has a parent folder
        // to resolve against.
        File cfgFile = fs.getFile(configFile);
        AssertUtil.assertNotNull(cfgFile, "Can't get config file for '" + configFile + "'");
        cfgFile = cfgFile.getAbsoluteFile();
        File parentFile = cfgFile.getParentFile();
        AssertUtil.assertNotNull(parentFile, "Can't locate parent folder for '" + configFile + "'");
        // Relative paths inside the plan or component resolve against the folder containing that
        // file, not against the outer file system root.
        IFileSystem modelFs = new RelativeFileSystem(fs, parentFile);
        ILaunchSupport launchSupport = new DefaultLaunchSupport(LaunchType.LOCAL, true);
        DefaultModelContext modelContext = new DefaultModelContext(modelFs, dbSupport, adapterSupport, contributedSupport,
            launchSupport);
        // The loader is given only the file name, because the relative file system already points
        // at its folder.
        ModelConfiguratorProvider modelConfigProvider = new ModelConfiguratorProvider(modelContext, null, 0);
        modelConfigProvider.setFileName(cfgFile.getName());

        // load
        CreateModelMessenger modelMessenger = modelConfigProvider.createModelAndApplyProperties();

        IModel configModel = modelMessenger.model;
        IStepReference[] steps = configModel.getSteps();
        for (int i = 0; i < steps.length; i++) {
            if (!(steps[i].getStep() instanceof InputStep)) {
                continue;
            }
            InputStep step = (InputStep) steps[i].getStep();
        }

        // lock
        configModel.lock();

        return modelMessenger;
    }

    private ModelMessages validateConfigModel(CreateModelMessenger modelMessenger) {
        // Fatal load errors short-circuit, so cycle checking and model validation are never run on
        // a partly loaded model. An error with no model element is attached to a placeholder
        // element.
        if (modelMessenger.fatalErrors != null && modelMessenger.fatalErrors.length > 0) { 
            // contains errors in the configuration
            ModelMessages mm = new ModelMessages();
            for (int i = 0; i < modelMessenger.fatalErrors.length; i++) {
                FatalError err = modelMessenger.fatalErrors[i];
                mm.addMessage(new ModelMessage(err.modelElement != null ? (INamedElement) err.modelElement
                    : new MessageModelElement(), null, Severity.ERROR, KEY_GENERAL_ERROR, new Object[] { ExceptionUtil
                    .getExceptionMessage(err.e) }));
            }
            return mm;
        }

        IModel configModel = modelMessenger.model;

        try {
            // Cycles are checked before validation. A cycle yields a single error, and the full
            // validation is skipped.
            configModel.checkCycles();
        } catch (CycleInModelDetectedException e) {
            ModelMessages mm = new ModelMessages();
            mm.addMessage(new ModelMessage(new MessageModelElement(), null, Severity.ERROR,
                "runtime.error.cycle_in_model_detected", new Object[] {}));
            return mm;
        }

        // ok, validate model
        return configModel.validate();
    }

    @Override
    public String toString() {
        return "ServiceReference(name='" + name + "')";
    }

    /**
     * Uses the same fields as equals(). The description and the cached model state are excluded
     * from both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configFile == null) ? 0 : configFile.hashCode());
        result = prime * result + Arrays.hashCode(additionalActions);
        result = prime * result + maxPoolSize;
        result = prime * result + ((method == null) ? 0 : method.hashCode());
        result = prime * result + minPoolSize;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + parallelismLevel;
        result = prime * result + ((requiredRole == null) ? 0 : requiredRole.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ServiceBean other = (ServiceBean) obj;
        if (configFile == null) {
            if (other.configFile != null) {
                return false;
            }
        } else if (!configFile.equals(other.configFile)) {
            return false;
        }
        // Arrays are compared element by element. Because null is normalised to an empty array,
        // two unset beans are equal here.
        if (!Arrays.equals(additionalActions, other.additionalActions)) {
            return false;
        }
        if (maxPoolSize != other.maxPoolSize) {
            return false;
        }
        if (method == null) {
            if (other.method != null) {
                return false;
            }
        } else if (!method.equals(other.method)) {
            return false;
        }
        if (minPoolSize != other.minPoolSize) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (parallelismLevel != other.parallelismLevel) {
            return false;
        }
        if (requiredRole == null) {
            if (other.requiredRole != null) {
                return false;
            }
        } else if (!requiredRole.equals(other.requiredRole)) {
            return false;
        }
        return true;
    }
}
