/*
 * Runs one listener thread per registered handler. Each listener polls its handler's topics,
 * collects records into fixed-size batches and hands each batch to a shared thread pool as a task.
 * A task turns each record into a KafkaRequest, lets the handler's service fill a response and
 * sends the response body to its output topic through the handler's connector. registerHandler
 * starts a listener at once. stop shuts every listener down and puts an unstarted copy in its
 * place, which a later start launches again.
 */
package com.garnolor.dqc.streaming;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

public class KafkaProviderServiceImpl implements IStreamingProviderService {
    /**
     * Milliseconds, used both for each listener's join in shutdown and for stopping the thread
     * pool.
     */
    private final static int SHUTDOWN_TIMEOUT = 5000;

    private ILogger logger;
    /**
     * Connection resources keyed by their name; findConnector looks them up here.
     */
    private Map<String, KafkaConnectionResource> consumerConnectors = new HashMap<>();
    /**
     * One listener per handler identifier; it is read and changed only while holding this object's
     * lock.
     */
    private HashMap<String, ListenerThread> listenerThreads = new HashMap<>();
    private ThreadPool threadPool;

    /**
     * Constructor.
     * @param logger logger
     * @param connections Kafka connection resources used for creation Kafka consumer, if the consumer is needed.
     */
    public KafkaProviderServiceImpl(ILogger logger, KafkaConnectionResource[] connections) {
        this.logger = logger;

        // If two connections share a name, the later one replaces the earlier one in the map.
        for (int i = 0; i < connections.length; i++) {
            consumerConnectors.put(connections[i].getName(), connections[i]);
        }

        threadPool = new ThreadPool(5, "KafkaProviderService", logger);
    }

    /**
     * A duplicate identifier is only logged, so the first handler stays registered and the new one
     * is never started.
     */
    public synchronized void registerHandler(String identifier, IKafkaRequestHandler handler) {
        if (listenerThreads.containsKey(identifier)) {
            logger.fatal("Handler with identifier '" + identifier + "' is already registered.");
        } else {
            ListenerThread listener = new ListenerThread(identifier, handler);
            listenerThreads.put(identifier, listener);
            listener.start();
        }
    }

    /**
     * Unknown identifiers do nothing; the listener is removed before it is shut down, so
     * findHandler no longer returns its handler.
     */
    public synchronized void unregisterHandler(String identifier) {
        ListenerThread listener = listenerThreads.remove(identifier);
        if (listener != null) {
            listener.shutdown();
        }
    }

    @Override
    public void start() {
        threadPool.start();
        synchronized (this) {
            for (ListenerThread listener : listenerThreads.values()) {
                // Only threads in state NEW are launched, because a listener already started by
                // registerHandler would throw IllegalThreadStateException if started again.
                if (listener.getState() == Thread.State.NEW) {
                    listener.start();
                }
            }
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            for (Map.Entry<String, ListenerThread> entry : listenerThreads.entrySet()) {
                entry.getValue().shutdown();
                // A finished Thread cannot be restarted, so each stopped listener is replaced by a
                // fresh one with the same handler, left in state NEW for start; setting the value
                // through the entry keeps the keys unchanged during iteration.
                entry.setValue(new ListenerThread(entry.getKey(), entry.getValue().getHandler()));
            }
        }
        threadPool.stop(SHUTDOWN_TIMEOUT);
    }

    @Override
    public KafkaConnector findConnector(String name, KafkaProperty[] consumerProperties, KafkaProperty[] producerProperties) {
        // Returns a new connector on each call, with its own producer and consumer map, or null
        // when no connection resource has that name.
        KafkaConnectionResource streamingConnectionDef = consumerConnectors.get(name);
        if (streamingConnectionDef != null) {
            return new KafkaConnector(streamingConnectionDef, consumerProperties, producerProperties);
        }
        return null;
    }

    @Override
    public synchronized IKafkaRequestHandler findHandler(String identifier) {
        ListenerThread listenerThread = listenerThreads.get(identifier);
        return listenerThread != null ? listenerThread.getHandler() : null;
    }

    private class ListenerThread extends Thread {

        private boolean running = false;
        private IKafkaRequestHandler handler;
        private KafkaConnector connector;
        private final int batch_size_limit;

        public ListenerThread(String identifier, IKafkaRequestHandler handler)
        {
            super("KafkaRequestHandler "+identifier);
            this.handler = handler;
            this.connector = handler.getConnector();
            this.batch_size_limit = handler.getBatchSize();
        }

        public IKafkaRequestHandler getHandler() {
            return handler;
        }

