/*
 * Sends records as JMS messages to a queue or topic found through JNDI. The constructor compiles
 * each configured message property into an expression source. initalizeSession then creates the
 * JNDI context, resolves the request and optional reply destinations, opens a topic or queue
 * connection, and builds one session and a persistent producer. sendMessage builds a text or bytes
 * message per record, adds reply-to and the evaluated properties, and sends it; closeSession
 * closes the session, then the connection. initalizeSession must succeed before sendMessage, since
 * the session and producer stay null until then.
 */
package com.garnolor.dqc.jms.writer;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.ExpressionDataSource;

import java.io.UnsupportedEncodingException;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;

/**
 * {@link JmsSender} presents worker implementation which sends messages
 * to some JMS channels.
 *
 */
public class JmsSender extends JmsWorkerBase {

    // Active session configuration
    private WorkerConfiguration workerConfiguration;

    /**
     * Kept parallel to the configured message properties, in the same order, and evaluated against
     * each record when a message is built.
     */
    private MessagePropertyRuntime[] messagePropertyRuntimes;

    private Connection connection;

    private Session session;

    private MessageProducer messageProducer;

    private Destination requestDestination;

    private Destination responseDestination;

    /**
     * Sender constructor, here message property expressions are precompiled.
     * @param workerConfiguration {@link WorkerConfiguration}
     * @param ctx process context
     */
    public JmsSender(WorkerConfiguration workerConfiguration, IProcessContext ctx) {
        this.workerConfiguration = workerConfiguration;

        // Sized from the configuration at construction, and an empty array gives no properties.
        this.messagePropertyRuntimes = new MessagePropertyRuntime[workerConfiguration.messageProperties.length];
        int i = 0;
        for (MessageProperty messageProperty : workerConfiguration.messageProperties) {
            // Each value is compiled as a STRING expression, and evaluation later casts the result
            // to String.
            this.messagePropertyRuntimes[i++] = new MessagePropertyRuntime(
                    messageProperty.getKey(), new ExpressionDataSource(
                    ExpressionWrapper.safeCompile(messageProperty.getValue(), DataTypeEnum.STRING, Literal.NULL), ctx));
        }
    }

    @Override
    public void initalizeSession() throws JMSException, NamingException {

        // Must come first: it fills jndiContext, which every lookup below uses.
        super.setup(workerConfiguration);

        // tryLookup throws NamingException when the name resolves to null or to an object that is
        // not a Destination.
        this.requestDestination = tryLookup(jndiContext, workerConfiguration.requestDestination, Destination.class);
        // Without a configured reply name, responseDestination stays null and no reply-to header
        // is set.
        if (workerConfiguration.responseDestination != null) {
            this.responseDestination = tryLookup(jndiContext, workerConfiguration.responseDestination, Destination.class);
        }

        // The connection kind follows the request destination type: a TOPIC gets a TopicConnection
        // and a QUEUE gets a QueueConnection, each from the matching factory.
        switch (workerConfiguration.requestDestinationType) {
            case TOPIC:
                connection = setupTopicConnection();
                break;

            case QUEUE:
                connection = setupQueueConnection();
                break;
        }

        // Non-transacted with automatic acknowledgement, so each send stands alone. The producer
        // is bound to the request destination and sends persistent messages.
        this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        this.messageProducer = session.createProducer(this.requestDestination);
        this.messageProducer.setDeliveryMode(DeliveryMode.PERSISTENT);
        connection.start();
    }

    @Override
    public TopicConnection setupTopicConnection() throws JMSException, NamingException {

        TopicConnectionFactory topicFactory = tryLookup(jndiContext, workerConfiguration.connectionFactory,
                TopicConnectionFactory.class);

        TopicConnection connection;
        // A null or empty user name opens an anonymous connection; otherwise the stored password
        // goes through SecureUtils.decryptString before connecting.
        if ((workerConfiguration.username == null) || "".equals(workerConfiguration.username)) {
            connection = topicFactory.createTopicConnection();
        } else {
            connection = topicFactory.createTopicConnection(workerConfiguration.username,
                    SecureUtils.decryptString(workerConfiguration.password));
        }

        return connection;
    }

    @Override
    public QueueConnection setupQueueConnection() throws JMSException, NamingException {

        QueueConnectionFactory queueFactory = tryLookup(jndiContext, workerConfiguration.connectionFactory,
                QueueConnectionFactory.class);

        QueueConnection connection;
        // Same credential rule as in the topic case.
        if ((workerConfiguration.username == null) || "".equals(workerConfiguration.username)) {
            connection = queueFactory.createQueueConnection();
        } else {
            connection = queueFactory.createQueueConnection(workerConfiguration.username,
                    SecureUtils.decryptString(workerConfiguration.password));
        }

        return connection;
    }

