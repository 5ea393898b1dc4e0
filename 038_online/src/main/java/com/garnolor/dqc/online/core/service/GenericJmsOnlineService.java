/*
 * Serves a service over JMS. Construction finds the JMS provider service in the server registry,
 * gets the named connector, and looks up the request destination and an optional response
 * destination through that connector's JNDI context. It then builds a JmsServiceImpl that carries
 * out the calls. start registers a request handler under an identifier made of the connection name
 * and input destination, and stop unregisters it. An executor set on this service is also passed
 * on to the JmsServiceImpl, so both use the same one.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.jms.IJmsProviderService;
import com.garnolor.dqc.jms.IJmsRequestHandler;
import com.garnolor.dqc.jms.JmsConnector;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.jms.SimpleJmsRequestHandler;
import com.garnolor.dqc.online.cfg.GenericJmsMethod;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.jms.JmsServiceImpl;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.JsonJmsWsdlBuilder;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.util.Objects;

import javax.jms.Destination;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Online service that executes DataQ models using generic JMS method.
 */
public class GenericJmsOnlineService extends OnlineServiceBase {

    /**
     * Set in the constructor before createService runs, which uses it to find the connector; start
     * and stop use it to register and unregister handlers.
     */
    private IJmsProviderService jmsProvider;
    private JmsConnector connector;
    private Destination requestDestination = null;
    /**
     * Stays null when the method has no output destination; the JmsServiceImpl receives it as it
     * is.
     */
    private Destination responseDestination = null;
    /**
     * Registration key of the form "connection/input"; for example, connection "conn" with input
     * "orders" gives "conn/orders".
     */
    private String identifier;
    private JmsServiceImpl service;

    /**
     * Create a new instance of a service.
     *
     * @param serviceGroup the parent app group
     * @param serviceBean the service bean
     * @param fsh file system handle the service is associated with
     * @param parentContext the context the service is created in
     * @throws ServiceCreationException when service creation fails
     */
    public GenericJmsOnlineService(
        final ServiceGroup serviceGroup,
        final ServiceBean serviceBean,
        final IVfsHandle fsh,
        final OnlineServiceContext parentContext)
            throws ServiceCreationException {
        super(serviceGroup, serviceBean, fsh, parentContext);

        AssertUtil.assertTrue(
            serviceBean.getMethod() instanceof GenericJmsMethod,
            "Expecting GenericJmsMethod");

        // The provider must be found before createService runs, since createService asks it for
        // the connector.
        final ServiceRegistry registry = this.context.getServerConfig().getServiceRegistry();
        this.jmsProvider = registry.findService(IJmsProviderService.class);
        AssertUtil.assertNotNull(this.jmsProvider, "Could not find JmsProviderService");

        try {
            this.service = createService();
        } catch (final NamingException e) {
            // Naming failures are wrapped here. A ServiceCreationException thrown by createService
            // itself, such as a missing connection, passes through unchanged.
            throw new ServiceCreationException("Could not create JMS service. " + e.getMessage(), e);
        }
    }

    private JmsServiceImpl createService() throws NamingException, ServiceCreationException {
        final GenericJmsMethod method = (GenericJmsMethod)this.serviceBean.getMethod();

        final String connectionName = method.getConnectionName();
        final String inputDestName = method.getInputDestination();
        final String outputDestName = method.getOutputDestination();
        final JmsOutputParam[] responseParams = method.getOutputParamaters();

        // The connector is needed first, because its initial context is used for both destination
        // lookups.
        this.connector = this.jmsProvider.findConnector(connectionName);
        if (this.connector == null) {
            throw new ServiceCreationException("Could not find the connection '" + connectionName + "'");
        }

        final InitialContext initialContext = this.connector.getInitialContext();
        // The JNDI object is cast to Destination; a name that cannot be found raises a
        // NamingException.
        this.requestDestination = (Destination)initialContext.lookup(inputDestName);

        if (outputDestName != null) {
            this.responseDestination = (Destination)initialContext.lookup(outputDestName);
        }

        this.identifier = connectionName + "/" + inputDestName;

        // The final flag tells the JMS service whether the method declares an output format.
        return new JmsServiceImpl(
            this,
            this.context.getLogger(),
            this.connector,
            this.responseDestination,
            responseParams,
            method.getOutputFormat() != null);
    }