        public void run() {
            running = true;
            // The consumer comes from the handler's connector, one per group id, so handlers that
            // share a connector and group id share a consumer.
            KafkaConsumer<byte[], byte[]> kafkaConsumer = connector.getConsumer(handler.getGroupId());
            // The topic string may list several topics separated by commas, e.g. "in,retry"
            // subscribes to "in" and "retry".
            kafkaConsumer.subscribe(Arrays.asList(handler.getTopic().split(",")));

            int i = 0;
            // A new array is allocated after each batch is handed to the pool, so a running task
            // never sees records written for the next batch.
            ConsumerRecord<byte[], byte[]>[] buffer = (ConsumerRecord<byte[], byte[]>[]) new ConsumerRecord[batch_size_limit];
            ConsumerRecords<byte[], byte[]> records;

            while (running) {
                try{
                    // polls until an empty poll, then the partial batch is flushed below
                    while ((records = kafkaConsumer.poll(handler.getBatchTimeout())).count()>0)
                    {
                        for (ConsumerRecord<byte[], byte[]> record: records) {
                            buffer[i] = record;
                            i++;

                            // Example with batch size 3 and 5 records in one poll: after the third
                            // record the full array goes to processBatch and i resets to 0, and
                            // the last two records fill slots 0 and 1 of a new array.
                            if (batch_size_limit == i) {
                                processBatch(buffer);

                                i=0;
                                buffer = (ConsumerRecord<byte[], byte[]>[]) new ConsumerRecord[batch_size_limit];
                            }
                        }
                    }
                } catch (Exception e) {
                    // polling errors are logged; the loop goes on while running
                    if (running) {
                        logger.fatal("Error while polling Kafka: " + e.getMessage(), e);
                    }
                } finally {
                    // Continuing the example, this block sends an array with two records and one
                    // null slot, which ServiceTask skips. It also runs after a polling error, so
                    // buffered records are still handed on.
                    if (i>0) {
                        processBatch(buffer);
                        i=0;
                        buffer = (ConsumerRecord<byte[], byte[]>[]) new ConsumerRecord[batch_size_limit];
                    }
                }
            }
        }

        /**
         * Only schedules the batch, which is processed later on a pool thread; if scheduling
         * fails, the error is logged and the batch is dropped.
         */
        private void processBatch(ConsumerRecord<byte[], byte[]>[] buffer) {
            try {
                IKafkaService service = handler.getService();
                if (service != null) {
                    ServiceTask task = new ServiceTask(buffer, connector, service);
                    threadPool.execute(task);
                } else {
                    logger.fatal("Cannot find service for the Kafka request.");
                }
            } catch (Throwable e) {
                logger.fatal("Fatal error while handling the Kafka message: " + e.getMessage(), e);
            }
        }

        /**
         * Clearing the flag ends the outer loop, and the interrupt cuts short a blocking poll.
         */
        public void shutdown() {
            running = false;
            interrupt();
            try {
                // The consumer may only be closed once this thread no longer polls it.
                join(SHUTDOWN_TIMEOUT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Closes the producer and every consumer this connector created, including consumers
            // used by other handlers that share the connector.
            connector.closeAll();
        }
    }

    /**
     * Processes one batch on a pool thread, one record at a time.
     */
    private class ServiceTask implements Runnable {

        private ConsumerRecord<byte[], byte[]>[] requests;
        private KafkaConnector connector;
        private IKafkaService service;

        /**
         * Constructor.
         * @param requests kafka request
         * @param connector connector used for sending the responses
         * @param service service used for handling the request
         */
        public ServiceTask(ConsumerRecord<byte[], byte[]>[] requests, KafkaConnector connector, IKafkaService service) {
            this.requests = requests;
            this.service = service;
            this.connector = connector;
        }

        public void run() {
            for (int i=0; i<requests.length; i++) {
                // Null slots appear at the end of a partial batch flushed by the listener.
                if (requests[i]!=null) {
                    // A failure on one record is printed and the loop moves on to the next, so one
                    // bad message does not drop the rest of the batch.
                    try {
                        KafkaRequest request = new KafkaRequest(requests[i]);
                        // The service creates the response, including its output topic;
                        // handleRequest then writes the body into it.
                        IKafkaResponse response = service.prepareResponse(request);
                        service.handleRequest(request, response);

                        // The producer is created on first use and then shared by every task that
                        // uses this connector.
                        KafkaProducer<byte[], byte[]> producer = connector.getProducer();
                        producer.send(new ProducerRecord(response.getOutputTopic(), response.getBody()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
