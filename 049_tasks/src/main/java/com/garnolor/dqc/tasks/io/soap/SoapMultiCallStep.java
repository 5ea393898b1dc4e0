/*
 * Configures and runs a pipeline step that calls a SOAP service once for each input record and
 * turns the parsed response into records on configurable output endpoints. Request and connection
 * properties are delegated to one SoapDownloaderConfig, and output definitions are held by
 * RecordsOutputs; both are used for design-time validation and for building the runtime instance.
 * A listener on the input endpoint rebuilds the error endpoint's format whenever the input format
 * changes. At run time, createComplexStep builds TheInstance, which drains input batches and calls
 * the service per record. Timeouts, faults, unknown responses and empty responses go to the error
 * endpoint with a score mask, and good responses are fed to every compiled output, after which the
 * outputs and then the error queue are finished.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.SupportedAuthentications;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.soap.SoapDownloader;
import com.garnolor.dqc.io.soap.SoapVersion;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.io.xml.reader.AbstractRecordsOutputCompiled;
import com.garnolor.dqc.tasks.io.xml.reader.PrefixNamespacePair;
import com.garnolor.dqc.tasks.io.xml.write.XmlFragmentBuilder;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Design-time step definition: property getters and setters feed the shared downloader config, and
 * createComplexStep turns the current configuration into a runnable TheInstance.
 */
@Algorithm(
        expertMode = true,
        smallIcon = "icons/SoapMultiCall.small.png",
        largeIcon = "icons/SoapMultiCall.large.png",
        category = @AlgorithmCategory("category.match_lookup")

)
public class SoapMultiCallStep extends ComplexStepConfigBase implements IValidatedConfigElement {

    /**
     * Name of the input endpoint; it also appears as an argument of the "error column in input"
     * validation message.
     */
    static final String IN_EP = "in";
    /**
     * Input endpoint; its record format defines both the request built for each call and the
     * columns copied into error records.
     */
    private EndPoint in = new EndPoint(this, IN_EP, true, false, 1);
    private static final String ERROR_COLUMN = "error";
    /**
     * Error endpoint, whose format is derived from the input format by the constructor's listener
     * rather than configured directly.
     */
    private EndPoint error = new EndPoint(this, ERROR_COLUMN, false, false, 0);

    /**
     * Holds every connection, request and scoring property exposed by the delegating getters and
     * setters below; it is read both in validate and when building TheInstance.
     */
    private final SoapDownloaderConfig downloaderConfig = new SoapDownloaderConfig();

    /**
     * Name of the column that receives the error message in error records; null means error
     * records carry only the copied input columns.
     */
    private String errorColumn = ERROR_COLUMN;

    /**
     * Definitions of the response-to-record outputs; it supplies the endpoints after index 1 in
     * getEndpoints and is compiled per run.
     */
    private RecordsOutputs recordsOutputs = new RecordsOutputs();

    /**
     * Parsing parameters passed to RecordsOutputs for validation and compilation, starting from
     * the default reading settings.
     */
    private final DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();