    /**
     * Send message to jms, setup headers etc.
     * @param requestContent
     * @param record
     * @throws JMSException
     * @throws UnsupportedEncodingException
     */
    public void sendMessage(String requestContent, IRecord record) throws JMSException, UnsupportedEncodingException {

        Message message = null;

        // textMessage defaults to true, which gives a TextMessage whose body is the request
        // content.
        if (workerConfiguration.textMessage) {
            message = createTextMessage(record);

            ((TextMessage) message).setText(requestContent);
        } else {
            // The bytes path repeats the reply-to and property steps that createTextMessage
            // performs for text messages. The body is then written as UTF-8 bytes, so "é", for
            // example, becomes two bytes.
            message = createBytesMessage();
            if (workerConfiguration.responseDestination != null) {
                message.setJMSReplyTo(responseDestination);
            }
            // Each property is evaluated against this record and set as a string property under
            // its key.
            for (MessagePropertyRuntime messagePropertyRuntime : messagePropertyRuntimes) {
                message.setStringProperty(
                        messagePropertyRuntime.getKey(),
                        messagePropertyRuntime.evaluate(record));
            }

            ((BytesMessage) message).writeBytes(requestContent.getBytes("UTF-8"));
        }

        // The producer is bound to the request destination, so no destination is passed here.
        this.messageProducer.send(message);
    }

    /**
     * Create basic text message setup destination etc..
     * @param record
     * @return
     * @throws JMSException
     */
    protected Message createTextMessage(IRecord record) throws JMSException {

        // Sets the destination, the optional reply-to and every evaluated property, but leaves the
        // text body empty; sendMessage sets the body afterwards.
        Message message = this.session.createTextMessage();
        message.setJMSDestination(requestDestination);
        if (workerConfiguration.responseDestination != null) {
            message.setJMSReplyTo(responseDestination);
        }

        for (MessagePropertyRuntime messagePropertyRuntime : messagePropertyRuntimes) {
            message.setStringProperty(
                    messagePropertyRuntime.getKey(),
                    messagePropertyRuntime.evaluate(record));
        }

        return message;
    }

    private Message createBytesMessage() throws JMSException {
        return this.session.createBytesMessage();
    }

    @Override
    public void closeSession() {
        // The session is closed before its connection. safeClose skips nulls and prints failures,
        // so this can run even when initalizeSession stopped partway.
        safeClose(this.session);
        safeClose(this.connection);
    }

    /**
     * Work configuration bean.
     *
     *
     */
    public static class WorkerConfiguration extends WorkerConfigurationBase {

        /**
         * Default true selects a TextMessage, and false sends a BytesMessage.
         */
        protected boolean textMessage = true;

        /**
         * JNDI name of the reply destination; null means messages carry no reply-to.
         */
        protected String responseDestination = null;

        protected JmsMessageModel responseDestinationType = null;

        /**
         * Empty by default, which gives messages with no custom properties.
         */
        protected MessageProperty[] messageProperties = {};

        /**
         * @return the textMessage
         */
        public boolean isTextMessage() {
            return textMessage;
        }

        /**
         * @param textMessage the textMessage to set
         */
        public void setTextMessage(boolean textMessage) {
            this.textMessage = textMessage;
        }

        /**
         * @return the responseDestination
         */
        public String getResponseDestination() {
            return responseDestination;
        }

        /**
         * @param responseDestination the responseDestination to set
         */
        public void setResponseDestination(String responseDestination) {
            this.responseDestination = responseDestination;
        }

        /**
         * @return the responseDestinationType
         */
        public JmsMessageModel getResponseDestinationType() {
            return responseDestinationType;
        }

        /**
         * @param responseDestinationType the responseDestinationType to set
         */
        public void setResponseDestinationType(JmsMessageModel responseDestinationType) {
            this.responseDestinationType = responseDestinationType;
        }

        /**
         * @return the messageProperties
         */
        public MessageProperty[] getMessageProperties() {
            return messageProperties;
        }

        /**
         * @param messageProperties the messageProperties to set
         */
        public void setMessageProperties(MessageProperty[] messageProperties) {
            // The array is read only when a JmsSender is constructed, so setting it later does not
            // affect an existing sender.
            this.messageProperties = messageProperties;
        }
    }
}
