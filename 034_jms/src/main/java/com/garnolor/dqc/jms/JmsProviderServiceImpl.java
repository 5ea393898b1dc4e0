/*
 * Manages named JMS connection resources, the filters mapped onto them, and one listener thread
 * per registered request handler. The constructor indexes connections by name and groups filter
 * beans by connection and destination name. For every destination other than "*", it resolves the
 * name through JNDI to the queue or topic name. findConnector merges the filters for connection
 * "*" with the connection's own into a new JmsConnector. Each ListenerThread receives messages and
 * builds a request, response and filter chain for each one. It schedules a ServiceTask on the
 * shared pool and counts it until the task reports back, so that shutdown and cleanup can wait for
 * tasks still in flight.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.commons.util.MapUtil;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.jms.filters.IJmsFilter;
import com.garnolor.dqc.jms.filters.IJmsFilterChain;
import com.garnolor.dqc.jms.filters.JmsFilterChainImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsProviderServiceImpl implements IJmsProviderService
{
    /**
     * Timeout handed to the pool's stop; separate from ListenerThread.SHUTDOWN_TIMEOUT, which
     * bounds the wait for a listener's own in-flight tasks.
     */
    private static final int SHUTDOWN_TIMEOUT = 5000;

    private ILogger      logger;
    /**
     * Map of JmsConnectionDefinition beans.
     */
    private Map<String, JmsConnectionResource> connections = new HashMap<String, JmsConnectionResource>();
    /**
     * Keyed first by connection name, then by destination name or "*". A mapping for connection
     * "A" with destination "*" lands in filters["A"]["*"]. The outer key "*" holds filters that
     * findAllFilters applies to every connection.
     */
    private Map<String, Map<String, List<IJmsFilter>>> filters = new HashMap<String, Map<String, List<IJmsFilter>>>();
    /**
     * Keyed by handler identifier; read and written only inside the synchronized register,
     * unregister and find methods.
     */
    private HashMap<String, ListenerThread> listenerThreads = new HashMap<String, ListenerThread>();


    /**
     * Pool for executing service tasks.
     */
    private ThreadPool threadPool;

    /**
     * Built from every connection resource known at construction; started and stopped together
     * with the pool.
     */
    private final JmsProviderHealthSensor healthSensor;

    /**
     * @param logger
     * @param connectionDefs
     * @param filterBeans
     * @param configBean
     * @param serviceRegistry
     * @throws NamingException
     * @throws JMSException 
     */
    public JmsProviderServiceImpl(ILogger logger, JmsConnectionResource[] connectionDefs, JmsProviderComponentInstance.JmsFilterBean[] filterBeans, JmsProviderComponent configBean, ServiceRegistry serviceRegistry) throws NamingException, JMSException
    {
        this.logger = logger;
        // A later definition with the same name replaces an earlier one.
        for (JmsConnectionResource connection : connectionDefs)
            connections.put(connection.getName(), connection);
        for (JmsProviderComponentInstance.JmsFilterBean filterBean : filterBeans)
        {
            for (JmsProviderComponentInstance.FilterMappingBean mapping : filterBean.getMappings())
            {
                // The per-connection map is created on the first mapping that names the
                // connection.
                Map<String, List<IJmsFilter>> conFilters = filters.get(mapping.getConnection());
                if (conFilters == null)
                {
                    conFilters = new HashMap<String, List<IJmsFilter>>();
                    filters.put(mapping.getConnection(), conFilters);
                }
                String destName = mapping.getDestination();
                // "*" is kept as a literal wildcard key. Other names are looked up in JNDI so that
                // the key is the provider's queue or topic name, the same form
                // JmsRequest.getDestinationName returns. If the connection is unknown,
                // findDestination returns null, so getDestinationName also returns null and the
                // filters are stored under a null key.
                if (!"*".equals(destName))
                {
                    Destination dest = findDestination(mapping.getConnection(), mapping.getDestination());
                    destName = getDestinationName(dest);
                }
                List<IJmsFilter> filterList = conFilters.get(destName);
                if (filterList == null)
                {
                    filterList = new ArrayList<IJmsFilter>();
                    conFilters.put(destName, filterList);
                }
                // One filter bean with several mappings is added to several lists; duplicates
                // within one list are kept.
                filterList.add(filterBean.getFilter());
            }
        }

        // The pool's size comes from the component configuration and bounds how many service tasks
        // run at once.
        threadPool = new ThreadPool(configBean.getConnectionPoolSize(), "JmsProviderService", logger);

        healthSensor = new JmsProviderHealthSensor(connections.values(), logger, serviceRegistry, configBean.getHealthStateRefreshRate());
    }

    /**
     * Builds a fresh InitialContext from the named connection's properties on every call. Returns
     * null for an unknown connection, while a name not bound in JNDI makes lookup throw
     * NamingException.
     */
    private Destination findDestination(String connectionName, String destinationName) throws NamingException
    {
        Destination dest = null;
        JmsConnectionResource def = connections.get(connectionName);
        if (def != null)
        {
            InitialContext context = new InitialContext(def.returnContextProperties());
            dest = (Destination) context.lookup(destinationName);
        }
        return dest;
    }

    /**
     * Returns null for any destination that is neither a Queue nor a Topic, including null.
     */
    private String getDestinationName(Destination dest) throws JMSException
    {
        if (dest instanceof Queue)
            return ((Queue) dest).getQueueName();
        else if (dest instanceof Topic)
            return ((Topic) dest).getTopicName();
        else
            return null;
    }

    /**
     * {@inheritDoc}
     */
    public void start()
    {
        threadPool.start();

        healthSensor.start();
    }

    /**
     * {@inheritDoc}
     */
    public void stop()
    {
        // Listener threads are not stopped here; they end only through unregisterHandler.
        threadPool.stop(SHUTDOWN_TIMEOUT);

        healthSensor.stop();
    }

    /**
     * {@inheritDoc}
     */
    public JmsConnector findConnector(String name) throws NamingException
    {
        // Returns null for an unknown name; otherwise a new JmsConnector is built on every call.
        JmsConnector jmsConnector = null;
        JmsConnectionResource jmsConnectionDef = connections.get(name);
        if (jmsConnectionDef != null)
        {
            Map<String, List<IJmsFilter>> connectionFilters = findAllFilters(jmsConnectionDef.getName());
            jmsConnector = new JmsConnector(jmsConnectionDef, connectionFilters);
        }
        
        return jmsConnector;
    }

    /**
     * Filters under connection "*" are put first and the connection's own second. filters.get
     * returns null when no mapping named that connection.
     */
    private Map<String, List<IJmsFilter>> findAllFilters(String connectionName)
    {
        Map<String, List<IJmsFilter>> filterMap = new HashMap<String, List<IJmsFilter>>();
        MapUtil.safeputAll(filterMap, filters.get("*"));
        MapUtil.safeputAll(filterMap, filters.get(connectionName));
        return filterMap;
    }

    /**
     * {@inheritDoc}
     */
    public JmsConnectionResource getConnectionDefinition(String connectionName)
    {
        return connections.get(connectionName);
    }

    /**
     * Inner class representing a listener thread.
     */
    private class ListenerThread extends Thread
    {
        /**
         * All three values are milliseconds. SHUTDOWN_TIMEOUT caps waitForTaskCompletion at 60 s.
         */
        private static final int SHUTDOWN_TIMEOUT = 60000;
        /**
         * Bounds each receive so the loop rechecks running at least every 5 s.
         */
        private static final int RECEIVE_TIMEOUT = 5000;
        /**
         * Pause between failed reconnect attempts.
         */
        private static final int RECONNECT_SLEEP = 15000;

        private final IJmsRequestHandler handler;
        private final String identifier;
        private final JmsConnector connector;
        private final Destination destination;

        private Connection connection;
        private Session session;
        private MessageConsumer consumer;
        
        /**
         * Set true in run only after the connection starts, and cleared by shutdown under
         * stcLocker. Volatile because the receive and reconnect loops read it without the lock.
         */
        private volatile boolean running = false;
        /**
         * Counts tasks counted by scheduleServiceTask and not yet reported finished. Changed only
         * while holding stcLocker, whose notifyAll wakes waitForTaskCompletion.
         */
        private volatile int serviceTaskCount = 0;
        private final Object stcLocker = new Object();

        /**
         * Opens the connection, session and consumer here but does not start delivery. A
         * JMSException therefore reaches registerHandler and the thread is never registered.
         */
        public ListenerThread(String identifier, IJmsRequestHandler handler) throws JMSException
        {
            super("JmsRequestHandler " + identifier);
            this.handler = handler;
            this.identifier = identifier;
            this.connector = handler.getConnector();
            this.destination = handler.getRequestDestination();
            logger.debug("Starting JMS request handler '" + identifier + "'");
            init();
        }

        public IJmsRequestHandler getHandler()
        {
            return handler;
        }

        /**
         * Closing the consumer ends a blocked receive, and interrupt breaks a reconnect sleep.
         * Then running is cleared and the call waits up to 60 s for in-flight tasks before closing
         * the connector. The run loop's finally also calls cleanup.
         */
        public void shutdown()
        {
            try {
                consumer.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
            interrupt();
            waitForTaskCompletion(true);
            if (consumer != null) {
                try {
                    connector.close();
                } catch (JMSException e) {
                    // Suppress closing connection exception.
                }
            }
        }

        /**
         * The deadline is fixed once, so a wakeup with tasks still running only shortens the
         * remaining wait. For example, woken after 20 s with one task left, it waits at most 40 s
         * more. Clearing running under the same lock that scheduleServiceTask checks stops new
         * tasks from being counted once waiting starts.
         */
        private void waitForTaskCompletion(boolean stop) {
            long deadline = System.currentTimeMillis() + SHUTDOWN_TIMEOUT;
            long nextTimeout = SHUTDOWN_TIMEOUT;
            synchronized (stcLocker) {
                if (stop) {
                    running = false;
                }
                while (serviceTaskCount > 0 && nextTimeout > 0) {
                    try {
                        stcLocker.wait(nextTimeout);
                        nextTimeout = deadline - System.currentTimeMillis();
                    } catch (InterruptedException e) {
                        // Suppress the exception.
                    }
                }
                if (serviceTaskCount > 0) {
                    logger.warn("JMS handler waitForTaskCompletion timeouted.");
                }
            }
        }

        /**
         * The session is non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged
         * when receive returns, before its task runs. A message whose task fails is not
         * redelivered.
         */
        private void init() throws JMSException
        {
            this.connection = connector.connect();
            this.session = connection.createSession(/* transacted */false, Session.AUTO_ACKNOWLEDGE);
            this.consumer = session.createConsumer(destination);
        }

        /**
         * Waits for tasks without clearing running, then closes each resource in its own try so
         * one failure does not skip the rest.
         */
        private void cleanup() {
            waitForTaskCompletion(false);
            try {
                connection.stop();
            } catch (JMSException e) {
                // Suppress closing connection exception.
            }
            try {
                consumer.close();
            } catch (JMSException e) {
                // Suppress closing connection exception.
            }
            try {
                session.close();
            } catch (JMSException e) {
                // Suppress closing connection exception.
            }
            try {
                connector.close();
            } catch (JMSException e) {
                // Suppress closing connection exception.
            }
        }

        /**
         * Retries while running stays true, releasing partial resources and sleeping 15 s after
         * each failure. init does not start delivery, so the connection is started here. An
         * InterruptedException from the sleep propagates and ends run.
         */
        private void reconnect() throws InterruptedException {
            while (running) {
                try {
                    logger.debug("Reconnecting to '" + identifier + "'.");
                    this.init();
                    this.connection.start(); // Start receiving.
                    logger.debug("JMS connection to '" + identifier + "' started.");
                    break;
                } catch (JMSException e) {
                    cleanup();
                    Thread.sleep(RECONNECT_SLEEP); // Sleep and repeat loop.
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public void run()
        {
            try {
                // running becomes true only after start succeeds. A failing start goes to the
                // fatal branch, and the finally block cleans up.
                this.connection.start();
                logger.debug("JMS connection to '" + identifier + "' started.");
                running = true;
                while (running)
                {
                    try
                    {
                        // receive returns null on timeout or once the consumer is closed, and the
                        // loop then rechecks running.
                        Message message = this.consumer.receive(RECEIVE_TIMEOUT);
                        if (message != null) {
                            onMessage(message);
                        }
                    }
                    catch (JMSException e)
                    {
                        logger.warn("Receive from '" + identifier + "' failed: " + e.getMessage());
                        // Tears down and rebuilds the connection. If reconnect returns because
                        // running went false, the loop ends.
                        cleanup();
                        reconnect();
                    }
                }
            } catch (InterruptedException e) {
                logger.warn("Reconnect to '" + identifier + "' has been interrupted.");
            } catch (JMSException e) {
                logger.fatal("Connection to '" + identifier + "' failed.", e);
            } finally {
                logger.debug("Exiting JMS request handler for '" + identifier + "'.");
                // Always runs, so the thread waits for its tasks and releases its JMS resources on
                // every exit path.
                cleanup();
            }
        }

        /**
         * Catches every Throwable so one bad message cannot end the receive loop. A message with
         * no matching service is logged and dropped, already acknowledged.
         */
        public void onMessage(Message message)
        {
            try
            {
                // get request object
                JmsRequest request = new JmsRequest(message);
                // find service for handling this message
                IJmsService service = handler.findService(request);
                if (service != null)
                {
                    // create response for the service
                    IJmsResponse response = service.createResponse(request);
                    
                    IJmsFilter[] filters = connector.findFilters(request, response);
                    IJmsFilterChain filterChain = new JmsFilterChainImpl(filters, service);
                    
                    ServiceTask task = new ServiceTask(this, request, response, filterChain);
                    scheduleServiceTask(task);
                }
                else
                {
                    logger.fatal("Cannot find service for the request: " + request);
                }
            }
            catch (Throwable e)
            {
                logger.fatal("Fatal error while handling the JMS request: " + e.getMessage(), e);
            }
        }

        /**
         * The count rises under the lock before execute, so a waiter never sees zero while a task
         * is about to run. If execute returns false or throws, the count is undone and waiters are
         * notified so they do not wait for a task that never runs.
         */
        private void scheduleServiceTask(ServiceTask task) {
            // execute the service thread
            boolean scheduled;
            synchronized (stcLocker) {
                if (!running) {
                    logger.warn("JMS message received but dropped because JMS handler is closed");
                    return;
                }
                serviceTaskCount++;
                logger.info("XXX serviceTaskCount++ " + serviceTaskCount + " tasks at " + System.currentTimeMillis());
                scheduled = false; // Assume not scheduled unless succeeded below.
            }
            try {
                scheduled = threadPool.execute(task);
                logger.info("XXX task scheduled " + System.currentTimeMillis());
            } catch (Throwable t) {
                scheduled = false;
            }
            if (!scheduled) {
                synchronized (stcLocker) {
                    serviceTaskCount--;
                    stcLocker.notifyAll();
                }
            }
        }

        /**
         * Called from ServiceTask.run's finally block, once per task that execute accepted.
         */
        public void serviceTaskFinished() {
            synchronized (stcLocker) {
                serviceTaskCount--;
                logger.info("XXX serviceTaskCount-- " + serviceTaskCount + " tasks at " + System.currentTimeMillis());
                stcLocker.notifyAll();
            }
        }
    }

    /**
     * Runnable task which is executed by the thread pool.
     */
    private class ServiceTask implements Runnable
    {
        private final ListenerThread owner;
        private final JmsRequest request;
        private final IJmsResponse response;
        private final IJmsFilterChain filterChain;

        /**
         * Constructor.
         * 
         * @param owner
         * @param request
         * @param response
         * @param filterChain
         */
        public ServiceTask(ListenerThread owner, JmsRequest request, IJmsResponse response, IJmsFilterChain filterChain)
        {
            this.owner = owner;
            this.request = request;
            this.response = response;
            this.filterChain = filterChain;
        }
        
        /**
         * {@inheritDoc}
         */
        public void run() {
            // The finally block reports completion even if runInternal throws, so the owner's
            // count stays balanced.
            try {
                runInternal();
            } finally {
                owner.serviceTaskFinished();
            }
        }

        public void runInternal()
        {
            try
            {
                // process the request
                filterChain.doFilter(request, response);
            }
            catch (Throwable e)
            {
                // log the error
                logger.fatal("Fatal error while handling the JMS request: " + e.getMessage(), e);
            }
            finally
            {
                // The request is closed and the response sent even when the filter chain failed; a
                // send failure is only logged.
                try
                {
                    request.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
                // send the response back
                try
                {
                    response.send();
                }
                catch (IOException e)
                {
                    // log the error
                    logger.fatal("Fatal error while sending the JMS response: " + e.getMessage(), e);
                }
                response.close();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void registerHandler(String identifier, IJmsRequestHandler handler)
    {
        // A duplicate identifier is logged and ignored, and the existing listener keeps running. A
        // JMSException while opening the consumer is logged and nothing is registered.
        try {
            if (listenerThreads.containsKey(identifier)) {
                logger.fatal("Handler with identifier '" + identifier + "' is already registered.");
            } else {
                ListenerThread listener = new ListenerThread(identifier, handler);
                listenerThreads.put(identifier, listener);
                listener.start();
            }
        } catch (JMSException e) {
            logger.fatal("Cannot initialize JMS request handler '" + identifier + "': " + e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void unregisterHandler(String identifier, IJmsRequestHandler handler)
    {
        // Removal goes by identifier alone; the handler argument is not used. shutdown runs while
        // this object's monitor is held, so register and find block for up to the listener's 60 s
        // task wait.
        ListenerThread listener = listenerThreads.remove(identifier);
        if (listener != null) {
            listener.shutdown();
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized IJmsRequestHandler findHandler(String identifier)
    {
        // Returns null when no handler is registered under the identifier.
        ListenerThread listenerThread = listenerThreads.get(identifier);
        return listenerThread != null ? listenerThread.getHandler() : null;
    }
}
