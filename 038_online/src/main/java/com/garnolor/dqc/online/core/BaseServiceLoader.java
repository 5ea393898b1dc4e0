/*
 * Reads an online configuration XML file into an OnlineConfig bean and can validate it against a
 * model context built around the file's folder. The three-argument loadConfigBean resolves the
 * file and parses it with loadConfigBean(File). When validation is requested it then calls
 * createModelContext and validateOnlineConfig. Path, parse, bean-setup and validation failures all
 * surface as ServiceCreationException. The shared OnlineServiceContext supplies the service
 * registry for the model context and the logger for validation messages.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.online.cfg.OnlineConfig;
import com.garnolor.dqc.online.cfg.OnlineValidationContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Element;

public class BaseServiceLoader {

    protected OnlineServiceContext context;

    public BaseServiceLoader(OnlineServiceContext context) {
        this.context = context;
    }

    /**
     * The file name is resolved again inside createModelContext, and a PathException from either
     * resolution is wrapped in the same "Cannot load" exception.
     */
    public OnlineConfig loadConfigBean(IFileSystem fs, String fileName, boolean validate) throws ServiceCreationException {
        try {
            File configFile = fs.getFile(fileName);
            OnlineConfig configBean = loadConfigBean(configFile);
            if (validate) {
                IModelContext modelContext = createModelContext(fs, fileName);
                validateOnlineConfig(fs, configBean, modelContext);
            }
            return configBean;
        } catch (PathException e) {
            throw new ServiceCreationException("Cannot load configuration file.", e);
        }
    }

    /**
     * Parsing and bean setup sit in separate try blocks so that each failure gets its own message.
     * The stream is closed in the first catch when parsing fails, and otherwise in the finally of
     * the second block.
     */
    public OnlineConfig loadConfigBean(File configFile) throws ServiceCreationException {
        InputStream is = null;
        Element element = null;
        try {
            is = new FileInputStream(configFile);
            element = XmlDomUtil.createRootElementFromStream(is);
        } catch (Exception e) {
            // The stream is null when the FileInputStream constructor itself threw, for example
            // because the file is missing, so there is nothing to close.
            if (is != null) {
                FsUtil.safeClose(is);
            }
            throw new ServiceCreationException("Unable to read config file. " + e.getMessage(), e);
        }
        try {
            OnlineConfig onlineConfigBean = new OnlineConfig();
            // The bean is populated from the parsed root element, and both reflection failures and
            // wrapped runtime failures map to the same message.
            BeanUtil.setUpBean(onlineConfigBean, element);
            return onlineConfigBean;
        } catch (ReflectionException e) {
            throw new ServiceCreationException("Unable to setup the config bean. " + e.getMessage(), e);
        } catch (WrappingRuntimeException e) {
            throw new ServiceCreationException("Unable to setup the config bean. " + e.getMessage(), e);
        } finally {
            FsUtil.safeClose(is);
        }
    }

    public IModelContext createModelContext(IFileSystem fs, String fileName) throws PathException, ServiceCreationException {
        File configFile = fs.getFile(fileName);
        // Taking the absolute file first matters, because a bare relative name such as "svc.xml"
        // has no parent in getParentFile(). Null then remains possible only for a root path.
        File parentFolder = configFile.getAbsoluteFile().getParentFile();
        if (parentFolder == null) {
            throw new ServiceCreationException("Failed to locate parent folder for '" + configFile + "'");
        }

        IAdapterSupport as = new DefaultAdapterSupport();
        IDatabaseSupport ds = context.getServerConfig().getServiceRegistry().findService(IDatabaseSupport.class);
        IContributedSupportRegistry csr = context.getServerConfig().getServiceRegistry().findService(IContributedSupportRegistry.class);
        // Launch support is fixed to local launching here rather than taken from the context.
        ILaunchSupport ls = new DefaultLaunchSupport(LaunchType.LOCAL, true);

        // The model context's file system combines the given fs with the config file's parent
        // folder.
        return new DefaultModelContext(new PlanFileFileSystem(fs, parentFolder), ds, as, csr, ls);
    }

    /**
     * Validation walks the bean recursively, starting with a null parent. An exception thrown
     * during the walk becomes a ServiceCreationException with the same message. Findings go to the
     * message holder instead and are all logged. Only a fatal result then aborts, so warnings are
     * logged but loading continues.
     */
    public void validateOnlineConfig(IFileSystem fs, OnlineConfig onlineConfig, IModelContext modelContext) throws ServiceCreationException {
        IModelValidateContext validateContext = new DefaultModelValidateContext(modelContext);
        OnlineValidationContext vma = new OnlineValidationContext(new ModelMessages(), validateContext);
        try {
            ValidationUtils.validateRecursive(onlineConfig, null, vma);
        } catch (Exception e) {
            throw new ServiceCreationException(e.getMessage(), e);
        }
        ModelMessages mms = vma.getMessages();
        dumpMessages(mms, context.getLogger());
        if (mms.isFatal()) {
            throw new ServiceCreationException("Online configuration is not valid!");
        }
    }

    /**
     * Messages are rendered with the message resources of the PluginConfiguration singleton.
     */
    private void dumpMessages(ModelMessages mm, ILogger logger) {
        PluginConfiguration pc = PluginConfiguration.getInstance();
        IMessageResources res = pc.getMessageResources();
        mm.printMessages(res, logger);
    }
}
