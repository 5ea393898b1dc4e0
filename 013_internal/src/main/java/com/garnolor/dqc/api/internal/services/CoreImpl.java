/*
 * Implements the core API entry point: it hands out shared helper objects, creates lookup and
 * document-builder objects on each call, sets up licensing, and resolves core services by
 * interface type. Message support, bean support, the model API and version info are static fields
 * built when the class is loaded, so every CoreImpl instance shares them. The service-config,
 * workflow and server-config helpers are created on the first call to their getter and then
 * reused. getService first calls ensureServices, which fills the type-to-service registry from
 * every core.services.properties resource on the class path before any lookup.
 */
package com.garnolor.dqc.api.internal.services;

import com.garnolor.dqc.api.ICore;
import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.docbuilder.IDocBuilderSupportApi;
import com.garnolor.dqc.api.internal.ApiMessageSupport;
import com.garnolor.dqc.api.internal.ServiceConfigSupport;
import com.garnolor.dqc.api.internal.beanwriter.BeanSupportApi;
import com.garnolor.dqc.api.internal.beanwriter.PurityPropertySelector;
import com.garnolor.dqc.api.internal.docbuilder.DocBuilderSupportApiImpl;
import com.garnolor.dqc.api.internal.ext.LookupApi;
import com.garnolor.dqc.api.internal.ext.LookupFileApi;
import com.garnolor.dqc.api.internal.model.ApiModelImpl;
import com.garnolor.dqc.api.internal.serverconfig.ServerConfigSupportApi;
import com.garnolor.dqc.api.internal.workflow.WorkflowSupportApi;
import com.garnolor.dqc.api.messages.IMessageSupportApi;
import com.garnolor.dqc.api.model.IApiModel;
import com.garnolor.dqc.api.model.ICoreServiceApi;
import com.garnolor.dqc.api.model.ILookupApi;
import com.garnolor.dqc.api.model.ILookupFileApi;
import com.garnolor.dqc.api.servers.IServerConfigSupportApi;
import com.garnolor.dqc.api.services.IServiceConfigSupportApi;
import com.garnolor.dqc.api.workflow.IWorkflowSupportApi;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyEncryptor;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.paths.PathsHelper;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CoreImpl implements ICore {

    private static final String CORE_VERSION = "5.0";

    /**
     * Static, so the model API is created once when the class loads and is shared by all
     * instances.
     */
    private static IApiModel apiModel = new ApiModelImpl();
    private static IMessageSupportApi messageSupport = new ApiMessageSupport(PluginConfiguration.getInstance().getMessageResources());
    /**
     * May be null; getCoreVersion then returns an empty string, and setupLicenses passes the null
     * value on unchanged.
     */
    private static VersionInfo versionInfo = PluginConfiguration.getInstance().getPurityVersion();
    private static IBeanSupportApi beanSupport = new BeanSupportApi(new PurityPropertySelector(), new ReflectionPropertyEncryptor());

    private static IServiceConfigSupportApi serviceConfigSupport;
    private static IWorkflowSupportApi workflowSupport;
    private static IServerConfigSupportApi serverConfigSupport;
    /**
     * Null until ensureServices succeeds; volatile so that a thread reading it in getService
     * without the lock sees the filled map once it is assigned.
     */
    private static volatile Map<Class<?>, Object> typeToServiceMap;
    private static final String CORE_SERVICES_PROPERTIES = "META-INF/core.services.properties"; //$NON-NLS-1$

    @Override
    public IMessageSupportApi getMessageSupport() {
        return messageSupport;
    }

    @Override
    public IApiModel getModelApi() {
        return apiModel;
    }

    @Override
    public String getCoreVersion() {
        if (versionInfo == null) {
            return ""; //$NON-NLS-1$
        } else {
            return versionInfo.toString();
        }
    }

    @Override
    public IBeanSupportApi getBeanSupport() {
        return beanSupport;
    }

    @Override
    public ILookupApi createLookupApi(File lookupFile) {
        // Builds a new object on every call; nothing is cached per file.
        return new LookupApi(lookupFile);
    }

    @Override
    public ILookupFileApi createLookupFileApi(File lookupFile) {
        return new LookupFileApi(lookupFile);
    }

    @Override
    public String getApiVersion() {
        // Always the fixed value 5.0, whatever product version versionInfo holds; getCoreVersion
        // reports that version instead.
        return CORE_VERSION;
    }

    @Override
    public IServiceConfigSupportApi getServiceConfigSupport() {
        // Created on first use and then reused by later calls on any instance, because the field
        // is static.
        if (serviceConfigSupport == null) {
            serviceConfigSupport = new ServiceConfigSupport();
        }
        return serviceConfigSupport;
    }
    @Override
    public void setupLicenses(File dqcHome) {
        // Registers the default license manager for the engine product with the product version.
        // It is given two directories, in this order: the license-key directory under dqcHome and
        // the user home directory.
        CoreLicenseManagerProvider.setupDefaultInstance(
                ProductType.ENGINE,
                versionInfo,
                false,
                new File[] {
                        PathsHelper.getLicenseKeysDir(dqcHome),
                        new File(PathsHelper.getUserHome())
                });
    }

    @Override
    public IDocBuilderSupportApi getDocBuilderApi(Locale locale) {
        return new DocBuilderSupportApiImpl(locale);
    }

    @Override
    public IWorkflowSupportApi getWorkflowSupport() {
        if (workflowSupport == null) {
            workflowSupport = new WorkflowSupportApi();
        }
        return workflowSupport;
    }

    @Override
    public IServerConfigSupportApi getServerConfigSupport() {
        if (serverConfigSupport == null) {
            serverConfigSupport = new ServerConfigSupportApi();
        }
        return serverConfigSupport;
    }

    @Override
    public <T extends ICoreServiceApi> T getService(Class<T> seviceType) {
        // Builds the registry on the first call; if that build throws, the field stays null and
        // the next call tries again.
        ensureServices();
        // The lookup needs the exact interface class used as a key in a properties file. A type
        // that was not listed yields null, and a registered object of another type makes cast
        // throw ClassCastException.
        return seviceType.cast(typeToServiceMap.get(seviceType));
    }

    /**
     * Synchronized on the class so that only one thread builds the registry; getService reads the
     * map outside the lock, so it is published only once filled. Each key in every
     * core.services.properties file on the class path is an interface name and its value is the
     * implementation class. If two files list the same interface, the file read last wins.
     */
    private static synchronized void ensureServices () {
        if (typeToServiceMap != null) {
            return;
        }
        //initialize services listed in all core services property files
        Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
        try {
            ClassLoader classLoader = CoreImpl.class.getClassLoader();
            Enumeration<URL> resources = classLoader.getResources(CORE_SERVICES_PROPERTIES);
            while (resources.hasMoreElements()) {
                URL indexResource = resources.nextElement();
                Properties properties = new Properties();
                InputStream is = indexResource.openStream();
                properties.load(is);
                is.close(); //TODO close in finally
                Set<String> allNames = properties.stringPropertyNames();
                for (String name : allNames) {
                    String serviceImplClassName = (String)properties.get(name);
                    // Both classes are loaded with this class's loader and initialized, so their
                    // static initializers run here.
                    Class<?> serviceType = Class.forName(name, true, classLoader);
                    Class<?> serviceImplType = Class.forName(serviceImplClassName, true, classLoader);
                    // newInstance needs an accessible no-argument constructor. A failure on any
                    // entry aborts the whole build, so a partial map is never assigned.
                    services.put(serviceType , serviceImplType.newInstance());
                }

            }
            typeToServiceMap = services;

        } catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new WrappingRuntimeException(e);
        }
    }

}
