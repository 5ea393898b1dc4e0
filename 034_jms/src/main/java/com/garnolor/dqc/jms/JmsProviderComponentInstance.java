/*
 * Runtime side of the JMS provider component. The constructor initializes every configured filter
 * and resolves each configured resource name to connection settings through the contributed
 * IJmsSupport. It then builds the provider service from those settings and registers it in the
 * service registry under IJmsProviderService. start and stop delegate to that service; stop also
 * withdraws the registration and destroys the filters, so filters live from construction until
 * stop.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.jms.config.IJmsSupport;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.jms.filters.IJmsFilter;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;

import java.util.ArrayList;

import javax.jms.JMSException;
import javax.naming.NamingException;

public class JmsProviderComponentInstance extends BaseServerComponentInstance {

    /**
     * The same "*" string that JmsConnector.findFilters uses as its catch-all key; both mapping
     * fields default to it.
     */
    public static final String MAPPING_WILDCARD = "*";

    private final JmsProviderComponent.Resource[] jmsResources; // list of jms selected resources
    private final JmsFilterBean[] filters; // requestFilters

    private IServerConfig serverConfig;
    private JmsConnectionResource[] connections = new JmsConnectionResource[0];


    private IJmsProviderService jmsProvider;

    public JmsProviderComponentInstance(IServerConfig serverConfig, ILogger logger, JmsProviderComponent configBean) throws ConfigException {
        super(configBean, logger);
        jmsResources = configBean.getJmsResources();
        filters = configBean.getFilters();

        // Naming and JMS failures during setup are rethrown as ConfigException carrying only the
        // cause's message.
        try {
            this.serverConfig = serverConfig;
            // Each filter receives the server config and logger before any resource is resolved or
            // the service is created.
            for (JmsFilterBean filterBean : filters) {
                IJmsFilter filter = filterBean.getFilter();
                filter.init(serverConfig, getLogger());
            }

            final IContributedSupportRegistry csr = serverConfig.getServiceRegistry().findService(IContributedSupportRegistry.class);
            IJmsSupport jmsSupport = csr.getSupport(IJmsSupport.class);
            ArrayList<JmsConnectionResource> connectionResources = new ArrayList<JmsConnectionResource>();
            for (JmsProviderComponent.Resource jmsResource : jmsResources) {
                JmsConnectionResource res = jmsSupport.getResource(jmsResource.toString());
                // A name with no matching resource stops the whole component with a
                // ConfigException naming that resource; no resource is skipped.
                if (res == null) {
                    throw new ConfigException("Cannot find jms resource "+jmsResource);
                }
                connectionResources.add(res);
            }
            connections = connectionResources.toArray(new JmsConnectionResource[0]);

            jmsProvider = new JmsProviderServiceImpl(getLogger(), connections, filters, configBean, serverConfig.getServiceRegistry());
            // The service is registered during construction, before start runs it.
            serverConfig.getServiceRegistry().registerService(IJmsProviderService.class, jmsProvider);
        } catch (NamingException e) {
            throw new ConfigException("Cannot initialize JmsProviderComponent: " + e.getMessage());
        } catch (JMSException e) {
            throw new ConfigException("Cannot initialize JmsProviderComponent: " + e.getMessage());
        }
    }

    @Override
    public void start() throws Exception {
        jmsProvider.start();
    }

    @Override
    public void stop() throws Exception {
        // Removed from the registry first, so the service is no longer offered while it shuts
        // down; the filters are destroyed last, after the provider stops.
        serverConfig.getServiceRegistry().removeService(IJmsProviderService.class);
        jmsProvider.stop();
        for (JmsFilterBean filterBean : filters) {
            IJmsFilter filter = filterBean.getFilter();
            filter.destroy();
        }
    }

    /**
     * Pairs one filter with the connection and destination mappings it applies to; by default
     * there is one mapping with both fields set to the wildcard.
     */
    public static class JmsFilterBean {

        private IJmsFilter filter;
        private FilterMappingBean[] mappings = new FilterMappingBean[]{new FilterMappingBean()};

        public IJmsFilter getFilter() {
            return filter;
        }

        public void setFilter(IJmsFilter filter) {
            this.filter = filter;
        }

        public FilterMappingBean[] getMappings() {
            return mappings;
        }

        public void setMappings(FilterMappingBean[] mappings) {
            this.mappings = mappings;
        }
    }

    /**
     * Connection and destination patterns of one mapping, each defaulting to "*".
     */
    public static class FilterMappingBean {

        private String connection = MAPPING_WILDCARD;
        private String destination = MAPPING_WILDCARD;

        public String getConnection() {
            return connection;
        }

        public void setConnection(String connection) {
            this.connection = connection;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }
    }
}