    public SoapMultiCallStep() {
        super("ER0Qbstjoh!boe!Mpplvq");
        // The root XPath is fixed to the document root here, and setRootXpath discards any value,
        // so a persisted configuration cannot change it.
        downloaderConfig.setRootXpath("/");

        in.addRecordFormatListener(new IRecordFormatListener() {

            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                // Reads the endpoint's current format, which may be null when nothing is
                // connected; the error format is then only the error column.
                IRecordFormat inFmt = in.getRecordFormat();
                StandardRecordFormat errorFmt = new StandardRecordFormat();
                // The error column is added first, so for input columns id and name with
                // errorColumn "error" the error format is error, id, name.
                if (errorColumn != null) {
                    errorFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, errorColumn, AccessMode.RW));
                }
                if (inFmt != null) {
                    for (ColumnInfo c : inFmt.getColumns()) {
                        errorFmt.addColumn(c);
                    }
                }

                // The format is locked before it is published to the error endpoint, so later code
                // cannot add columns to it.
                errorFmt.lock();
                error.setRecordFormat(errorFmt);
                // Lets the record outputs react to the new input format as well.
                recordsOutputs.onPropertiesChanged(SoapMultiCallStep.this);
            }
        });

    }

    @Required
    @DisplayPriority(priority = 30)
    @PropertyTab("propertyTab.advanced")
    @PropertyCategory("propertyCategory.general")
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    @Required
    @DisplayName(value = "tasks.xml_reader.prop.recOutputs")
    @Expanded
    @DisplayPriority(priority = 100)
    @PropertyTab(value = "propertyTab.output", priority = 150)
    public RecordsOutput[] getRecordsOutputs() {
        return recordsOutputs.getRecordsOutputs();
    }

    /**
     * Delegates to RecordsOutputs, which owns the array and its derived endpoints.
     */
    public void setRecordsOutputs(RecordsOutput[] recordsOutputs) {
        this.recordsOutputs.setRecordsOutputs(recordsOutputs);
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Refreshes the record outputs after the base class has processed the property change.
        recordsOutputs.onPropertiesChanged(SoapMultiCallStep.this);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Refreshes the outputs first so compilation inside TheInstance sees endpoints matching
        // the current properties.
        recordsOutputs.onPropertiesChanged(SoapMultiCallStep.this);
        // The error endpoint is written by the step, so its queue is looked up as an input queue,
        // while the input endpoint is read through an output queue.
        return new TheInstance(context, findInQueue(error, epm, false), findOutQueue(in, epm), epm);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Fixed layout: input at index 0, error at index 1, then each record output; with three
        // outputs the returned array has length 5.
        EndPoint[] outEps = recordsOutputs.getEndpoints();
        EndPoint[] eps = new EndPoint[outEps.length + 2];
        eps[0] = in;
        eps[1] = error;
        System.arraycopy(outEps, 0, eps, 2, outEps.length);
        return eps;
    }

    /**
     * Builds the namespace context from the configured prefix and namespace pairs; used for both
     * validating and compiling output paths.
     */
    private NamespaceContext createNamespaceContext() {
        return downloaderConfig.createNamespaceContext();
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Downloader settings are checked against the input endpoint first, then the outputs with
        // the same namespace context used at run time.
        downloaderConfig.validate(in, ctx, path);

        NamespaceContext nsContext = createNamespaceContext();

        recordsOutputs.validate(ctx, nsContext, dataFormatParameters, this, error);
        // A configured error column on an unconnected error endpoint is only a warning, because at
        // run time no error records are written at all.
        if (errorColumn != null && !(error.isConnected())) {
            ctx.addMessage(Severity.WARNING, "tasks.soapMultiCall.error.errorColumnDisabled", new String[]{errorColumn},
                    "/errorColumn");
        }

        // Only checked when both endpoints are connected; an input column with the error column's
        // name would appear twice in the error format, so one error is added for each matching
        // input column.
        if (error.isConnected() && in.isConnected()) {
            if (errorColumn != null) {
                ColumnInfo[] inCols = in.getRecordFormat().getColumns();
                for (ColumnInfo c : inCols) {
                    if (errorColumn.equals(c.getName())) {
                        ctx.addMessage(Severity.ERROR, "tasks.soapMultiCall.error.errorColumnInInput",
                                new String[]{errorColumn, IN_EP}, "/errorColumn");
                    }
                }
            }
        }
    }

    /**
     * Runtime instance bound to the enclosing configuration; it reads the step's fields directly,
     * so the configuration must not change while it runs.
     */
    private class TheInstance extends ComplexStepBase {

        private final XmlFragmentBuilder requestBuilder;
        private final SoapDownloaderInstance soapDownloader;
        private final RecordsOutputCompiled[] recordsOutputCompiled;
        private final IQueueOutputEndpoint inQep;
        private final ErrorWriter errorWriter;
        private final StepRuntimeErrorSupport errorProcessingSupport;

        public TheInstance(IAlgorithmContext algContext, IQueueInputEndpoint errorQep, IQueueOutputEndpoint inQep,
                EndPointMapping[] epms) throws Exception {
            // Construction order: the request builder is checked for null, the outputs are
            // compiled, the downloader is created, and the error writer is set up last from the
            // error queue.
            IProcessContext context = algContext.getProcessContext();
            this.inQep = inQep;
            this.errorProcessingSupport = new StepRuntimeErrorSupport(context.getErrorProcessingSupport());
            this.requestBuilder = downloaderConfig.createSoapBuilder(in.getRecordFormat());
            AssertUtil.assertNotNull(requestBuilder, "Internal error.");
            NamespaceContext namespaceContext = createNamespaceContext();
            this.recordsOutputCompiled = recordsOutputs.compile(context, false, dataFormatParameters, namespaceContext,
                    errorProcessingSupport, epms, SoapMultiCallStep.this);
            this.soapDownloader = downloaderConfig.createDownloader(context, in.getRecordFormat());
            this.errorWriter = new ErrorWriter(errorQep, algContext);
        }

        /**
         * Writes error records for failed calls; when the error endpoint is not connected every
         * field is null and each method returns without effect.
         */
        private class ErrorWriter {
            private final StringBinding errorColumnBinding;
            private final QueueBatcher errorBatcher;
            private final IRecordFormat errorFmt;
            private final Binding[] inReadBindings;
            private final Binding[] errorWriteBindings;
            private final ScorerInstance scorerInstance;

            public ErrorWriter(IQueueInputEndpoint errorQep, IAlgorithmContext algContext) throws Exception {
                if (error.isConnected()) {
                    if (errorColumn != null) {
                        // A write binding for the message column exists only when an error column
                        // name is configured.
                        this.errorColumnBinding = error.getRecordFormat()
                                .createStringBinding(errorColumn, AccessMode.WRITE);
                    } else {
                        this.errorColumnBinding = null;
                    }
                    // Error records are sent to the queue in batches of 25.
                    this.errorBatcher = new QueueBatcher(errorQep, 25);
                    this.errorFmt = error.getRecordFormat();
                    IRecordFormat inFmt = in.getRecordFormat();
                    ColumnInfo[] inCols = inFmt.getColumns();

                    IRecordFormat errorFmt = error.getRecordFormat();
                    // Paired bindings copy every input column into the error column of the same
                    // name, which exists because the listener added all input columns.
                    this.inReadBindings = new Binding[inCols.length];
                    this.errorWriteBindings = new Binding[inCols.length];
                    for (int i = 0; i < inCols.length; i++) {
                        inReadBindings[i] = inFmt.createBinding(inCols[i].getName(), AccessMode.READ);
                        errorWriteBindings[i] = errorFmt.createBinding(inCols[i].getName(), AccessMode.WRITE);
                    }
                    // The scorer instance is bound to the error format so it can set score fields
                    // on error records.
                    this.scorerInstance = downloaderConfig.getScorer().createInstance(error.getRecordFormat());
                } else {
                    this.scorerInstance = null;
                    this.errorColumnBinding = null;
                    this.errorBatcher = null;
                    this.errorFmt = null;
                    this.inReadBindings = null;
                    this.errorWriteBindings = null;
                }
            }

            /**
             * Returns null when the error endpoint is unconnected; otherwise a new error record
             * holding every input column value of inRec.
             */
            public IRecord createNewRecord(IRecord inRec) {
                if (errorFmt == null) {
                    return null;
                }
                IRecord rec = errorFmt.createNewRecord();
                for (int i = 0; i < inReadBindings.length; i++) {
                    errorWriteBindings[i].set(rec, inReadBindings[i].get(inRec));
                }
                return rec;
            }

            /**
             * Creates the record from the input if the caller passed none, and sets the message
             * only when a message column is bound; the message may be null or empty.
             */
            public void writeError(String errorMsg, IRecord errorRecord, IRecord inRecord) throws InterruptedException {
                if (inReadBindings == null) {
                    return;
                }
                if (errorRecord == null) {
                    errorRecord = createNewRecord(inRecord);
                }
                if (errorColumnBinding != null) {
                    errorColumnBinding.setString(errorRecord, errorMsg);
                }
                errorBatcher.addRecord(errorRecord);
            }

            /**
             * Closes the batcher, which is only present when the error endpoint is connected.
             */
            public void finish() throws InterruptedException {
                if (errorBatcher != null) {
                    errorBatcher.close();
                }
            }

            /**
             * Applies the scorer with one of the SoapCallConstants masks; no effect when
             * unconnected.
             */
            public void score(IRecord errorRecord, int mask) {
                if (scorerInstance != null) {
                    scorerInstance.score(errorRecord, mask);
                }
            }

        }

        @Override
        public void run() throws Exception {
            try {
                IRecord[] recs;

                try {
                    // A null batch marks the end of the input.
                    while ((recs = inQep.getBatch()) != null) {
                        for (IRecord r : recs) {
                            processRow(r);
                        }
                    }
                } catch (Exception e) {
                    errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e,
                            "runtime.error.soapMultiCall.parser_error", new Object[0]);
                }

                // Every compiled output is finished once all input has been read or processing has
                // stopped on an error.
                for (int i = 0; i < recordsOutputCompiled.length; i++) {
                    recordsOutputCompiled[i].finish();
                }
            } finally {
                // Runs even if finishing an output throws, so the error queue is always closed.
                errorWriter.finish();
            }
        }

        /**
         * Makes one service call per input record and routes the result either to the error writer
         * or to every record output.
         */
        private void processRow(IRecord r) throws Exception {
            SoapDownloader.SoapResponse response = soapDownloader.callService(r);

            // A null response drops the record: nothing is written to any endpoint.
            if (response == null) {
                return;
            }

            IRecord errorRecord = null;
            // Checks run in order timeout, fault, then unknown or any error message, so a response
            // carrying a message but no other flag is scored as an unknown response.
            if (response.isTimeout()) {
                errorRecord = errorWriter.createNewRecord(r);
                errorWriter.score(errorRecord, SoapCallConstants.TIMEOUT);
                errorWriter.writeError(response.getErrorMsg(), errorRecord, r);
            } else if (response.isFault()) {
                errorRecord = errorWriter.createNewRecord(r);
                errorWriter.score(errorRecord, SoapCallConstants.SOAP_FAULT);
                errorWriter.writeError(response.getErrorMsg(), errorRecord, r);
            } else if (response.isUnknown() || response.getErrorMsg() != null) {
                errorRecord = errorWriter.createNewRecord(r);
                errorWriter.score(errorRecord, SoapCallConstants.UNKNOWN_RESPONSE);
                errorWriter.writeError(response.getErrorMsg(), errorRecord, r);
            } else {
                // Reached only when the error message is null, so the record gets no error text,
                // only the missing-root score.
                if (response.getResponseEl() == null) {
                    errorRecord = errorWriter.createNewRecord(r);
                    errorWriter.score(errorRecord, SoapCallConstants.NO_ROOT_EL_FOUND);
                    errorWriter.writeError(response.getErrorMsg(), errorRecord, r);
                } else {
                    // process the response
                    Element responseRootEl = response.getResponseEl();
                    for (int i = 0; i < recordsOutputCompiled.length; i++) {
                        RecordsOutputCompiled recordOutputCompiled = recordsOutputCompiled[i];
                        // A new visitor per output carries the current input record so each output
                        // can copy input columns and report empty results.
                        recordOutputCompiled.processRow(responseRootEl, r, new ProcessRowVisitor(r));
                    }
                }
            }
        }

        /**
         * Callback passed to a compiled output for one input record.
         */
        private class ProcessRowVisitor implements AbstractRecordsOutputCompiled.IProcessRowVisitor<RecordsOutputCompiled> {
            private final IRecord inRec;

            public ProcessRowVisitor(IRecord inRec) {
                this.inRec = inRec;
            }

            @Override
            public void visit(IRecord newRec, RecordsOutputCompiled compiled) {
                // Copies input values into each record the output produces.
                compiled.copyInRec(inRec, newRec);
            }

            @Override
            public IRecord[] getAdditionalRecords() {
                // Exposes the input record to the compiled output as an extra record beside the
                // response data.
                return new IRecord[] { inRec };
            }

            @Override
            public void visit(Node[] rowEls, IRecord r) throws InterruptedException {
                // No matching row nodes for this output is treated like a missing root element,
                // and an error record with an empty message is written.
                if (rowEls == null || rowEls.length == 0) {
                    IRecord errorRecord = errorWriter.createNewRecord(r);
                    errorWriter.score(errorRecord, SoapCallConstants.NO_ROOT_EL_FOUND);
                    errorWriter.writeError("", errorRecord, r);
                }
            }
        }
    }

    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.advanced", priority = 20)
    public String getWsdlUrl() {
        // Used by the downloader to read the service description.
        return downloaderConfig.getWsdlUrl();
    }

    public void setWsdlUrl(String wsdlUrl) {
        downloaderConfig.setWsdlUrl(wsdlUrl);
    }

    @Required
    @Server
    @SupportedAuthentications({ "none", "basic" })
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    public String getUrl() {
        // Endpoint address of the SOAP service; the annotations limit authentication to none or
        // basic.
        return downloaderConfig.getUrl();
    }

    public void setUrl(String url) {
        downloaderConfig.setUrl(url);
    }

    @Required
    @MultiLine(wrap = false, syntax = "xml")
    @DisplayPriority(priority = 35)
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    public String getInputTemplate() {
        // XML request template, which the downloader config uses to build the request from each
        // input record.
        return downloaderConfig.getInputTemplate();
    }

    public void setInputTemplate(String inputTemplate) {
        downloaderConfig.setInputTemplate(inputTemplate);
    }

    /**
     * Accepts and discards values so stored configurations that still set a root XPath load
     * without changing the fixed "/".
     */
    @Invisible
    public void setRootXpath(String rootXpath) {
        // intentionally ignored
    }

    @DisplayPriority(priority = 20)
    @Required
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    public String getSoapAction() {
        return downloaderConfig.getSoapAction();
    }

    public void setSoapAction(String soapAction) {
        downloaderConfig.setSoapAction(soapAction);
    }

    @Required
    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @DisplayName("tasks.propertyName.timeoutMs")
    public long getTimeoutMs() {
        // Call timeout in milliseconds; exceeding it produces a timeout response, which is written
        // as an error record with the TIMEOUT mask.
        return downloaderConfig.getTimeoutMs();

    }

    public void setTimeoutMs(long timeoutMs) {
        downloaderConfig.setTimeoutMs(timeoutMs);
    }

    @DisplayPriority(priority = 21)
    @PropertyCategory("propertyCategory.general")
    @Required
    public SoapVersion getSoapVersion() {
        return downloaderConfig.getSoapVersion();
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        downloaderConfig.setSoapVersion(soapVersion);
    }

    /**
     * Charset names come from the available list and are matched case-insensitively.
     */
    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
    @DisplayPriority(priority = 60)
    @PropertyTab("propertyTab.advanced")
    @PropertyCategory("propertyCategory.general")
    public String getEncoding() {
        // Maps to the request encoding of the downloader config.
        return downloaderConfig.getRequestEncoding();
    }

    public void setEncoding(String encoding) {
        downloaderConfig.setRequestEncoding(encoding);
    }

    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.advanced", priority = 20)
    public PrefixNamespacePair[] getNamespaces() {
        // Prefix bindings that createNamespaceContext uses for output expressions.
        return downloaderConfig.getNamespaces();
    }

    public void setNamespaces(PrefixNamespacePair[] namespaces) {
        downloaderConfig.setNamespaces(namespaces);
    }

    @FileName(existing = false, write = true)
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.soapCall.debug", priority = 40)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getDebugResponseFileName() {
        // Optional file to which responses are written for debugging.
        return downloaderConfig.getDebugResponseFileName();
    }

    public void setDebugResponseFileName(String debugResponseFile) {
        downloaderConfig.setDebugResponseFileName(debugResponseFile);

    }

    @FileName(existing = false, write = true)
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.soapCall.debug", priority = 40)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getDebugRequestFileName() {
        // Optional file to which requests are written for debugging.
        return downloaderConfig.getDebugRequestFileName();
    }

    public void setDebugRequestFileName(String debugRequestFileName) {
        downloaderConfig.setDebugRequestFileName(debugRequestFileName);
    }

    @Required
    @DisplayPriority(priority = 20)
    @PropertyTab(value = "propertyTab.errorHandling", priority = 175)
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    @Expanded
    public Scorer getScorer() {
        // No setter exists; the returned scorer is edited in place, and ErrorWriter builds its
        // instance from it.
        return downloaderConfig.getScorer();
    }

    @Required
    @DisplayPriority(priority = 70)
    @PropertyCategory(value = "propertyCategory.general", priority = 30)
    @PropertyTab("propertyTab.advanced")
    @DisplayName("tasks.propertyName.delayBetweenRequestsMs")
    public long getDelayBetweenRequestsMs() {
        // Pause between consecutive service calls, applied by the downloader.
        return downloaderConfig.getDelayBetweenRequestsMs();
    }

    public void setDelayBetweenRequestsMs(long delayBetweenRequests) {
        downloaderConfig.setDelayBetweenRequestsMs(delayBetweenRequests);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Output properties get the input endpoint added as an expression source, so their
        // expressions can refer to input columns by the endpoint's name.
        DotSourceProvider dsp = recordsOutputs.getDotSourceProvider(propertyPath);
        if (dsp != null) {
            dsp.addSource(new EndPointDotSource(in, in.getName()));
            return new ExpressionCompiler(dsp);
        }
        // Properties not handled by an output use the base class compiler.
        return super.getCompilerFor(propertyPath);
    }

    @ColumnDefinition
    @PropertyTab(value = "propertyTab.errorHandling", priority = 175)
    @PropertyCategory(value = "propertyCategory.advanced", priority = 20)
    @DisplayPriority(priority = 10)
    public String getErrorColumn() {
        return errorColumn;
    }

    /**
     * Only stores the name; the error endpoint format is rebuilt by the input format listener, not
     * here.
     */
    public void setErrorColumn(String errorColumn) {
        this.errorColumn = errorColumn;
    }

    @DisplayPriority(priority = 80)
    @PropertyTab("propertyTab.advanced")
    @PropertyCategory("propertyCategory.general")
    public HttpRequestHeaderDefinition[] getHttpRequestHeaders() {
        // Extra HTTP headers sent with each request.
        return downloaderConfig.getHttpRequestHeaders();
    }

    public void setHttpRequestHeaders(HttpRequestHeaderDefinition[] httpRequestHeaders) {
        downloaderConfig.setHttpRequestHeaders(httpRequestHeaders);
    }

}
