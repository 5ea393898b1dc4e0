/*
 * Step that writes incoming records to one Kafka topic, either in-process through
 * KafkaWriterInstance or on Spark through a driver and MapFunction. Both paths share
 * KafkaWriterRuntime: it computes the message key from the partition-key expression and lets the
 * configured output format's writer build the body. Connection settings come from the named Kafka
 * server resource merged with the step's plain and encrypted properties. Validation checks the
 * output format, the topic name and length, and the resulting producer properties.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.spark.resources.KafkaOutputResource;
import com.garnolor.dqc.streaming.config.IKafkaSupport;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaConfigurationProvider;
import com.garnolor.dqc.streaming.io.KafkaProperty;
import com.garnolor.dqc.streaming.io.KafkaPropertyEncrypted;
import com.garnolor.dqc.streaming.validation.KafkaValidator;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.TopicListing;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

@Algorithm(
        smallIcon = "icons/KafkaWriter.small.png",
        largeIcon = "icons/KafkaWriter.large.png",
        category = @AlgorithmCategory("category.output")
)
@DisplayName("label.KafkaWriter")
public class KafkaWriter extends ComplexStepConfigBase implements IValidatedConfigElement, ISparkStep {

    private String server;
    private String topic;
    private ExpressionWrapper partitionKey;
    /**
     * Both property arrays start empty, so grabProperties can merge them as long as the setters
     * are never given null.
     */
    private KafkaProperty[] properties = new KafkaProperty[0];
    private KafkaPropertyEncrypted[] propertiesEncrypted = new KafkaPropertyEncrypted[0];

    /**
     * Used both for the key bytes and by the output format, for example when writing a schema
     * file.
     */
    private String encoding = "UTF-8";

    private IKafkaOutputFormat outputFormat = new TemplateOutputFormat();

    /**
     * The single input endpoint; its record format decides what writers and expressions see.
     */
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);

    public KafkaWriter() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The queue feeding the input endpoint is resolved from the mappings and read batch by
        // batch in run.
        return new KafkaWriterInstance(this, findOutQueue(in, epm), in.getRecordFormat(), context.getProcessContext());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in};
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Format errors are reported under the outputFormat path so they attach to that property.
        outputFormat.validate(this, ctx, path.addProperty("outputFormat"));

        if (!KafkaValidator.validName(topic)) {
            ctx.addMessage(Severity.ERROR, "hadoop.kafka.topicIllegalChar", new Object[]{"Topic"}, path.addProperty("topic"));
        }

        // A null topic counts as empty; a 256-character name fails here, while 255 passes.
        if (StringUtil.nvl(topic, "").length() > 255) {
            ctx.addMessage(Severity.ERROR, "hadoop.kafka.nameTooLong", new Object[]{"Topic"}, path.addProperty("topic"));
        }

        // The server name is looked up in the contributed Kafka support to get connection
        // settings.
        KafkaConnectionResource kafkaConfig = ctx.getValidateContext().getModelContext().getContributedSupport(IKafkaSupport.class)
                .getResource(getServer());

        // Producer properties are built from the connection plus the plain properties and then
        // checked.
        KafkaConfigurationProvider prov = new KafkaConfigurationProvider(kafkaConfig, properties);
        Properties props = prov.initKafkaProducerProperties();
        KafkaValidator.validateProducerProperties(props, ctx, path.addProperty("properties"));


    }


    /**
     * Spark path: configureResources registers a Kafka output resource named out, then init maps
     * the input RDD into that holder, so configureResources must run first or holder is still
     * null.
     */
    private class KafkaWriterSparkDriver extends SparkDriverBase {
        private final IProcessContext pc;
        private ISparkResourceRegistry.IRddHolder holder;

        private KafkaWriterSparkDriver(IProcessContext pc) {
            this.pc = pc;
        }

        @Override
        public void configureResources(ISparkResourceRegistry registry) throws Exception {
            KafkaConnectionResource kafkaConfig = pc.getModelContext().getContributedSupport(IKafkaSupport.class)
                    .getResource(server);
            KafkaConfigurationProvider prov = new KafkaConfigurationProvider(kafkaConfig, grabProperties());
            Properties props = prov.initKafkaProducerProperties();
            // The stored properties go to KafkaOutputResource, which receives ProducerRecord
            // elements from the mapped RDD.
            holder = registry.registerResource("out", new PropertiesConfigStore(props), false, KafkaOutputResource.class.getName(), ProducerRecord.class);
        }

        @Override
        protected void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
            // Only the first input is used, matching the single endpoint; the topic is captured so
            // executors build records without the step config.
            holder.put(inps[0].getRdd().map(new MapFunction(ctx, topic)));
        }
    }

    /**
     * Acts both as the Spark map function and as the producer handed to the writer: submit only
     * stores the message, and call returns it, so each input record maps to the one message its
     * writer submitted.
     */
    private static class MapFunction extends FunctionCtxWrap<SparkRecord, ProducerRecord<byte[], byte[]>, KafkaWriterRuntime> implements IKafkaWriter.IKafkaProducer {
        private final String topic;
        /**
         * A one-element array reused per call because putRecord takes the record as an array.
         */
        private final IRecord[] currentInput = new IRecord[1];
        private ProducerRecord<byte[], byte[]> currentOutput;

        private MapFunction(ISparkStepRuntimeContext ctx, String topic) {
            super(ctx);
            this.topic = topic;
        }

        @Override
        public void submit(byte[] key, byte[] body) throws Exception {
            // The topic is fixed per step; the key may be null when the partition key is empty.
            currentOutput = new ProducerRecord<byte[], byte[]>(topic, key, body);
        }

        @Override
        protected ProducerRecord<byte[], byte[]> call(SparkRecord arg, KafkaWriterRuntime rtm) throws Exception {
            // Overwriting slot 0 each time keeps the array size at one record.
            currentInput[0] = arg;
            rtm.putRecord(currentInput, this);
            return currentOutput;
        }
    }


    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new KafkaWriterSparkDriver(ac.getProcessContext());
    }

    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        return new KafkaWriterRuntime(this, in.getRecordFormat(), ac.getProcessContext());
    }

    /**
     * Logic shared by both paths: one writer from the output format plus the compiled
     * partition-key expression.
     */
    private static class KafkaWriterRuntime implements ISparkRuntime {
        private final IExpression.IExpressionInstance partitionKeyExpressionInstance;
        private final String topic;
        private final String encoding;
        private final IKafkaWriter writer;

        private KafkaWriterRuntime(KafkaWriter stepConfig, IRecordFormat fmt, IProcessContext pc) {
            topic = stepConfig.getTopic();
            encoding = stepConfig.getEncoding();
            // The writer is created once per runtime, so per-writer state such as its buffers
            // lives as long as the runtime.
            writer = stepConfig.outputFormat.createWriter(stepConfig.getCompilerFor(null), fmt, encoding, pc);
            ExpressionWrapper partitionKey = stepConfig.getPartitionKey();
            // The key expression is compiled once and instantiated with the process context for
            // evaluation against each record.
            partitionKeyExpressionInstance = ExpressionWrapper.safeCompile(partitionKey, Literal.EMPTY_STRING).createInstance(pc);
        }

        protected void putRecord(IRecord[] recA, IKafkaWriter.IKafkaProducer producer) throws Exception {
            // The key is computed before the writer runs, so the writer only decides the body.
            writer.submit(createKey(recA), recA[0], producer);
        }

        protected void finish(IKafkaWriter.IKafkaProducer producer) throws Exception {
            writer.finish(producer);
        }

        /**
         * Evaluates the key expression; null or blank results give no key, otherwise the trimmed
         * text is encoded, e.g. "  42 " becomes "42", the two bytes 0x34 0x32 in UTF-8.
         */
        private byte[] createKey(IRecord[] recA) throws UnsupportedEncodingException {
            Object key = partitionKeyExpressionInstance.evaluate(recA);
            if (key == null) return null;
            String skey = StringUtil.trimToNull(key.toString());
            if (skey == null) return null;
            // Throws UnsupportedEncodingException when the encoding name is unknown.
            return skey.getBytes(encoding);
        }
    }

    /**
     * In-process path: the constructor gathers producer settings and the broker's topic list, then
     * run streams every batch from the input queue into a KafkaProducer.
     */
    private static class KafkaWriterInstance extends ComplexStepBase {

        private final IQueueOutputEndpoint in;

        private final KafkaWriterRuntime runtime;

        private final String topic;
        private final Properties kafkaProducerProperties;
        private final Set<String> existingTopics;

        public KafkaWriterInstance(KafkaWriter stepConfig, IQueueOutputEndpoint in, IRecordFormat fmt, IProcessContext pc) throws InterruptedException, ExecutionException {
            this.in = in;
            runtime = new KafkaWriterRuntime(stepConfig, fmt, pc);
            topic = stepConfig.getTopic();

            KafkaConnectionResource kafkaConfig = pc.getModelContext().getContributedSupport(IKafkaSupport.class)
                    .getResource(stepConfig.getServer());

            // Unlike validation, the runtime includes the encrypted properties.
            KafkaConfigurationProvider kafkaConfigProvider = new KafkaConfigurationProvider(kafkaConfig, stepConfig.grabProperties());

            kafkaProducerProperties = kafkaConfigProvider.initKafkaProducerProperties();
            Properties propsAdmin = kafkaConfigProvider.initKafkaAdminProperties();

            // Admin settings come from the same provider, so they reach the same cluster as the
            // producer.
            AdminClient adminlient = AdminClient.create(propsAdmin);

            existingTopics = new HashSet<String>();
            try {
                // get() blocks until the broker answers; a failure is thrown from the constructor.
                for (TopicListing topicListing : adminlient.listTopics().listings().get()) {
                    existingTopics.add(topicListing.name());
                }
            } finally {
                // Closed in finally so the admin client does not outlive a failed listing.
                adminlient.close();
            }
        }

        @Override
        public void run() throws Exception {
            // The check happens before any producer is created, so a missing topic fails the run
            // early with the topic named in the message.
            if (!existingTopics.contains(topic)) {
                throw new IOException("The topic '" + topic + "' does not exist.");
            }
            final KafkaProducer<byte[], byte[]> producerKafka = new KafkaProducer<>(kafkaProducerProperties);
            IKafkaWriter.IKafkaProducer producer = new IKafkaWriter.IKafkaProducer() {
                @Override
                public void submit(byte[] key, byte[] body) throws Exception {
                    // send is asynchronous; messages may still be pending until the producer is
                    // closed.
                    producerKafka.send(new ProducerRecord<byte[], byte[]>(topic, key, body));
                }
            };
            IRecord[] batch;
            // Reused for each record, matching the single-record array the runtime expects.
            IRecord[] recA = new IRecord[1];
            try {
                // A null batch marks the end of input.
                while ((batch = in.getBatch()) != null) {
                    for (IRecord record : batch) {
                        recA[0] = record;
                        runtime.putRecord(recA, producer);
                    }
                }
                // Finish runs before the producer is closed, so a writer can still submit in finish.
                // An exception earlier in the loop skips finish, but the producer is still closed.
                runtime.finish(producer);
            } finally {
                // Closing the Kafka producer waits for pending sends, so buffered messages are
                // delivered or fail here.
                producerKafka.close();
            }
        }

    }

    /**
     * Name of the Kafka server resource, resolved through the contributed Kafka support.
     */
    @Required
    @DisplayPriority(priority = 10)
    @Server(type = "kafka")
    @DisplayName("label.kafka.server")
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @Required
    @DisplayPriority(priority = 20)
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Checked against the available charsets, ignoring case.
     */
    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
            validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
    @DisplayPriority(priority = 25)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * A simple expression evaluated per record to build the message key.
     */
    @DisplayPriority(priority = 30)
    @Expression(simple = true)
    public ExpressionWrapper getPartitionKey() {
        return partitionKey;
    }

    public void setPartitionKey(ExpressionWrapper partitionKey) {
        this.partitionKey = partitionKey;
    }

    /**
     * Decides the message body format; defaults to the template format.
     */
    @Required
    @Expanded
    @PropertyTab(value = "hadoop.tasks.kafkaWriter.propertyTab.outputFormat", priority = 140)
    public IKafkaOutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(IKafkaOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Expanded
    @DisplayPriority(priority = 50)
    @PropertyTab(value = "propertyTab.properties", priority = 200)
    public KafkaProperty[] getProperties() {
        return properties;
    }

    // Plain and encrypted properties together
    private KafkaProperty[] grabProperties() {
        // This empty array is replaced on the next lines before it is returned.
        KafkaProperty[] properties1 = new KafkaProperty[0];

        List<KafkaProperty> list = new ArrayList<>(Arrays.asList(properties));
        // This compiles only because encrypted properties are a subtype of KafkaProperty.
        list.addAll(Arrays.asList(propertiesEncrypted));
        // With no encrypted properties the list fits into the properties array, so toArray fills
        // and returns that same array; otherwise a new, larger array is returned.
        properties1 = list.toArray(properties);
        return properties1;
    }

    public void setProperties(KafkaProperty[] properties) {
        this.properties = properties;
    }

    @Expanded
    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.properties", priority = 150)
    public KafkaPropertyEncrypted[] getPropertiesEncrypted() {
        return propertiesEncrypted;
    }

    public void setPropertiesEncrypted(KafkaPropertyEncrypted[] properties) {
        this.propertiesEncrypted = properties;
    }
}
