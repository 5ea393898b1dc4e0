/*
 * Backs the API's online service configuration support. It creates the configuration object
 * reflectively, tests whether a class can act as a service method, builds a WSDL from a service
 * element, and creates validation contexts. createWsdl binds the element into a ServiceBean, picks
 * a builder by transport and SOAP version, and derives the endpoint URI from the method's
 * settings. The inner validation context adapts the API-side path, database and
 * contributed-support services to core types once, then reuses that model context on every
 * validate call.
 */
package com.garnolor.dqc.api.internal;

import com.garnolor.dqc.api.internal.model.ModelMessagesApi;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedContributedSupportRegistry;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedDatabaseSupport;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedFileSystem;
import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.api.services.IOnlineValidateContext;
import com.garnolor.dqc.api.services.IServiceConfigSupportApi;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.ISoapServiceMethod;
import com.garnolor.dqc.online.cfg.OnlineConfig;
import com.garnolor.dqc.online.cfg.OnlineValidationContext;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.IJmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap11HttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap11JmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap12HttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap12JmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import org.w3c.dom.Element;

public class ServiceConfigSupport implements IServiceConfigSupportApi {
    private static final String SERVICECONFIG_CLASSNAME = OnlineConfig.class.getName();
    private static final String SERVICE_BASE_URI = "http://localhost:8888";

    public IOnlineValidateContext createValidateContext(Object onlineConfig,
            IPathVariableSupportApi pathVariableSupport, IDatabaseSupportApi databaseSupport,
            IContributedSupportRegistryApi contributedSupport) {
        // The config argument must be an OnlineConfig, such as the object from
        // getServiceConfigObject; any other type fails with ClassCastException.
        return new OnlineValidateContext((OnlineConfig) onlineConfig, pathVariableSupport,
                databaseSupport, contributedSupport);
    }

