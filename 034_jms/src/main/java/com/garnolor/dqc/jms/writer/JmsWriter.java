/*
 * Sends one JMS message per input record and passes every record on unchanged to the output
 * endpoint. The outer class holds design-time settings: connection and destination values in
 * workerConfiguration, the message body template in expressionTemplate, and the error scoring
 * setup in scorer. createComplexStep builds a Runtime from those settings. Runtime.run opens a
 * sender session and renders each record through the template. It sends the result, scores and
 * reports each failed send, and forwards records in chunks. It aborts after too many failures or
 * on a naming or session error, and it always flushes pending records and closes the session.
 */
package com.garnolor.dqc.jms.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.jms.config.IJmsSupport;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.io.json.call.ExpressionTemplate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.MessageFormatException;
import javax.naming.NamingException;

/**
 * Writer step for sending JMS messages based on input records and an expression template.
 */
@Algorithm(largeIcon = "icons/JMSWriter.png", category = @AlgorithmCategory("category.output"))
public class JmsWriter extends ComplexStepConfigBase implements IValidatedConfigElement {

    public static final Pattern DATA_STREAMS_PATH_PATTERN = Pattern.compile("dataStreams\\[(\\d+)\\]");

    public static final ScoreExplanation SE_JMS_CONNECTION_ERROR = JmsConstants.SE_JMS_CONNECTION_ERROR;
    public static final ScoreExplanation SE_BAD_MESSAGE_FORMAT = JmsConstants.SE_BAD_MESSAGE_FORMAT;
    public static final ScoreExplanation SE_INVALID_DESTINATION = JmsConstants.SE_INVALID_DESTINATION;
    public static final ScoreExplanation SE_UNSUPPORTED_OPERATION = JmsConstants.SE_UNSUPPORTED_OPERATION;
    public static final ScoreExplanation SE_UNSUPPORTED_ENCODING = JmsConstants.SE_UNSUPPORTED_ENCODING;

    /**
     * Chunk size for forwarding records to the output queue; pending records are carried across
     * input batches, not flushed per batch.
     */
    public static final int QUEUE_SIZE = 25;
    /**
     * Failures are counted for the whole run and never reset, so the tenth failed send ends
     * processing wherever it happens.
     */
    public static final int MAX_FAILS = 10;

    /**
     * Name looked up through IJmsSupport when a Runtime is built; the resolved resource is copied
     * into workerConfiguration at that point.
     */
    private String jmsResourceName;

    /**
     * Backing store for most connection and message properties exposed by the getters and setters
     * below; Runtime also fills it from the connection resource.
     */
    private final JmsSender.WorkerConfiguration workerConfiguration = new JmsSender.WorkerConfiguration();

    /**
     * Produces the message body text for each record; the template and its begin and end marks are
     * set through the input template properties.
     */
    private final ExpressionTemplate expressionTemplate = new ExpressionTemplate();
    private final Scorer scorer = new Scorer(this.getClass());

