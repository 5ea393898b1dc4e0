/*
 * Configures and runs a pipeline step that consumes Kafka topics and turns each message value into
 * records through a pluggable input format. In local execution, KafkaReaderInstance.run builds a
 * consumer from the server resource plus the configured properties and checks that the topics
 * exist. It then polls until a poll returns nothing, parses each value into the input columns and
 * queues the records, then commits or rolls back. In Spark execution, the driver registers a
 * byte-array Kafka input resource in configureResources, and init maps every value through
 * createRecord on a KafkaReaderInstance runtime. The transactionHandle field, set by register,
 * decides whether the instance commits itself or reports to an enclosing transaction.
 */
package com.garnolor.dqc.streaming.io.reader;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.ITransactionalNode;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.IResourceHandle;
import com.garnolor.dqc.model.internal.transaction.ITransactional;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.processor.internal.transaction.TransactionalResourceWrapper;
import com.garnolor.dqc.spark.resources.KafkaInputResource;
import com.garnolor.dqc.streaming.config.IKafkaSupport;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaConfigurationProvider;
import com.garnolor.dqc.streaming.io.KafkaProperty;
import com.garnolor.dqc.streaming.io.KafkaPropertyEncrypted;
import com.garnolor.dqc.streaming.validation.KafkaValidator;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;

/**
 * Read data from Kafka topics using the configured input format.
 */
@Algorithm(smallIcon = "icons/KafkaReader.small.png", largeIcon = "icons/KafkaReader.large.png", category = @AlgorithmCategory("category.input"))
@DisplayName("label.KafkaReader")
public class KafkaReader extends ReaderBase implements IValidatedConfigElement, ISparkStep {

    private String server;
    private String topics;
    private String encoding = "UTF-8";
    private String groupId;
    /**
     * Poll wait in milliseconds; run stops reading when one poll of this length returns no
     * records, so with 5000 the step ends after five seconds without new messages.
     */
    private long timeout = 5000;
    /**
     * When true, run handles only the first non-empty poll batch and then finishes.
     */
    private boolean pollOnce = false;
    /**
     * When true, run moves every assigned partition to its earliest offset before the read loop
     * starts.
     */
    private boolean readFromBeginning = false;
    /**
     * Lives on the reader, so it is shared by every instance created from it: register stores the
     * enclosing transaction's handle here, and run tests it for null to choose between its own
     * commit or rollback and workBegin/workDone.
     */
    private IResourceHandle transactionHandle = null;

    @DisplayPriority(priority = 80)
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Supplies both the input columns (findColumns) and the parser that turns a message into their
     * values; the default yields one string column.
     */
    @DisplayPriority(priority = 90)
    private IKafkaInputFormat inputFormat = new StringInputFormat();

    @DisplayPriority(priority = 85)
    public boolean isPollOnce() {
        return pollOnce;
    }

    public void setPollOnce(boolean pollOnce) {
        this.pollOnce = pollOnce;
    }

    @DisplayPriority(priority = 86)
    public boolean isReadFromBeginning() {
        return readFromBeginning;
    }

    public void setReadFromBeginning(boolean readFromBeginning) {
        this.readFromBeginning = readFromBeginning;
    }

    /**
     * validate builds its checked consumer properties from this array; the two runtime paths use
     * grabProperties instead.
     */
    private KafkaProperty[] properties = new KafkaProperty[0];

    private KafkaPropertyEncrypted[] propertiesEncrypted = new KafkaPropertyEncrypted[0];

