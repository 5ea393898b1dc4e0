/*
 * Configuration bean for an online service method that consumes messages from Kafka source topics,
 * processes them in batches and produces results to a target topic. Creating the running service
 * is delegated to KafkaOnlineService. Request parsers and response writers come from the
 * configured input and output formats. validate() checks topic and group names for illegal
 * characters and length. It then resolves the named Kafka server connection and builds consumer
 * and producer Properties from it so that those can be validated too.
 */
package com.garnolor.dqc.streaming.online.service;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.streaming.config.IKafkaSupport;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaConfigurationProvider;
import com.garnolor.dqc.streaming.io.KafkaProperty;
import com.garnolor.dqc.streaming.validation.KafkaValidator;

import java.util.Properties;

/**
 * Service method configuration for generic stream method.
 */
public class GenericKafkaMethod implements IServiceMethod, IValidatedConfigElement {

	private static final int    DEFAULT_BATCH_SIZE      =  1000;
	/**
	 * Milliseconds, matching the unit described on getBatchTimeout.
	 */
	private static final int    DEFAULT_BATCH_TIMEOUT   =  5000;

	private String  server;
    private String  sourceTopics;
    private String targetTopic;
    private String consumerGroupId;

    private int     batchSize    = DEFAULT_BATCH_SIZE;

    private long    batchTimeout = DEFAULT_BATCH_TIMEOUT;

    private IInputFormat inputFormat;
    private IOutputFormat outputFormat;

    /**
     * Both arrays start from library defaults; the setters replace a whole array rather than
     * merging with these defaults.
     */
    private KafkaProperty[] consumerProperties = KafkaProperty.defaultConsumerServiceValues();
    private KafkaProperty[] producerProperties = KafkaProperty.defaultProducerValues();

