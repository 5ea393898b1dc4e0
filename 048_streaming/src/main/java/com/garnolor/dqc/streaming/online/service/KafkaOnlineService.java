/*
 * Turns a Kafka method configuration into an online service that consumes source topics and writes
 * results to a target topic. The constructor finds the streaming provider in the service registry
 * and runs createService. createService resolves a connector for the named server, checks through
 * an admin client that each source topic and the target topic exist, and sets the connector and
 * the registration identifier. start then builds a SimpleKafkaRequestHandler from that connector,
 * the KafkaServiceImpl and the batch settings, and registers it with the provider; stop removes
 * it. So start relies on a construction that succeeded, and canBeUpdated accepts a new
 * configuration only when the validated server and topic values stay the same.
 */
package com.garnolor.dqc.streaming.online.service;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.IServiceExecutor;
import com.garnolor.dqc.online.core.service.OnlineServiceBase;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.JsonHttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.streaming.IKafkaRequestHandler;
import com.garnolor.dqc.streaming.IStreamingProviderService;
import com.garnolor.dqc.streaming.KafkaConnector;
import com.garnolor.dqc.streaming.SimpleKafkaRequestHandler;
import com.garnolor.dqc.streaming.io.KafkaProperty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.TopicListing;

public class KafkaOnlineService extends OnlineServiceBase {
    private IStreamingProviderService streamingProvider;
    private KafkaConnector connector;
    private String identifier;
    private KafkaServiceImpl service;