    /**
     * Input endpoint; its record format is also the format the scorer instance is built for.
     */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);

    {
        expressionTemplate.setDataFormatParameters(DataFormatParameters.createDefaultWritingDFP());
        // Keeps the output format equal to the input format, which fits run forwarding each input
        // record as-is.
        in.addRecordFormatListener(new IRecordFormatListener() {

            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }
        });
    }

    public JmsWriter() {
        super("Fohjof0Joqvu");
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[] {in, out};
    }

    /**
     * Checks the template against the step's expression compiler, then applies the connection
     * checks; problems are added to ctx rather than thrown.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        IExpressionCompiler compiler = getCompilerFor(null);

        expressionTemplate.validate(compiler, ctx, path.addProperty("expressionTemplate"));

        validateJmsProperties(ctx, path);
    }

    private void validateJmsProperties(IValidationContext ctx, PathContext path) {
        // Warns, without blocking, when trimToNull yields a value for the username but null for
        // the password; for example username "svc" with password "  " gets a warning on the
        // password property.
        if (StringUtil.trimToNull(workerConfiguration.getUsername()) != null &&
            StringUtil.trimToNull(workerConfiguration.getPassword()) == null) {
            ctx.addMessage(Severity.WARNING, "tasks.jmsWriter.passwordMissing", null, path.addProperty("password"));
        }
    }

    /**
     * Each call builds a new Runtime, which resolves the JMS resource and creates its sender at
     * that moment.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new Runtime(context.getProcessContext(), epm);
    }

    /**
     * Runtime part of JmsWriter.
     */
    public class Runtime extends ComplexStepBase {

        private final IQueueOutputEndpoint inQueue;
        private final IQueueInputEndpoint outQueue;

        /**
         * Per-run template session; evaluate turns one record into the message body string.
         */
        private final ExpressionTemplate.ExpressionTemplateRuntime.ExpressionTemplateSession expressionTemplateSession;

        private final IRuntimeErrorProcessingSupport reps;
        /**
         * Initialised before the constructor body runs, so it uses the input format current when
         * the Runtime is created.
         */
        private final ScorerInstance scorerInstance = scorer.createInstance(in.getRecordFormat());
        private final JmsSender jmsSender;

        /**
         * Wiring order matters: queues and template session first, then the connection resource
         * must be copied into workerConfiguration before JmsSender is constructed from it.
         */
        public Runtime(IProcessContext ctx, EndPointMapping[] epm) throws PathException {
            inQueue = findOutQueue(in, epm);
            outQueue = findInQueue(out, epm, true);

            expressionTemplateSession = expressionTemplate.createRuntime(getCompilerFor(null), null, null).createSession(ctx);

            reps = ctx.getErrorProcessingSupport();

            IJmsSupport jmsSupport = ctx.getModelContext().getContributedSupport(IJmsSupport.class);
            JmsConnectionResource jmsConnectionResource = jmsSupport.getResource(jmsResourceName);
            // Writes into the outer instance's configuration object, so every Runtime of this step
            // shares and overwrites the same workerConfiguration.
            workerConfiguration.readJmsConnectionResource(jmsConnectionResource);
            jmsSender = new JmsSender(workerConfiguration, ctx);
        }

        public void run() throws Exception {
            long sentCounter = 0;
            int failCounter = 0;
            // Holds records waiting to be forwarded; sized to QUEUE_SIZE because it is flushed as
            // soon as it reaches that count.
            List<IRecord> queue = new ArrayList<IRecord>(QUEUE_SIZE);
            try {
                // Failures here are not per-record; they reach the outer catches and abort the
                // whole step.
                jmsSender.initalizeSession();
                whileloop:
                while (true) {
                    IRecord[] batch = inQueue.getBatch();
                    // A null batch marks end of input; returning still runs the finally block,
                    // which flushes the remainder and closes the session.
                    if (batch == null) {
                        return;
                    }
                    for (IRecord inRecord : batch) {
                        // Incremented before sending, so the value passed to error reports is the
                        // 1-based position of the record within the run, counting failed records
                        // too.
                        sentCounter++;
                        String bodyMessage = expressionTemplateSession.evaluate(inRecord);
                        try {
                            // The catches run from most specific to the general JMSException,
                            // because MessageFormatException and InvalidDestinationException are
                            // JMSException subtypes; any other JMSException, including a security
                            // error during a send, is scored as a connection error.
                            jmsSender.sendMessage(bodyMessage, inRecord);
                        } catch (UnsupportedEncodingException e) {
                            failCounter++;
                            scorerInstance.score(inRecord, JmsConstants.UNSUPPORTED_ENCODING);
                            reps.reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.jmsWriter.unsupportedEncoding", new Object[] {sentCounter});
                        } catch (MessageFormatException e) {
                            failCounter++;
                            scorerInstance.score(inRecord, JmsConstants.BAD_MESSAGE_FORMAT);
                            reps.reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.jmsWriter.badMessageFormat", new Object[] {sentCounter});
                        } catch (InvalidDestinationException e) {
                            failCounter++;
                            scorerInstance.score(inRecord, JmsConstants.INVALID_DESTINATION);
                            reps.reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.jmsWriter.invalidDestination", new Object[] {sentCounter});
                        } catch (UnsupportedOperationException e) {
                            failCounter++;
                            scorerInstance.score(inRecord, JmsConstants.UNSUPPORTED_OPERATION);
                            reps.reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.jmsWriter.unsupportedOperation", new Object[] {sentCounter});
                        } catch (JMSException e) {
                            failCounter++;
                            scorerInstance.score(inRecord, JmsConstants.JMS_CONNECTION_ERROR);
                            reps.reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.jmsWriter.connectionError", new Object[] {sentCounter});
                        }

                        // Reached whether or not the send failed, so failed records are still
                        // forwarded after being scored. Example: input batches of 60 and 15 give
                        // puts of 25 and 25 during the first, then 25 during the second, and no
                        // remainder for finally.
                        queue.add(inRecord);
                        if (queue.size() >= QUEUE_SIZE) {
                            outQueue.putBatch(queue.toArray(new IRecord[queue.size()]));
                            queue.clear();
                        }
                        // Checked after the current record is queued, so that record is forwarded,
                        // but later records in the same input batch are not.
                        if (failCounter >= MAX_FAILS) {
                            reps.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.jmsWriter.tooManySendFails", "",
                                    new Object[] {failCounter});
                            // Leaves both loops at once; the finally block then forwards what is
                            // queued.
                            break whileloop;
                        }
                    }
                }
            } catch (NamingException e) {
                // A NamingException is not caught per record, so one raised by session setup or a
                // send stops the step.
                reps.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.jmsWriter.jndiError", e, new Object[] {e.getMessage()});
            } catch (JMSSecurityException e) {
                // Must precede the JMSException catch because JMSSecurityException is a subtype;
                // only security errors from outside the per-record try get here.
                reps.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.jmsWriter.invalidCredentials", e,
                        new Object[] {workerConfiguration.requestDestination, jmsResourceName});
            } catch (JMSException e) {
                // Only JMSExceptions thrown outside the per-record try reach this catch, such as
                // those from session setup.
                reps.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.jmsWriter.initializationFailed", e, new Object[] {workerConfiguration.requestDestination, jmsResourceName});
            } finally {
                // Runs on normal end, break and abort alike, so records already read are not lost
                // from the output.
                if (!queue.isEmpty()) {
                    outQueue.putBatch(queue.toArray(new IRecord[queue.size()]));
                    queue.clear();
                }
                // Called even when session setup failed.
                jmsSender.closeSession();
            }
        }
    }

    /******************************** getters and setters **************************************/

    @Required
    @PropertyCategory(value = "tasks.jmsWriter.propertyCategory.connectionProperties", priority = 10)
    @DisplayPriority(priority = 10)
    @Server(type = "jms")
    public String getJmsResource() {
        return jmsResourceName;
    }

    public void setJmsResource(String jmsResourceName) {
        this.jmsResourceName = jmsResourceName;
    }

    @Required
    @PropertyCategory(value = "tasks.jmsWriter.propertyCategory.connectionProperties", priority = 10)
    @DisplayPriority(priority = 60)
    public JmsWorkerBase.JmsMessageModel getRequestDestinationType() {
        // Delegates to workerConfiguration, as the destination, encoding and message property
        // accessors below also do.
        return workerConfiguration.getRequestDestinationType();
    }

    public void setRequestDestinationType(JmsWorkerBase.JmsMessageModel requestDestinationType) {
        workerConfiguration.setRequestDestinationType(requestDestinationType);
    }

    @Required
    @PropertyCategory(value = "tasks.jmsWriter.propertyCategory.connectionProperties", priority = 10)
    @DisplayPriority(priority = 70)
    public String getRequestDestination() {
        return workerConfiguration.getRequestDestination();
    }

    public void setRequestDestination(String requestDestination) {
        workerConfiguration.setRequestDestination(requestDestination);
    }

    @PropertyCategory(value = "tasks.jmsWriter.propertyCategory.connectionProperties", priority = 10)
    @DisplayPriority(priority = 80)
    public String getResponseDestination() {
        return workerConfiguration.getResponseDestination();
    }

    public void setResponseDestination(String responseDestination) {
        workerConfiguration.setResponseDestination(responseDestination);
    }

    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "tasks.jmsWriter.propertyCategory.messageProperties", priority = 300)
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
            validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
    public String getMessageEncoding() {
        // The value list and validate method check the name against the charsets StringUtil
        // reports, ignoring case.
        return workerConfiguration.getMessageEncoding();
    }

    public void setMessageEncoding(String messageEncoding) {
        workerConfiguration.setMessageEncoding(messageEncoding);
    }

    @DisplayPriority(priority = 100)
    @PropertyCategory(value = "tasks.jmsWriter.propertyCategory.messageProperties", priority = 300)
    @Expanded
    public JmsWorkerBase.MessageProperty[] getMessageProperties() {
        return workerConfiguration.getMessageProperties();
    }

    public void setMessageProperties(JmsWorkerBase.MessageProperty[] messageProperties) {
        workerConfiguration.setMessageProperties(messageProperties);
    }

    @Required
    @PropertyTab(value = "tasks.jmsWriter.propertyTab.messageTemplate", priority = 200)
    @DisplayPriority(priority = 50)
    @MultiLine(wrap = false)
    public String getInputTemplate() {
        // Template, begin mark and end mark are stored in expressionTemplate, which validate and
        // the runtime session read.
        return expressionTemplate.getTemplate();
    }

    public void setInputTemplate(String template) {
        expressionTemplate.setTemplate(template);
    }

    @Required
    @DisplayPriority(priority = 100)
    @PropertyTab(value = "tasks.jmsWriter.propertyTab.messageTemplate", priority = 200)
    public String getTemplateBeginMark() {
        return expressionTemplate.getBegin();
    }

    public void setTemplateBeginMark(String begin) {
        expressionTemplate.setBegin(begin);
    }

    @Required
    @DisplayPriority(priority = 110)
    @PropertyTab(value = "tasks.jmsWriter.propertyTab.messageTemplate", priority = 200)
    public String getTemplateEndMark() {
        return expressionTemplate.getEnd();
    }

    public void setTemplateEndMark(String end) {
        expressionTemplate.setEnd(end);
    }

    @Required
    @DisplayPriority(priority = 20)
    @PropertyTab(value = "propertyTab.errorHandling", priority = 500)
    @Expanded(expandInTree = true)
    public Scorer getScorer() {
        // Returns the shared Scorer itself; each Runtime creates its own ScorerInstance from it.
        return scorer;
    }

}