    public IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean,
                                              IVfsHandle fsh, OnlineServiceContext context) throws ServiceCreationException {
        // Each call builds a new KafkaOnlineService; this bean keeps no reference to it.
        return new KafkaOnlineService(serviceGroup, serviceBean, fsh, context);
    }

    @Override
    public IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException {
        // inputFormat is required: if it is null, this call throws NullPointerException, unlike
        // the null check on outputFormat below.
        return inputFormat.createParser(serviceBean.getName());
    }

    @Override
    public IResponseWriter createResponseWriter(ServiceBean serviceBean) throws ServiceCreationException {
        // The output format is optional. Without it no response writer is created and null is
        // returned, and validate only warns about it.
        return (outputFormat != null) ? outputFormat.createWriter(serviceBean.getName()) : null;
    }

	@Override
	public void validate(IValidationContext validateContext, PathContext context) {
        // The checks run one after another and never stop early, so one call can report several
        // messages for the same property. For example, a target topic that is too long and
        // contains illegal characters gets two errors.
        if (outputFormat == null) {
            validateContext.addMessage(Severity.WARNING, "serviceConfig.missingOutputFormat", new Object[0], context.addProperty("outputFormat"));
        }
        if (!KafkaValidator.validName(targetTopic)) {
            validateContext.addMessage(Severity.ERROR,"hadoop.kafka.topicIllegalChar",new Object [] {"Target Topic"}, context.addProperty("targetTopic"));
        }
        if(!KafkaValidator.validName(sourceTopics)){
            validateContext.addMessage(Severity.ERROR,"hadoop.kafka.topicIllegalChar",new Object [] {"Source Topics"}, context.addProperty("sourceTopics"));
        }
        if(!KafkaValidator.validName(consumerGroupId)){
            validateContext.addMessage(Severity.ERROR,"hadoop.kafka.topicIllegalChar",new Object [] {"Consumer Group Id"}, context.addProperty("consumerGroupId"));
        }
        // nvl maps a null name to "" so the length test gives 0 instead of throwing. Names longer
        // than 255 characters are errors. sourceTopics is measured as one whole string, not topic
        // by topic.
        if (StringUtil.nvl(targetTopic,"").length() > 255) {
            validateContext.addMessage(Severity.ERROR,"hadoop.kafka.nameTooLong",new Object [] {"Target Topic"}, context.addProperty("targetTopic"));
        }
        if (StringUtil.nvl(sourceTopics,"").length() > 255) {
            validateContext.addMessage(Severity.ERROR,"hadoop.kafka.nameTooLong",new Object [] {"Source Topics"}, context.addProperty("sourceTopics"));
        }
        if (StringUtil.nvl(consumerGroupId,"").length() > 255) {
            validateContext.addMessage(Severity.ERROR,"hadoop.kafka.nameTooLong",new Object [] {"Consumer Group Id"}, context.addProperty("consumerGroupId"));
        }

        // The connection is looked up by server name in the Kafka support contributed to the model
        // context. The consumer group id is passed into the consumer properties, so it is also
        // validated as part of them.
        IKafkaSupport kafkaSupport = validateContext.getValidateContext().getModelContext().getContributedSupport(IKafkaSupport.class);
        KafkaConnectionResource connection = kafkaSupport.getResource(getServer());

        //consumerProperties validation
        KafkaConfigurationProvider provider = new KafkaConfigurationProvider(connection, getConsumerProperties());
        Properties propsConsumer = provider.initKafkaConsumerProperties(consumerGroupId);
        KafkaValidator.validateConsumerProperties(propsConsumer, validateContext, context.addProperty("consumerProperties"));

        //producerProperties validation
        provider = new KafkaConfigurationProvider(connection, getProducerProperties());
        Properties propsProducer = provider.initKafkaProducerProperties();
        KafkaValidator.validateProducerProperties(propsProducer, validateContext, context.addProperty("producerProperties"));

	}

    /**
     * Returns name of the server used as a source of the data.
     *
     * @return kafka server name
     */
    @Required
    @DisplayPriority(priority = 10)
    @Server(type = "kafka")
    public String getServer(){
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns list of all topics for consuming messages.
     *
     * @return all source topics
     */
    @DisplayPriority(priority = 20)
    @Required
    @ColumnWidth(255)
    public String getSourceTopics() {
        return sourceTopics;
    }

    public void setSourceTopics(String sourceTopics) {
        this.sourceTopics = sourceTopics;
    }

    /**
     * Returns name of the topic that is used for submitting messages.
     *
     * @return topic name
     */
    @DisplayPriority(priority = 30)
    @Required
    @ColumnWidth(255)
    public String getTargetTopic() {
        return targetTopic;
    }

    public void setTargetTopic(String targetTopic) {
        this.targetTopic = targetTopic;
    }

    /**
     * Returns consumerGroupId.
     *
     * @return consumer group id name
     */
    @DisplayPriority(priority = 35)
    @Required
    public String getConsumerGroupId() {
        return consumerGroupId;
    }

    public void setConsumerGroupId(String consumerGroupId) {
        this.consumerGroupId = consumerGroupId;
    }

    /**
     * Returns maximal number of messages processed in one transformation in execution.
     *
     * @return size of one batch
     */
    @DisplayPriority(priority = 50)
    @Required
    public int getBatchSize() {
        // Upper bound on messages handled in one transformation run; defaults to
        // DEFAULT_BATCH_SIZE when never set.
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Returns time in ms a batch is awaiting the last message before it expires and is processed.
     *
     * @return timeout in ms
     */
    @DisplayPriority(priority = 60)
    @Required
    public long getBatchTimeout() {
        // How long a batch waits for further messages before it is processed anyway; defaults to
        // DEFAULT_BATCH_TIMEOUT.
        return batchTimeout;
    }

    public void setBatchTimeout(long batchTimeout) {
        this.batchTimeout = batchTimeout;
    }

    /**
     * Returns input message(file) format.
     *
     * @return input format
     */
    @DisplayPriority(priority = 100)
    @Required
    public IInputFormat getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(IInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    /**
     * Returns output format of the transformation results.
     *
     * @return output format
     */
    @DisplayPriority(priority = 110)
    public IOutputFormat getOutputFormat() {
        return outputFormat;
    }
    public void setOutputFormat(IOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @DisplayPriority(priority = 120)
    @PropertyTab(value = "propertyTab.consumerParams", priority = 150)
    @Expanded
    public KafkaProperty[] getConsumerProperties() {
        // Returned by reference, so changes to the array's elements affect this configuration
        // directly.
        return consumerProperties;
    }

    public void setConsumerProperties(KafkaProperty[] consumerParameters) {
        this.consumerProperties = consumerParameters;
    }

    @DisplayPriority(priority = 130)
    @PropertyTab(value = "propertyTab.producerParams", priority = 160)
    @Expanded
    public KafkaProperty[] getProducerProperties() {
        // Turned into producer Properties by KafkaConfigurationProvider during validate, together
        // with the server connection settings.
        return producerProperties;
    }

    public void setProducerProperties(KafkaProperty[] producerParameters) {
        this.producerProperties = producerParameters;
    }
}
