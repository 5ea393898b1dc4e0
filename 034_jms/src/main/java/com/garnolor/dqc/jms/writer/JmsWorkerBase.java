package com.garnolor.dqc.jms.writer;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;

import java.text.MessageFormat;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class should provide some basic function for JMS workers,
 * mainly on setup of initial parameters.
 */
public abstract class JmsWorkerBase {

    // JNDI initial context
    protected InitialContext jndiContext;

    /**
     *
     * Model of JMS message.
     *
     */
    public enum JmsMessageModel {

        // Queue model.
        QUEUE,
        // Topic model.
        TOPIC
    };

    /**
     * Setup topic connection to jms server.
     * @throws JMSException things could go wrong.
     * @throws NamingException context is the cause.
     */
    protected abstract TopicConnection setupTopicConnection() throws JMSException, NamingException;

    /**
     * Setup queue connection to jms server.
     * @throws JMSException things could go wrong.
     * @throws NamingException context is the cause.
     */
    protected abstract QueueConnection setupQueueConnection() throws JMSException, NamingException;

    /**
     * Initialize connection to jms server, configuration has to be
     * validated and all relevant values have to be cached.
     * @throws JMSException
     * @throws NamingException
     */
    public abstract void initalizeSession() throws JMSException, NamingException;

    /**
     * Close session to jms server.
     */
    public abstract void closeSession();

    /**
     * Replaces any NamingException with one whose text says the JNDI context failed; only the
     * original's text is kept.
     */
    protected void setup(WorkerConfigurationBase configuration) throws NamingException {
        try {
            this.jndiContext = new InitialContext(configuration.jndiProperties);
        } catch (NamingException e) {
            // Throw a naming exception with more meaningful text
            throw new NamingException(MessageFormat.format(
                    "Could not create JNDI context: {0}", e.toString()));
        }
    }

    /**
     * Simple lookup with some basics checks.
     */
    @SuppressWarnings("unchecked")
    protected <T> T tryLookup(InitialContext context, String name, Class<T> clazz) throws NamingException {

        // A missing or wrongly typed object both become a NamingException naming the object, so
        // callers handle one exception type.
        Object o = null;
        o = context.lookup(name);
        if (o == null) {
            throw new NamingException(MessageFormat.format(
                    "Object {0} not found in the JNDI context.", name));
        }
        // isAssignableFrom also accepts subclasses and implementations. For example, a bound
        // object that only implements TopicConnectionFactory fails a request for
        // QueueConnectionFactory.
        if (!clazz.isAssignableFrom(o.getClass())) {
            throw new NamingException(MessageFormat.format(
                    "Object {0} of type {1} does not implement the {2} interface.", name,
                    o.getClass().getName(), clazz.getName()));
        }
        // The unchecked cast is covered by the type check above.
        return (T) o;
    }

    /**
     * Null is skipped, and close errors are printed, not rethrown, so later cleanup still runs.
     */
    protected void safeClose(Session session) {
        if (session != null) {
            try {
                session.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as above: null is skipped and close errors do not stop the caller.
     */
    protected void safeClose(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Part of work properties common for both receiving and sending messages.
     *
     *
     */
    public static abstract class WorkerConfigurationBase {

        // JNDI context properties.
        protected Properties jndiProperties;

        // Connection factory.
        protected String connectionFactory = "";

        // Sender destination type.
        protected JmsMessageModel requestDestinationType = JmsMessageModel.QUEUE;

        // Sender destination.
        protected String requestDestination = null;

        // User name for the JMS connection.
        protected String username;

        // User password.
        protected String password;

        // Message encoding.
        protected String messageEncoding = "UTF-8";

        /**
         * Loads jmsConnection resource to the worker.
         * @param connectionResource {@link JmsConnectionResource}
         */
        public void readJmsConnectionResource(JmsConnectionResource connectionResource) {
            // Overwrites the factory, credentials and JNDI properties. The request destination and
            // its type are left as they were.
            this.connectionFactory = connectionResource.getConnectionFactory();
            this.username = connectionResource.getUser();
            this.password = connectionResource.getPassword();
            this.jndiProperties = connectionResource.returnContextProperties();
        }

        /**
         * @return the connectionFactory
         */
        public String getConnectionFactory() {
            return connectionFactory;
        }

        /**
         * @param connectionFactory the connectionFactory to set
         */
        public void setConnectionFactory(String connectionFactory) {
            this.connectionFactory = connectionFactory;
        }

        /**
         * @return the requestDestinationType
         */
        public JmsMessageModel getRequestDestinationType() {
            return requestDestinationType;
        }

        /**
         * @param requestDestinationType the requestDestinationType to set
         */
        public void setRequestDestinationType(JmsMessageModel requestDestinationType) {
            this.requestDestinationType = requestDestinationType;
        }

        /**
         * @return the requestDestination
         */
        public String getRequestDestination() {
            return requestDestination;
        }

        /**
         * @param requestDestination the requestDestination to set
         */
        public void setRequestDestination(String requestDestination) {
            this.requestDestination = requestDestination;
        }

        /**
         * @return the username
         */
        public String getUsername() {
            return username;
        }

        /**
         * @param username the username to set
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * @return the password
         */
        public String getPassword() {
            return password;
        }

        /**
         * @param password the password to set
         */
        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * @return the messageEncoding
         */
        public String getMessageEncoding() {
            return messageEncoding;
        }

        /**
         * @param messageEncoding the messageEncoding to set
         */
        public void setMessageEncoding(String messageEncoding) {
            this.messageEncoding = messageEncoding;
        }
    }

    /**
     * Message property defined by a key and a string expression.
     */
    public static class MessageProperty {
        // Its key and value.
        private String key;

        /**
         * Holds an expression, not a literal; the getter declares a STRING return type for it.
         */
        private ExpressionWrapper value;

        /**
         * @return the key
         */
        public String getKey() {
            return key;
        }

        /**
         * @param key the key to set
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * @return the value
         */
        @Expression(returnType = DataTypeEnum.STRING)
        public ExpressionWrapper getValue() {
            return value;
        }

        /**
         * @param value the value to set
         */
        public void setValue(ExpressionWrapper value) {
            this.value = value;
        }
    }

    /**
     * Runtime form of a message property with its compiled value source.
     */
    public static class MessagePropertyRuntime {

        /**
         * Immutable pair of a property key and the source that computes its value per record.
         */
        private final String key;

        private final IComparableDataSource dataSource;

        /**
         * @param key
         * @param dataSource
         */
        public MessagePropertyRuntime(String key, IComparableDataSource dataSource) {
            this.key = key;
            this.dataSource = dataSource;
        }

        /**
         * @return the key
         */
        public String getKey() {
            return key;
        }

        /**
         * Evaluates the property value for the given record.
         * @param record
         * @return
         */
        public String evaluate(IRecord record) {
            // The cast relies on the expression being compiled with a STRING return type, as
            // JmsSender does.
            return (String) this.dataSource.getValue(record);
        }
    }
}