    public Object getServiceConfigObject() {
        Object cfg = null;

        try {
            // Built by class name with no constructor arguments; a reflection failure is rethrown
            // unchecked.
            cfg = ReflectionUtil.createClassInstance(SERVICECONFIG_CLASSNAME, null);
            return cfg;
        } catch (ReflectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A class qualifies only if it is public, not abstract, implements IServiceMethod and has a
     * public no-argument constructor. getConstructor finds only public constructors, so a missing
     * or non-public one gives false.
     */
    public boolean isServiceMethod(Class<?> clazz) {
        if (Modifier.isAbstract(clazz.getModifiers())
                || !Modifier.isPublic(clazz.getModifiers())
                || !IServiceMethod.class.isAssignableFrom(clazz)) {
            return false;
        }
        try {
            Constructor<?> constr = clazz.getConstructor();
            if (Modifier.isPublic(constr.getModifiers())) {
                return true;
            }
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public Element createWsdl(Element service) {
        // HTTP and JMS builders share no common type besides BaseWsdlBuilder
        Object wsdlBuilder;
        try {
            ServiceBean serviceBean = new ServiceBean();
            // BeanUtil fills the bean from the service element, which supplies the method, its
            // transport settings and the service name used below.
            BeanUtil.setUpBean(serviceBean, service);
            IServiceMethod method = serviceBean.getMethod();
            // Only SOAP methods can produce a WSDL. Any other method type is rejected with
            // UnsupportedOperationException rather than a null result.
            if (!(method instanceof ISoapServiceMethod)) {
                throw new UnsupportedOperationException("Cannot create WSDL for "
                        + serviceBean.getName() + ". Unsupported method.");
            }
            wsdlBuilder = null;
            String serviceUri = null;
            SoapVersion soapVersion = ((ISoapServiceMethod) serviceBean.getMethod()).getSoapVersion();
            if (method instanceof SoapOverHttpMethod) {
                serviceUri =
                        SERVICE_BASE_URI + ((SoapOverHttpMethod) method).getLocation();
                switch (soapVersion) {
                case SOAP11:
                    wsdlBuilder = new Soap11HttpWsdlBuilder();
                    break;
                case SOAP12:
                    wsdlBuilder = new Soap12HttpWsdlBuilder();
                    break;
                default:
                    break;
                }
            } else if (method instanceof SoapOverJmsMethod) {
                SoapOverJmsMethod jmsMethod = (SoapOverJmsMethod) serviceBean.getMethod();
                // The URI scheme prefix follows the input destination type. For example, a queue
                // "orders" with output "replies" gives "jms:queue:orders?replyToName=replies".
                switch (jmsMethod.getInputDestinationType()) {
                case QUEUE:
                    serviceUri = "jms:queue:";
                    break;
                case TOPIC:
                    serviceUri = "jms:topic:";
                    break;
                default:
                    break;
                }
                serviceUri += jmsMethod.getInputDestination();
                if (jmsMethod.getOutputDestination() != null) {
                    serviceUri += "?replyToName=" + jmsMethod.getOutputDestination();
                }
                switch (soapVersion) {
                case SOAP11:
                    wsdlBuilder = new Soap11JmsWsdlBuilder();
                    break;
                case SOAP12:
                    wsdlBuilder = new Soap12JmsWsdlBuilder();
                    break;
                default:
                    break;
                }
                ((IJmsWsdlBuilder) wsdlBuilder).setJndiConnectionFactoryName(jmsMethod.getConnectionName());
                ((IJmsWsdlBuilder) wsdlBuilder).setReplyDestination(jmsMethod.getOutputDestination());
            }
            // One operation, described by the bean's SOAP method, is added, and the chosen builder
            // renders the WSDL for the computed URI under the service name.
            WebServiceInfo wsInfo = new WebServiceInfo();
            wsInfo.addOperation(createOperationInfo(serviceBean));
            wsInfo.setWsdlBuilder((BaseWsdlBuilder) wsdlBuilder);
            return wsInfo.createWsdl(serviceUri, serviceBean.getName(), null);
        } catch (ReflectionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to the method itself, so each SOAP method type describes its own operation.
     */
    private XmlOperationInfo createOperationInfo(ServiceBean serviceBean) {
        ISoapServiceMethod method = (ISoapServiceMethod) serviceBean.getMethod();
        return method.createOperationInfo(serviceBean);
    }

    // Inner classes
    private class OnlineValidateContext implements IOnlineValidateContext {
        /**
         * Holds the config to validate and a model context that the constructor builds once from
         * API services adapted to core interfaces.
         */
        private OnlineConfig onlineConfig;
        private IModelContext modelContext;

        public OnlineValidateContext(OnlineConfig serviceConfig,
                IPathVariableSupportApi pathVariableSupport, IDatabaseSupportApi databaseSupport,
                IContributedSupportRegistryApi contributedSupport) {
            onlineConfig = serviceConfig;
            IFileSystem fs = new ApiProvidedFileSystem(pathVariableSupport, contributedSupport);
            IDatabaseSupport ds = new ApiProvidedDatabaseSupport(databaseSupport);
            IContributedSupportRegistry csr =
                    new ApiProvidedContributedSupportRegistry(contributedSupport);
            IAdapterSupport as = new DefaultAdapterSupport();
            ILaunchSupport ls = new DefaultLaunchSupport(LaunchType.LOCAL, true);
            modelContext = new DefaultModelContext(fs, ds, as, csr, ls);
        }

        public IModelMessagesApi validate() {
            // Each call builds a fresh validate context and message list, so messages from earlier
            // runs never carry over. Validation then walks the config recursively.
            IModelValidateContext validateContext =
                    new DefaultModelValidateContext(modelContext);
            OnlineValidationContext vma =
                    new OnlineValidationContext(new ModelMessages(), validateContext);
            ValidationUtils.validateRecursive(onlineConfig, null, vma);
            return new ModelMessagesApi(vma.getMessages(), null);
        }

        @Override
        public void fileSystemChanged() {
            // File-system change notices go straight to the config object.
            onlineConfig.fileSystemChanged();
        }
    }
}