    public KafkaReader() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Local path: the instance writes its records to the queue endpoint that findInQueue picks
        // for this step's output from the mapping.
        return new KafkaReaderInstance(context, findInQueue(outputEndPoint(), epm, true));
    }

    @Override
    protected ColumnDef[] getInputColumns() {
        // A null input format gives no input columns, so the instance builds empty binding and
        // getter arrays and parses no column.
        return inputFormat == null ? ColumnDef.EMPTY : inputFormat.findColumns();
    }

    /**
     * Reports naming errors first. Only when a server is set and the model contributes Kafka
     * support does it also check the consumer properties that would be built for this group id.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);

        if (!KafkaValidator.validName(topics)) {
            ctx.addMessage(Severity.ERROR, "hadoop.kafka.topicIllegalChar", new Object[] { "Topics" }, path.addProperty("topics"));
        }

        if (!KafkaValidator.validName(groupId)) {
            ctx.addMessage(Severity.ERROR, "hadoop.kafka.topicIllegalChar", new Object[] { "Group Id" }, path.addProperty("groupId"));
        }

        // nvl turns a null value into "", so a missing name never trips this limit. The
        // 255-character limit covers the whole comma-separated list, not each topic.
        if (StringUtil.nvl(topics, "").length() > 255) {
            ctx.addMessage(Severity.ERROR, "hadoop.kafka.nameTooLong", new Object[] { "Topics" }, path.addProperty("topics"));
        }

        if (StringUtil.nvl(groupId, "").length() > 255) {
            ctx.addMessage(Severity.ERROR, "hadoop.kafka.nameTooLong", new Object[] { "Group Id" }, path.addProperty("groupId"));
        }

        // Without a server there is no connection resource to merge with, so property validation
        // is skipped.
        if (getServer() == null || getServer()
                                        .equals("")) {
            return;
        }
        IKafkaSupport kafkaSupport = ctx.getValidateContext()
                                                        .getModelContext()
                                                        .getContributedSupport(IKafkaSupport.class);
        if (kafkaSupport == null) {
            return;
        }
        KafkaConnectionResource kafkaConfig = kafkaSupport.getResource(getServer());
        Properties props = new KafkaConfigurationProvider(kafkaConfig, properties).initKafkaConsumerProperties(groupId);
        KafkaValidator.validateConsumerProperties(props, ctx, path.addProperty("properties"));
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        // The driver keeps the process context so configureResources can look up the Kafka support
        // when Spark resources are set up.
        return new KafkaReaderSparkDriver(ac.getProcessContext());
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // The Spark runtime has no queue to feed, so NULL_ENDPOINT is passed; records reach Spark
        // through createRecord, not through the read loop.
        return new KafkaReaderInstance(ac, IQueueInputEndpoint.NULL_ENDPOINT);
    }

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
    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
            validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable",
            caseInsensitive = true)
    @DisplayPriority(priority = 25)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Required
    @DisplayPriority(priority = 30)
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Required
    @Expanded
    @DisplayPriority(priority = 50)
    @PropertyTab(value = "hadoop.tasks.kafkaWriter.propertyTab.inputFormat", priority = 140)
    public IKafkaInputFormat getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(IKafkaInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    @Expanded
    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.properties", priority = 150)
    public KafkaProperty[] getProperties() {
        return properties;
    }

    /**
     * Joins plain then encrypted properties into one array for KafkaConfigurationProvider; addAll
     * compiles because KafkaPropertyEncrypted is a KafkaProperty subtype. Example: 2 plain and 1
     * encrypted entries give an array of 3 in that order.
     */
    private KafkaProperty[] grabProperties() {
        KafkaProperty[] result = new KafkaProperty[0];
        List<KafkaProperty> list = new ArrayList<>(Arrays.asList(properties));
        list.addAll(Arrays.asList(propertiesEncrypted));
        result = list.toArray(properties);
        return result;
    }

    @Expanded
    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.properties", priority = 150)
    public KafkaPropertyEncrypted[] getPropertiesEncrypted() {
        return propertiesEncrypted;
    }

    public void setProperties(KafkaProperty[] properties) {
        this.properties = properties;
    }

    public void setPropertiesEncrypted(KafkaPropertyEncrypted[] properties) {
        this.propertiesEncrypted = properties;
    }

    /**
     * Spark-side setup: configureResources must run before init, because init reads the holder
     * that configureResources fills.
     */
    private class KafkaReaderSparkDriver extends SparkDriverBase {

        private final IProcessContext pc;
        private ISparkResourceRegistry.IRddHolder holder;

        private KafkaReaderSparkDriver(IProcessContext pc) {
            this.pc = pc;
        }

        @Override
        public void configureResources(ISparkResourceRegistry registry) throws Exception {
            IKafkaSupport kafkaSupport = pc.getModelContext()
                                                           .getContributedSupport(IKafkaSupport.class);
            KafkaConnectionResource kafkaConfig = kafkaSupport.getResource(server);
            Properties props = new KafkaConfigurationProvider(kafkaConfig, grabProperties()).initKafkaConsumerProperties(groupId);
            // The input resource gets the raw topic list under the key "topics" next to the
            // consumer settings.
            props.setProperty("topics", topics);
            // The Spark input resource reads keys and values as bytes itself; its batch source
            // refuses a configured deserializer.
            props.remove(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG);
            props.remove(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG);
            // Registers the resource under the name "in" with byte[] elements and keeps the holder
            // for init.
            holder = registry.registerResource("in", new PropertiesConfigStore(props), true, KafkaInputResource.class.getName(), byte[].class);
        }

        @Override
        protected void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
            @SuppressWarnings("unchecked")
            IRdd<byte[]> rdd = holder.get();
            // Every message value becomes one SparkRecord in the first output connection.
            outs[0].setRdd(rdd.map(getMapFunction(ctx)));
        }
    }

    /**
     * Being static, the anonymous function captures only ctx, not the reader; the wrapper passes a
     * KafkaReaderInstance runtime to call, which delegates to createRecord.
     */
    private static IRddFunction<byte[], SparkRecord> getMapFunction(ISparkStepRuntimeContext ctx) {
        return new FunctionCtxWrap<byte[], SparkRecord, KafkaReaderInstance>(ctx) {
            @Override
            protected SparkRecord call(byte[] arg, KafkaReaderInstance rtm) throws Exception {
                return rtm.createRecord(arg);
            }
        };
    }

    /**
     * Runtime half of the step: the constructor resolves the output format, parser, bindings and
     * getters once. Both the queue loop in run and the Spark path through createRecord then reuse
     * them for every message.
     */
    private class KafkaReaderInstance extends ReaderBaseInstance implements ITransactionalNode, ITransactional, ISparkRuntime {
        private final QueueBatcher out;
        private final IRecordFormat format;
        /**
         * Width of the output format, used to size each SparkRecord's value array.
         */
        private final int numCols;
        private final IKafkaParser parser;
        private final Binding[] bindings;
        /**
         * Parallel to bindings: index i of both arrays belongs to input column i.
         */
        private final GenericGetter[] getters;
        private final IRuntimeErrorProcessingSupport errorProcessingSupport;

        private KafkaConsumer<byte[], byte[]> kafkaConsumer;

        protected KafkaReaderInstance(IAlgorithmContext ctx, IQueueInputEndpoint out) throws Exception {
            super(KafkaReader.this, ctx);
            // Wraps the output endpoint; run's finally block closes it.
            this.out = new QueueBatcher(out, 50);
            this.format = outputFormat();
            this.numCols = format.getColumns().length;
            this.parser = inputFormat.createParser(context);
            ColumnDef[] inpCols = getInputColumns();
            this.bindings = createBindings(inpCols);
            this.getters = createGetters(inpCols);
            this.errorProcessingSupport = this.context.getErrorProcessingSupport();
        }

        protected SparkRecord createRecord(byte[] message) throws Exception {
            // Starts a record with id 0L and numCols empty slots. Each binding writes the value
            // parsed for its column, and shadow columns are then derived from those values.
            SparkRecord rec = new SparkRecord(0L, new Object[numCols]);
            for (int i = 0; i < bindings.length; i++) {
                bindings[i].set(rec, parser.parse(message, encoding, getters[i]));
            }
            evaluateShadowColumns(rec);
            return rec;
        }

        @Override
        public void register(ILocalTransaction transaction) throws TransactionException {
            // Storing the handle switches run from its own commit or rollback to the
            // workBegin/workDone protocol.
            transactionHandle = transaction.enlistResource(new TransactionalResourceWrapper(this));
        }

        @Override
        public void run() throws Exception {
            IKafkaSupport kafkaSupport = context.getModelContext()
                                                                .getContributedSupport(IKafkaSupport.class);
            KafkaConnectionResource kafkaConfig = kafkaSupport.getResource(server);
            Properties props = new KafkaConfigurationProvider(kafkaConfig, grabProperties()).initKafkaConsumerProperties(groupId);
            // Kept in a field so commitTransaction and rollbackTransaction can commit and close
            // it.
            this.kafkaConsumer = new KafkaConsumer<>(props);
            Set<String> existingTopics = kafkaConsumer.listTopics()
                                                      .keySet();
            // Names are split on commas without trimming, so "a, b" looks for " b" and fails with
            // an IOException before any polling.
            List<String> topicsCollection = Arrays.asList(topics.split(","));
            for (String topic : topicsCollection) {
                if (!existingTopics.contains(topic)) {
                    throw new IOException("The topic '" + topic + "' does not exist.");
                }
            }
            // Standalone mode calls startTransaction, which does nothing; under an enclosing
            // transaction, workBegin marks the start of work.
            if (transactionHandle == null) {
                startTransaction();
            } else {
                transactionHandle.workBegin();
            }

            kafkaConsumer.subscribe(topicsCollection);

            boolean ok = false;
            try {
                try {

                    // A fresh subscription has no assigned partitions until a poll joins the
                    // group, so poll(0) runs first to give assignment() something for
                    // seekToBeginning to rewind.
                    if (readFromBeginning) {
                        kafkaConsumer.poll(0L);
                        kafkaConsumer.seekToBeginning(kafkaConsumer.assignment());
                    }

                    ConsumerRecords<byte[], byte[]> records;
                    // Example: with timeout 5000 and a message every 2 seconds, every poll returns
                    // data and reading continues until a 5-second gap occurs.
                    while ((records = kafkaConsumer.poll(timeout)).count() > 0) {
                        for (ConsumerRecord<byte[], byte[]> record : records) {
                            // Same parsing as createRecord, but into a record of the output format
                            // that is then queued.
                            IRecord rec = format.createNewRecord();
                            byte[] message = record.value();
                            for (int i = 0; i < bindings.length; i++) {
                                bindings[i].set(rec, parser.parse(message, encoding, getters[i]));
                            }
                            evaluateShadowColumns(rec);
                            out.addRecord(rec);
                        }

                        if (pollOnce) {
                            break;
                        }
                    }

                    // ok is set only on normal completion or wakeup, and the finally block uses it
                    // to choose commit or rollback.
                    ok = true;
                } catch (WakeupException ex) {
                    // triggered by calling kafkaConsumer.wakeup()
                    ok = true;
                } catch (Exception e) {
                    // Any other failure, such as an unknown encoding or a parser error, is
                    // reported through abortExecution with the exception text. ok stays false, so
                    // no offsets are committed.
                    errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "hadoop.kafka.couldntParseMessage", e.toString()
                                                                                                                           .trim());
                }
            } finally {
                // Runs on every path, so the output queue is closed even when abortExecution is
                // reached.
                out.close();
                if (transactionHandle == null) {
                    if (ok) {
                        commitTransaction();
                    } else {
                        rollbackTransaction();
                    }
                } else {
                    // Hands the outcome to the enclosing transaction instead of committing here.
                    transactionHandle.workDone(ok);
                }
            }
        }

        /**
         * Nothing to prepare, since run creates the consumer itself.
         */
        @Override
        public void startTransaction() throws Exception {
        }

        @Override
        public void commitTransaction() throws Exception {
            if (kafkaConsumer != null) {
                // Stores the offsets of the records polled so far for the group, so a later run
                // with the same group id continues after them.
                kafkaConsumer.commitSync();
                kafkaConsumer.close();
            }
        }

        @Override
        public void rollbackTransaction() throws Exception {
            if (kafkaConsumer != null) {
                // Closes without a commitSync, so this path records no offsets for the records
                // read.
                kafkaConsumer.close();
            }
        }

        private Binding[] createBindings(ColumnDef[] inpCols) {
            Binding[] bindings = new Binding[inpCols.length];
            for (int i = 0; i < inpCols.length; i++) {
                // Each binding writes the output-format column with the same name as input column
                // i.
                bindings[i] = format.createBinding(inpCols[i].getName(), AccessMode.WRITE);
            }
            return bindings;
        }

        private GenericGetter[] createGetters(ColumnDef[] inpCols) {
            GenericGetter[] getters = new GenericGetter[inpCols.length];
            for (int i = 0; i < inpCols.length; i++) {
                // The getter carries the column name and index i and is given to the parser for
                // that column.
                getters[i] = new GenericGetter(inpCols[i].getName(), i);
            }
            return getters;
        }
    }
}
