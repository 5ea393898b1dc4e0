/*
 * Wraps one configured JMS connection. The constructor looks up a connection factory through JNDI
 * using the resource's context properties. connect and disconnect open and close a single
 * Connection held in a field, so one connector has at most one open connection at a time.
 * findFilters picks the filters mapped to the request's and response's destination names, plus
 * those under the wildcard key.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.jms.filters.IJmsFilter;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Commons holder for JMS connection
 */
public class JmsConnector {

    private final JmsConnectionResource connectionDefinition;
    private final InitialContext initialContext;
    private final ConnectionFactory connectionFactory;

    private final Map<String, List<IJmsFilter>> filters;
    private final String userName;
    private final String password;
    /**
     * Null while disconnected; connect refuses to run while it is set.
     */
    private Connection connection;

    public JmsConnector(JmsConnectionResource connectionDefinition, Map<String, List<IJmsFilter>> filters) throws NamingException {

        this.connectionDefinition = connectionDefinition;
        this.filters = filters;

        // create naming context
        initialContext = new InitialContext(connectionDefinition.returnContextProperties());
        // lookup for connection factory
        connectionFactory = (ConnectionFactory) initialContext.lookup(connectionDefinition.getConnectionFactory());
        userName = connectionDefinition.getUser();
        password = connectionDefinition.getPassword();
    }


    public JmsConnectionResource getConnectionDefinition() {
        return connectionDefinition;
    }

    public InitialContext getInitialContext() {
        return initialContext;
    }

    /**
     * Filters come from three keys: the request destination, the response destination and "*".
     * They are merged in a HashSet, so a filter listed under several keys is returned once, in no
     * fixed order. Example: with a map {orders: [A], *: [A, B]} and destinations orders and
     * replies, the result holds A and B, two entries. A null map gives an empty array.
     */
    public IJmsFilter[] findFilters(IJmsRequest request, IJmsResponse response) {
        Set<IJmsFilter> filterList = new HashSet<IJmsFilter>();
        if (filters != null) {
            safeAddAll(filterList, filters.get(request.getDestinationName()));
            safeAddAll(filterList, filters.get(response.getDestinationName()));
            safeAddAll(filterList, filters.get("*"));
        }
        return filterList.toArray(new IJmsFilter[filterList.size()]);
    }

    private <T> boolean safeAddAll(Collection<T> targetCollection, Collection<T> sourceCollection) {
        if (sourceCollection != null) {
            return targetCollection.addAll(sourceCollection);
        }
        return false;
    }

    public Connection connect() throws JMSException {
        if (connection != null)
            throw new javax.jms.IllegalStateException("Connector is already connected");

        // Without a configured user, the factory's no-argument createConnection is used and the
        // password is ignored.
        if (userName != null) {
            connection = connectionFactory.createConnection(userName, password);
        } else {
            connection = connectionFactory.createConnection();
        }
        return connection;
    }

    public void disconnect() throws JMSException {
        try {
            if (connection != null) connection.close();
        } finally {
            // Cleared in finally, so even when close throws the connector counts as disconnected
            // and a later connect can run.
            connection = null;
        }
    }

    public void close() throws JMSException {
        disconnect();
    }

    public Connection getConnection() {
        return connection;
    }
}