    @Override
    public boolean canBeUpdated(final ServiceBean serviceBean) {
        if (!(serviceBean.getMethod() instanceof GenericJmsMethod)) {
            return false;
        }

        // The connection name and input destination are compared with equals. The optional output
        // destination uses Objects.equals, so two missing destinations count as equal.
        final String curCon = ((GenericJmsMethod)this.serviceBean.getMethod()).getConnectionName();
        final String curInputDest = ((GenericJmsMethod)this.serviceBean.getMethod()).getInputDestination();
        final String curOutputDest = ((GenericJmsMethod)this.serviceBean.getMethod()).getOutputDestination();
        final String newCon = ((GenericJmsMethod)serviceBean.getMethod()).getConnectionName();
        final String newInputDest = ((GenericJmsMethod)serviceBean.getMethod()).getInputDestination();
        final String newOutputDest = ((GenericJmsMethod)serviceBean.getMethod()).getOutputDestination();

        // the output destination is optional
        return newCon.equals(curCon)
            && newInputDest.equals(curInputDest)
            && Objects.equals(newOutputDest, curOutputDest);
    }

    @Override
    public synchronized void start() {
        // A new handler is created on each start and bound to the connector, the request
        // destination and the JMS service.
        final SimpleJmsRequestHandler handler = new SimpleJmsRequestHandler(this.connector, this.requestDestination, this.service);
        this.jmsProvider.registerHandler(this.identifier, handler);
        this.started = true;
    }

    @Override
    public synchronized void stop() {
        // A handler is removed only when the one registered under the identifier is a
        // SimpleJmsRequestHandler; either way, the service is marked as not started.
        final IJmsRequestHandler handler = this.jmsProvider.findHandler(this.identifier);
        if (handler instanceof SimpleJmsRequestHandler) {
            this.jmsProvider.unregisterHandler(this.identifier, handler);
        }
        this.started = false;
    }

    /**
     * Set the executor, also for the underlying JMS service.
     *
     * @param executor the executor
     */
    @Override
    protected void setExecutor(final IServiceExecutor executor) {
        super.setExecutor(executor);
        // Keeps the JMS service in step, so requests arriving over JMS run on the same executor as
        // this service.
        this.service.setExecutor(executor);
    }

    @Override
    protected XmlOperationInfo createOperationInfo(final ServiceBean serviceBean) {
        final GenericJmsMethod method = (GenericJmsMethod)serviceBean.getMethod();
        final IInputFormat inputFormat = method.getInputFormat();
        final IOutputFormat outputFormat = method.getOutputFormat();

        final XmlOperationInfo operation = new XmlOperationInfo();

        operation.setDescription(serviceBean.getDescription());
        operation.setName(serviceBean.getName());
        // The input part is named after the bean, and the output part, when an output format is
        // set, takes a "Response" suffix.
        operation.setInput(inputFormat, serviceBean.getName());

        if (outputFormat != null) {
            operation.setOutput(outputFormat, serviceBean.getName() + "Response");
        }

        return operation;
    }

    @Override
    protected BaseWsdlBuilder createWsdlBuilder() {
        final GenericJmsMethod method = (GenericJmsMethod)this.serviceBean.getMethod();

        final IInputFormat inputFormat = method.getInputFormat();
        final IOutputFormat outputFormat = method.getOutputFormat();

        BaseWsdlBuilder wsdlBuilder = null;

        // Only a JSON input with a JSON output gets a JMS WSDL builder; every other combination
        // returns null.
        if (inputFormat instanceof JsonInputFormat && outputFormat instanceof JsonOutputFormat) {
            wsdlBuilder = new JsonJmsWsdlBuilder();
        } else if (inputFormat instanceof CsvInputFormat && outputFormat instanceof CsvOutputFormat) {
            // TODO - pridat implementaci
        }

        return wsdlBuilder;
    }
}
