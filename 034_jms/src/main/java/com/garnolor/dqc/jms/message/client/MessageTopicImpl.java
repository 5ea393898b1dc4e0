/*
 * Sends and receives serializable values on one destination through a shared connection and
 * session. The producer is created on the first send and the consumer on the first subscribe.
 * Failures are printed rather than thrown, so callers get no error signal.
 */
package com.garnolor.dqc.jms.message.client;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MessageTopicImpl implements IMessageTopic {

    private Connection connection;

    private Session session = null;

    private Destination destination = null;

    /**
     * Created lazily, then reused for every later send on this topic.
     */
    private MessageProducer producer = null;

    private MessageConsumer consumer = null;

    /**
     * Constructor
     * 
     * @param connection
     * @param session
     * @param destination
     */
    public MessageTopicImpl(Connection connection, Session session, Destination destination) {
        this.connection = connection;
        this.session = session;
        this.destination = destination;
    }

    @Override
    public void createAndSendMessage(Serializable msgPropVal) {
        try {
            ensureProducer();
            ObjectMessage message = session.createObjectMessage();
            message.setObject(msgPropVal);
            producer.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureProducer() throws JMSException {
        if (producer == null) {
            // Created once, and later sends reuse it with the same non-persistent mode.
            producer = session.createProducer(destination);
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            // Three seconds for a lifetime of message.
            producer.setTimeToLive(3000);
        }
    }

    @Override
    public void subscribeMessage(final IMessageHandler listener) {
        try {
            // Calling subscribe again replaces the listener on the same consumer rather than
            // adding a second consumer.
            ensureConsumer();
            // Messages are delivered asynchronously to the registered listener.
            consumer.setMessageListener(new MessageListener() {

                @Override
                public void onMessage(Message message) {
                    try {
                        // A TextMessage is passed on as its String text and an ObjectMessage as
                        // its deserialized object; any other message type reaches no handler.
                        if (message instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) message;
                            listener.onMessage(textMessage.getText());
                        }
                        if (message instanceof ObjectMessage) {
                            ObjectMessage objectMessage = (ObjectMessage) message;
                            listener.onMessage(objectMessage.getObject());
                        }
                    } catch (JMSException e) {
                        // A read failure is printed and that message is dropped.
                        System.out.println("Caught:" + e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureConsumer() throws JMSException {
        if (consumer == null) {
            consumer = session.createConsumer(destination);
            // Starting the connection lets asynchronous delivery begin, and it runs only once,
            // when the consumer is first created.
            connection.start();
        }
    }
}