    public KafkaOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh, OnlineServiceContext parentContext) throws ServiceCreationException {
        super(serviceGroup, serviceBean, fsh, parentContext);
        // Checked first because createService, start and canBeUpdated all cast the method to
        // GenericKafkaMethod without further checks.
        AssertUtil.assertTrue(serviceBean.getMethod() instanceof GenericKafkaMethod, "Expecting GenericKafkaMethod");
        ServiceRegistry registry = context.getServerConfig().getServiceRegistry();
        streamingProvider = registry.findService(IStreamingProviderService.class);
        AssertUtil.assertNotNull(this.streamingProvider, "Could not find KafkaProviderService");
        try {
            // createService sets connector and identifier as side effects, and start needs both
            // later.
            this.service = this.createService();
        } catch (ServiceCreationException e) {
            // The new message prefixes the inner one, and the original exception is kept as the
            // cause.
            throw new ServiceCreationException("Could not create Kafka online service. " + e.getMessage(), e);
        }
    }

    public KafkaServiceImpl createService() throws ServiceCreationException {
        GenericKafkaMethod method = (GenericKafkaMethod) serviceBean.getMethod();
        String serverName = method.getServer();
        String outputTopic = method.getTargetTopic();
        String sourceTopics = method.getSourceTopics();

        // The connector receives the batch timeout as an extra consumer property, while the
        // producer properties pass through unchanged.
        KafkaProperty[] consumerProperties = getConsumerProperties(method);
        KafkaProperty[] producerProperties = method.getProducerProperties();

        this.connector = this.streamingProvider.findConnector(serverName, consumerProperties, producerProperties);
        // A null connector means the provider knows no connection of that name, and creation stops
        // here.
        if (connector == null) {
            throw new ServiceCreationException("Could not find the connection '" + serverName + "'");
        }

        try {
            // The admin client is used only to read topic names, and the finally block closes it
            // even when listing fails.
            AdminClient adminClient = connector.createAdminClient();
            Set<String> existingTopics = new HashSet<>();
            try {
                // get() blocks until the broker returns the listing; an interruption or a failed
                // call lands in the catch below.
                for (TopicListing topicListing : adminClient.listTopics().listings().get()) {
                    existingTopics.add(topicListing.name());
                }
            } finally {
                adminClient.close();
            }

            // Source topics are split on commas without trimming, so "orders, refunds" looks for a
            // topic " refunds" with a leading space and fails.
            List<String> topicsCollection = Arrays.asList(sourceTopics.split(","));
            for (String topic : topicsCollection) {
                if (!existingTopics.contains(topic)) {
                    // The first missing source topic aborts creation, and the target topic is
                    // checked only after all sources pass.
                    throw new ServiceCreationException("One of Source Topics '" + topic + "' does not exist.");
                }
            }

            if (!existingTopics.contains(outputTopic)) {
                throw new ServiceCreationException("The Output Topic '" + outputTopic + "' does not exist.");
            }
        }
        catch (InterruptedException | ExecutionException e) {
            // Any failure to read the topic list becomes a ServiceCreationException that names the
            // server.
            throw new ServiceCreationException("Cannnot get existing topics from Kafka Server '" + method.getServer() + "' .");
        }

        // This is the key under which start registers the handler and stop looks it up; server
        // "kc", target "out" and sources "a,b" give "kc/out-a,b".
        this.identifier = serverName + "/" + outputTopic + "-" + sourceTopics;
        return new KafkaServiceImpl(this, this.context.getLogger(), outputTopic);
    }

    // Configured consumer properties plus the batch timeout as consumer.timeout.ms
    private KafkaProperty[] getConsumerProperties(GenericKafkaMethod method) {
        // The array has one slot more than the configured properties: with two configured entries
        // it has three, and the timeout lands at index 2.
        KafkaProperty[] properties = new KafkaProperty[method.getConsumerProperties().length + 1];
        int i = 0;
        for (KafkaProperty prop : method.getConsumerProperties()) {
            properties[i++] = prop;
        }
        KafkaProperty timeoutProperty = new KafkaProperty("consumer.timeout.ms", Long.toString(method.getBatchTimeout()));
        properties[i++] = timeoutProperty;

        return properties;
    }

    /**
     * Each call builds a new handler and registers it under the same identifier; synchronized with
     * stop so the two do not interleave.
     */
    public synchronized void start() {
        String sourceTopics = ((GenericKafkaMethod)this.serviceBean.getMethod()).getSourceTopics();
        String groupId = ((GenericKafkaMethod)this.serviceBean.getMethod()).getConsumerGroupId();
        int batchSize = ((GenericKafkaMethod)this.serviceBean.getMethod()).getBatchSize();
        long batchTimeout = ((GenericKafkaMethod)this.serviceBean.getMethod()).getBatchTimeout();
        IKafkaRequestHandler handler = new SimpleKafkaRequestHandler(this.connector, this.service, sourceTopics, groupId, batchSize, batchTimeout);
        this.streamingProvider.registerHandler(this.identifier, handler);
        this.started = true;
    }

    public synchronized void stop() {
        // Only a SimpleKafkaRequestHandler is unregistered; when none is found, the null fails the
        // instanceof test and nothing is removed, but the service is still marked stopped.
        IKafkaRequestHandler handler = this.streamingProvider.findHandler(this.identifier);
        if (handler instanceof SimpleKafkaRequestHandler) {
            this.streamingProvider.unregisterHandler(this.identifier);
        }

        this.started = false;
    }

    /**
     * Compares the raw strings, so reordering sources from "a,b" to "b,a" counts as a change and
     * returns false, as does a method that is not a GenericKafkaMethod.
     */
    public boolean canBeUpdated(ServiceBean newServiceBean) {
        if (!(newServiceBean.getMethod() instanceof GenericKafkaMethod)) {
            return false;
        }
        String curServer = ((GenericKafkaMethod)this.serviceBean.getMethod()).getServer();
        String newServer = ((GenericKafkaMethod)newServiceBean.getMethod()).getServer();
        String curSourceTopics = ((GenericKafkaMethod)this.serviceBean.getMethod()).getSourceTopics();
        String newSourceTopics = ((GenericKafkaMethod)newServiceBean.getMethod()).getSourceTopics();
        String curTargetTopic = ((GenericKafkaMethod)this.serviceBean.getMethod()).getTargetTopic();
        String newTargetTopic = ((GenericKafkaMethod)newServiceBean.getMethod()).getTargetTopic();

        return newServer.equals(curServer) && newSourceTopics.equals(curSourceTopics) && newTargetTopic.equals(curTargetTopic);
    }

    @Override
    protected void setExecutor(IServiceExecutor executor) {
        // The executor is forwarded so that KafkaServiceImpl can use it to report execution errors
        // into the response.
        super.setExecutor(executor);
        this.service.setExecutor(executor);
    }

    protected XmlOperationInfo createOperationInfo(ServiceBean serviceBean) {
        GenericKafkaMethod method = (GenericKafkaMethod)serviceBean.getMethod();
        IInputFormat inputFormat = method.getInputFormat();
        IOutputFormat outputFormat = method.getOutputFormat();
        XmlOperationInfo operation = new XmlOperationInfo();
        operation.setDescription(serviceBean.getDescription());
        operation.setName(serviceBean.getName());
        // Input and output elements are named after the service: a service "score" gets an output
        // named "scoreResponse", or no output element when the method has no output format.
        operation.setInput(inputFormat, serviceBean.getName());
        if (outputFormat != null) {
            operation.setOutput(outputFormat, serviceBean.getName() + "Response");
        }

        return operation;
    }

    protected BaseWsdlBuilder createWsdlBuilder() {
        GenericHttpMethod method = (GenericHttpMethod)serviceBean.getMethod();
        IInputFormat inputFormat = method.getInputFormat();
        IOutputFormat outputFormat = method.getOutputFormat();
        JsonHttpWsdlBuilder builder = null;
        // Only JSON input with JSON output yields a builder; CSV pairs, mixed formats and any
        // other combination return null.
        if (inputFormat instanceof JsonInputFormat && outputFormat instanceof JsonOutputFormat) {
            builder = new JsonHttpWsdlBuilder();
        }
        else if (inputFormat instanceof CsvInputFormat && outputFormat instanceof CsvOutputFormat) {
            // no WSDL builder for CSV formats
        }
        return builder;
    }
}
