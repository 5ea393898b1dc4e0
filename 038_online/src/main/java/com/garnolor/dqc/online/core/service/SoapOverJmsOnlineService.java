/*
 * Exposes a configured SOAP method as a service reached over JMS. The constructor finds the JMS
 * provider, and createService resolves the connector and destinations through JNDI, then builds
 * the JmsServiceImpl that does the work. Services that share a connection and input destination
 * share one SoapJmsRequestHandler, kept in the provider under the key
 * "connection/inputDestination". start adds this service to that handler by SOAP action, creating
 * the handler on first use; stop removes it and drops the handler once it is empty.
 * createWsdlBuilder describes the same JMS endpoint for WSDL output.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.jms.IJmsProviderService;
import com.garnolor.dqc.jms.IJmsRequestHandler;
import com.garnolor.dqc.jms.JmsConnector;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.jms.JmsServiceImpl;
import com.garnolor.dqc.online.jms.SoapJmsRequestHandler;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.IJmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap11JmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.Soap12JmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.jms.Destination;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This online service represents a service, which can be accesses using say a WebService methods over JMS
 * transport. This can be simple done in a few steps:
 * <p>
 * 1. Find a JMS Connector, exposing a JMS destination.
 * 2. Register a Soap/JMS request handler, which will process all the requests received by this destination
 */
public class SoapOverJmsOnlineService extends OnlineServiceBase {
    private IJmsProviderService jmsProvider;
    private JmsConnector connector;
    // destinations
    private Destination requestDestination = null;
    private Destination responseDestination = null;

    // public interface implementation
    private String identifier;
    private JmsServiceImpl service;

    public SoapOverJmsOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh,
                                    OnlineServiceContext parentContext) throws ServiceCreationException {
        super(serviceGroup, serviceBean, fsh, parentContext);
        // Precondition for every later cast of serviceBean.getMethod() to SoapOverJmsMethod in
        // this class.
        AssertUtil.assertTrue(serviceBean.getMethod() instanceof SoapOverJmsMethod, "Expecting SoapOverJmsMethod");

        ServiceRegistry registry = context.getServerConfig().getServiceRegistry();
        this.jmsProvider = registry.findService(IJmsProviderService.class);
        // The registry may have no JMS provider, and every later step depends on it, so
        // construction fails here.
        AssertUtil.assertNotNull(jmsProvider, "Could not find JmsProviderService");

        try {
            this.service = createService();
            // The executor comes from the base class and is passed on to the JmsServiceImpl; the
            // setExecutor override below keeps the two in step afterwards.
            this.service.setExecutor(executor);
        } catch (NamingException e) {
            throw new ServiceCreationException("Could not create JMS service. " + e.getMessage(), e);
        }
    }

    private JmsServiceImpl createService() throws NamingException, ServiceCreationException {
        SoapOverJmsMethod method = (SoapOverJmsMethod) serviceBean.getMethod();
        String connectionName = method.getConnectionName();
        String inputDestName = method.getInputDestination();
        String outputDestName = method.getOutputDestination();
        JmsOutputParam[] responseParams = method.getOutputParamaters();

        // look-up the connection
        connector = jmsProvider.findConnector(connectionName);
        // An unknown connection name gives a ServiceCreationException, and the JNDI lookups below
        // are never attempted.
        if (connector == null) {
            throw new ServiceCreationException("Could not find the connection '" + connectionName + "'");
        }
        // lookup destination
        InitialContext initialContext = connector.getInitialContext();
        // Names are resolved through the connector's own JNDI context, and a NamingException here
        // is wrapped by the constructor into a ServiceCreationException.
        requestDestination = (Destination) initialContext.lookup(inputDestName);
        // The output destination is optional, so responseDestination stays null when none is
        // configured and is passed to JmsServiceImpl as null.
        if (outputDestName != null) {
            responseDestination = (Destination) initialContext.lookup(outputDestName);
        }
        // key of the request handler in the JMS provider
        identifier = connectionName + "/" + inputDestName;

        // At this point identifier is set, for example connection "c1" and input "q.in" give
        // "c1/q.in", which start and stop use as the handler key. The last argument is true only
        // when the method defines an output format.
        return new JmsServiceImpl(this, context.getLogger(), connector, responseDestination, responseParams,
                method.getOutputFormat() != null);
    }

    @Override
    public boolean canBeUpdated(ServiceBean newServiceBean) {
        // A service of another method type can't be updated in place.
        if (!(newServiceBean.getMethod() instanceof SoapOverJmsMethod)) {
            return false;
        }
        // An update is allowed only when connection, input destination and output destination all
        // match. The first two form the handler key, so the key stays the same. Output
        // destinations are compared with Objects.equals, so two nulls count as equal.
        String curCon = ((SoapOverJmsMethod) serviceBean.getMethod()).getConnectionName();
        String curInputDest = ((SoapOverJmsMethod) serviceBean.getMethod()).getInputDestination();
        String curOutputDest = ((SoapOverJmsMethod) serviceBean.getMethod()).getOutputDestination();

        String newCon = ((SoapOverJmsMethod) newServiceBean.getMethod()).getConnectionName();
        String newInputDest = ((SoapOverJmsMethod) newServiceBean.getMethod()).getInputDestination();
        String newOutputDest = ((SoapOverJmsMethod) newServiceBean.getMethod()).getOutputDestination();
        // the output destination is optional
        return newCon.equals(curCon) && newInputDest.equals(curInputDest) && Objects.equals(newOutputDest, curOutputDest);
    }

    @Override
    synchronized public void start() {
        // register this service (in the SOAP dispatcher)
        SoapJmsRequestHandler soapHandler = getSoapJmsHandler();
        // If the key is held by a handler of another type, getSoapJmsHandler returns null, nothing
        // is registered, and the service is still marked started.
        if (soapHandler != null) {
            SoapOverJmsMethod method = (SoapOverJmsMethod) serviceBean.getMethod();
            soapHandler.registerService(method.getSoapAction(), service);
        }
        started = true;
    }

    @Override
    synchronized public void stop() {
        // The handler is looked up again by key instead of being kept in a field; if it is missing
        // or of another type, only the started flag changes.
        IJmsRequestHandler handler = jmsProvider.findHandler(identifier);
        if (handler instanceof SoapJmsRequestHandler) {
            SoapJmsRequestHandler soapHandler = (SoapJmsRequestHandler) handler;
            SoapOverJmsMethod method = (SoapOverJmsMethod) serviceBean.getMethod();
            soapHandler.unregisterService(method.getSoapAction(), service);
            // Other services with the same key may still use the handler, so it leaves the
            // provider only after its last service is gone; the next start then creates a new one.
            if (soapHandler.isEmpty()) {
                jmsProvider.unregisterHandler(identifier, soapHandler);
            }
        }
        started = false;
    }

    @Override
    protected void setExecutor(IServiceExecutor executor) {
        super.setExecutor(executor);
        this.service.setExecutor(executor);
    }


    @Override
    protected XmlOperationInfo createOperationInfo(ServiceBean serviceBean) {
        SoapOverJmsMethod method = (SoapOverJmsMethod) serviceBean.getMethod();
        return method.createOperationInfo(serviceBean);
    }

    @Override
    protected BaseWsdlBuilder createWsdlBuilder() {
        SoapOverJmsMethod method = (SoapOverJmsMethod) serviceBean.getMethod();
        BaseWsdlBuilder wsdlBuilder = null;
        // Only SOAP11 and SOAP12 produce a builder; every setter below goes through the
        // IJmsWsdlBuilder interface.
        switch (method.getSoapVersion()) {
            case SOAP11:
                wsdlBuilder = new Soap11JmsWsdlBuilder();
                break;
            case SOAP12:
                wsdlBuilder = new Soap12JmsWsdlBuilder();
                break;
        }
        // get JNDI details, from connection config
        JmsConnectionResource connectionDef = jmsProvider.getConnectionDefinition(method.getConnectionName());
        // The connection's context properties are copied as strings, so that the standard JNDI
        // keys can be split off below.
        Map<String, String> jndiContextParams = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : connectionDef.returnContextProperties().entrySet()) {
            jndiContextParams.put(entry.getKey().toString(), entry.getValue().toString());
        }
        // split JNDI parameters:
        String jndiUrl = jndiContextParams.remove("java.naming.provider.url");
        // The provider URL and initial context factory are removed from the map, so
        // setJndiContextParameters gets only the remaining properties; a key that isn't set gives
        // null.
        String jndiInitialContextFactory = jndiContextParams.remove("java.naming.factory.initial");
        ((IJmsWsdlBuilder) wsdlBuilder).setJndiUrl(jndiUrl);
        ((IJmsWsdlBuilder) wsdlBuilder).setJndiInitialContextFactory(jndiInitialContextFactory);
        ((IJmsWsdlBuilder) wsdlBuilder).setJndiContextParameters(jndiContextParams);
        ((IJmsWsdlBuilder) wsdlBuilder).setJndiConnectionFactoryName(connectionDef.getConnectionFactory());
        ((IJmsWsdlBuilder) wsdlBuilder).setReplyDestination(method.getOutputDestination());

        return wsdlBuilder;
    }
    /** Gets/crates a SOAP&JMS request handler */
    private SoapJmsRequestHandler getSoapJmsHandler() {
        SoapJmsRequestHandler soapHandler = null;
        IJmsRequestHandler handler = jmsProvider.findHandler(identifier);
        // The first service with this key creates the handler, bound to its request destination,
        // normalized group name and SOAP version; later services reuse it, so the handler keeps
        // the first service's settings.
        if (handler == null) {
            String groupName = WebServiceInfo.normalizeServiceName(this.serviceGroup.getName());
            SoapOverJmsMethod method = (SoapOverJmsMethod) serviceBean.getMethod();

            soapHandler = new SoapJmsRequestHandler(this.connector, this.requestDestination, groupName,
                    method.getSoapVersion());
            jmsProvider.registerHandler(identifier, soapHandler);
        } else if (handler instanceof SoapJmsRequestHandler) {
            // A handler of another type under this key is left alone, and null is returned.
            soapHandler = (SoapJmsRequestHandler) handler;
        }
        return soapHandler;
    }

}
