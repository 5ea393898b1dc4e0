/*
 * Configures a pipeline step that calls a SOAP web service once per input record and writes parts
 * of the reply into record columns. Almost every property is held by a SoapDownloaderConfig, and
 * the getters and setters only forward to it. The response column bindings and the error column
 * are stored on the step itself. validate checks that configuration and the bindings against the
 * input record format. createFilter builds the per-run instance, which prepares the request
 * builder, downloader, scorer, compiled bindings and root XPath once, and then, for each row,
 * calls the service, scores the outcome and fills the output columns.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.SupportedAuthentications;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.io.soap.SoapDownloader;
import com.garnolor.dqc.io.soap.SoapVersion;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.io.xml.reader.PrefixNamespacePair;
import com.garnolor.dqc.tasks.io.xml.write.XmlFragmentBuilder;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Algorithm(category = @AlgorithmCategory("category.match_lookup"), smallIcon = "icons/SoapCall.small.png", largeIcon = "icons/SoapCall.large.png",
        expertMode = true)
public class SoapCallStep extends FilterStepConfigBase implements IValidatedConfigElement {

    /** configuration of the steps */
    private final SoapDownloaderConfig downloaderConfig;
    /** columns to write */
    private ResponseColumnBinding[] attributes = {};
    /** name of the error column */
    private String errorColumn;

    /**
     * The downloader configuration is created once here and, being final, is never replaced, so
     * every delegating setter changes this same object.
     */
    public SoapCallStep() {
        super("ER0Qbstjoh!boe!Mpplvq");
        this.downloaderConfig = new SoapDownloaderConfig();
    }

    /**
     * Problems are reported as messages on ctx with a property path, and binding i is checked
     * under the path attributes[i].
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        this.downloaderConfig.validate(this.in, ctx, path);

        // Built once and shared by every binding check, so all binding XPaths are checked against
        // the same prefix mappings.
        final NamespaceContext namespaceContext = downloaderConfig.createNamespaceContext();

        final IRecordFormat rf = this.in.getRecordFormat();
        for (int i = 0; i < this.attributes.length; i++) {
            final ResponseColumnBinding attr = this.attributes[i];
            final PathContext attrPropPath = path.addProperty("attributes").addIndex(i);
            // Each binding is checked against the input record format, the data format parameters
            // and the namespace context built above.
            attr.validate(ctx, attrPropPath, this.downloaderConfig.getDataFormatParameters(), namespaceContext, rf);

            // check non-overlapping
            for (int j = i + 1; j < this.attributes.length; j++) {
                // Compares the entry with every later one, so with names A, B, A the pair i=0, j=2
                // matches and one error is reported at attributes[0]. A null name is skipped, so
                // several unnamed entries raise no error here.
                if (attr.getName() != null && attr.getName().equals(this.attributes[j].getName())) {
                    ctx.addMessage(Severity.ERROR, "tasks.soapCall.attributesNotUnique", new Object[] {}, attrPropPath);
                }
            }
        }
    }

    /**
     * The endpoint mappings are not used, and the instance reads the input format from the step's
     * in field instead.
     */
    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(context.getProcessContext());
    }

    // ================================================================
    // handling of rows
    // ================================================================

    /**
     * Instance class
     */
    private class TheInstance extends FilterStepBase {

        /** builder used for creating raw requests */
        private final XmlFragmentBuilder requestBuilder;

        /** scoring instance */
        private final ScorerInstance scorerInstance;

        /**
         * One compiled binding per configured entry, in the same order as attributes.
         */
        private final ResponseColumnBinding.ResponseColumnBindingCompiled[] attributesCompiled;

        /**
         * Null when no error column is configured, in which case writeError does nothing.
         */
        private final StringBinding errorColumnBinding;
        /**
         * Evaluated against each response element to find the node the bindings read from.
         */
        private final XPathRuntime rootXPathRuntime;

        private final SoapDownloaderInstance soapDownloader;


        /**
         * All per-run objects are built here, once, each against the input record format, so that
         * filterRow only has to call the service and apply them.
         */
        public TheInstance(IProcessContext context) throws Exception {
            this.scorerInstance = downloaderConfig.getScorer().createInstance(in.getRecordFormat());
            this.requestBuilder = downloaderConfig.createSoapBuilder(in.getRecordFormat());
            // A null request builder is rejected here, before the downloader is created.
            AssertUtil.assertNotNull(this.requestBuilder, "Internal error.");
            this.soapDownloader = downloaderConfig.createDownloader(context, in.getRecordFormat());

            this.attributesCompiled = new ResponseColumnBinding.ResponseColumnBindingCompiled[attributes.length];
            // A fresh namespace context, built the same way as in validate, so compiled bindings
            // resolve prefixes as the checks did.
            final NamespaceContext namespaceContext = downloaderConfig.createNamespaceContext();
            for (int i = 0; i < attributes.length; i++) {
                this.attributesCompiled[i] = attributes[i].compile(in.getRecordFormat(), downloaderConfig.getDataFormatParameters(), namespaceContext);
            }
            if (errorColumn != null) {
                // The column is bound for writing, and the getter's @Column annotation expects a
                // string column.
                this.errorColumnBinding = in.getRecordFormat().createStringBinding(SoapCallStep.this.errorColumn, AccessMode.WRITE);
            } else {
                this.errorColumnBinding = null;
            }

            this.rootXPathRuntime = downloaderConfig.createXPathRuntime();
        }

        /**
         * Outcomes are checked in a fixed order: timeout, fault, unknown or error message, then a
         * successful reply. Only the last branch writes binding columns, and each row gets at most
         * one score code.
         */
        @Override
        public void filterRow(IRecord r) {
            final SoapDownloader.SoapResponse response = this.soapDownloader.callService(r);

            // A null response leaves the row untouched, with no score and no error text.
            if (response == null) {
                return;
            }

            // A timeout is scored, but no error text is written.
            if (response.isTimeout()) {
                scorerInstance.score(r, SoapCallConstants.TIMEOUT);
            } else if (response.isFault()) {
                // The fault text is written to the error column before scoring, and no response
                // columns are written for a fault.
                writeError(response.getErrorMsg(), r);
                scorerInstance.score(r, SoapCallConstants.SOAP_FAULT);
            } else if (response.isUnknown() || response.getErrorMsg() != null) {
                scorerInstance.score(r, SoapCallConstants.UNKNOWN_RESPONSE);
                writeError(response.getErrorMsg(), r);
                return;
            } else {
                // A success without a response element is scored as no root element found, and the
                // same code is used below when the root XPath matches nothing.
                if (response.getResponseEl() == null) {
                    scorerInstance.score(r, SoapCallConstants.NO_ROOT_EL_FOUND);
                    return;
                }

                final Element responseEl = response.getResponseEl();
                final Node[] rootEl = this.rootXPathRuntime.evaluteToElements(responseEl);
                if (rootEl == null || rootEl.length == 0) {
                    scorerInstance.score(r, SoapCallConstants.NO_ROOT_EL_FOUND);
                    return;
                }

                // Only the first node matched by the root XPath is used, so with three matches the
                // second and third are ignored. The bindings run in configured order on the same
                // record.
                for (ResponseColumnBinding.ResponseColumnBindingCompiled attr: this.attributesCompiled) {
                    attr.processRow(rootEl[0], r);
                }
            }
        }

        /**
         * Stores at most the first 1000 characters: a 2500-character message keeps characters 0 to
         * 999, a 300-character one is stored whole, and null is written as null. Without an error
         * column, nothing is written.
         */
        private void writeError(String response, IRecord r) {
            if (this.errorColumnBinding != null) {
                final String startOfResponse = response == null ? null : response.substring(0, Math.min(1000, response.length()));
                this.errorColumnBinding.set(r, startOfResponse);
            }
        }
    }

    // --------------------------------
    // Getters / setters
    // --------------------------------

    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.advanced", priority = 20)
    public String getWsdlUrl() {
        // This and the other delegating accessors keep no state on the step; the value lives in
        // downloaderConfig, which validate and the instance read from.
        return this.downloaderConfig.getWsdlUrl();
    }

    public void setWsdlUrl(String wsdlUrl) {
        this.downloaderConfig.setWsdlUrl(wsdlUrl);
    }

    @Required
    @Server
    @SupportedAuthentications({ "none", "basic" })
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    public String getUrl() {
        return this.downloaderConfig.getUrl();
    }

    public void setUrl(String url) {
        this.downloaderConfig.setUrl(url);
    }

    @MultiLine(wrap = false, syntax = "xml")
    @DisplayPriority(priority = 35)
    @Required
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    public String getInputTemplate() {
        return this.downloaderConfig.getInputTemplate();
    }

    public void setInputTemplate(String inputTemplate) {
        this.downloaderConfig.setInputTemplate(inputTemplate);
    }

    @DisplayPriority(priority = 30)
    @Required
    @PropertyTab(value = "propertyTab.output", priority = 150)
    public String getRootXpath() {
        return this.downloaderConfig.getRootXpath();
    }

    public void setRootXpath(String rootXpath) {
        this.downloaderConfig.setRootXpath(rootXpath);
    }

    @DisplayPriority(priority = 20)
    @Required
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    public String getSoapAction() {
        return this.downloaderConfig.getSoapAction();
    }

    public void setSoapAction(String soapAction) {
        this.downloaderConfig.setSoapAction(soapAction);
    }

    @Required
    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @DisplayName("tasks.propertyName.timeoutMs")
    public long getTimeoutMs() {
        // The value is in milliseconds, and SoapCallConstants declares DEFAULT_TIMEOUT_MS as 1000.
        return this.downloaderConfig.getTimeoutMs();
    }

    public void setTimeoutMs(long timeoutMs) {
        this.downloaderConfig.setTimeoutMs(timeoutMs);
    }

    @DisplayPriority(priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    @PropertyCategory(value = "propertyCategory.advanced", priority = 20)
    @PropertyTab(value = "propertyTab.errorHandling", priority = 175)
    public String getErrorColumn() {
        return this.errorColumn;
    }

    public void setErrorColumn(String errorColumn) {
        this.errorColumn = errorColumn;
    }

    @DisplayPriority(priority = 21)
    @Required
    @PropertyCategory("propertyCategory.general")
    public SoapVersion getSoapVersion() {
        return this.downloaderConfig.getSoapVersion();
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        this.downloaderConfig.setSoapVersion(soapVersion);
    }

    @DisplayPriority(priority =  60)
    @PropertyCategory("propertyCategory.general")
    @PropertyTab("propertyTab.advanced")
    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable",
            caseInsensitive = true)
    public String getEncoding() {
        // The step's encoding property maps to the downloader's request encoding, and its value
        // list limits it to available charsets, compared without regard to case.
        return this.downloaderConfig.getRequestEncoding();
    }

    public void setEncoding(String encoding) {
        this.downloaderConfig.setRequestEncoding(encoding);
    }

    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.advanced", priority = 20)
    public PrefixNamespacePair[] getNamespaces() {
        return this.downloaderConfig.getNamespaces();
    }

    public void setNamespaces(PrefixNamespacePair[] namespaces) {
        this.downloaderConfig.setNamespaces(namespaces);
    }


    // --------------------------------
    // Logging
    // --------------------------------

    @DisplayPriority(priority = 10)
    @FileName(existing = false, write = true)
    @DisableProtocol(resource = true)
    @PropertyCategory(value = "propertyCategory.soapCall.debug", priority = 40)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getDebugResponseFileName() {
        // Annotated as a file to be written that need not exist yet, with the resource protocol
        // disabled for it; the same holds for the request file below.
        return this.downloaderConfig.getDebugResponseFileName();
    }

    public void setDebugResponseFileName(String debugResponseFile) {
        this.downloaderConfig.setDebugResponseFileName(debugResponseFile);
    }

    @DisplayPriority(priority = 20)
    @FileName(existing = false, write = true)
    @DisableProtocol(resource = true)
    @PropertyCategory(value = "propertyCategory.soapCall.debug", priority = 40)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getDebugRequestFileName() {
        return this.downloaderConfig.getDebugRequestFileName();
    }

    public void setDebugRequestFileName(String debugRequestFileName) {
        this.downloaderConfig.setDebugRequestFileName(debugRequestFileName);
    }

    @DisplayPriority(priority = 10)
    @PropertyTab("propertyTab.advanced")
    @PropertyCategory("propertyCategory.general")
    @Required
    public DataFormatParameters getDataFormatParameters() {
        // Read-only here, since no setter is declared; validate and the instance both pass this
        // value when checking and compiling bindings.
        return this.downloaderConfig.getDataFormatParameters();
    }

    @DisplayPriority(priority = 100)
    @PropertyTab(value = "propertyTab.output", priority = 150)
    @Required
    @Expanded
    public ResponseColumnBinding[] getAttributes() {
        // Returns the stored array itself, not a copy.
        return this.attributes;
    }

    public void setAttributes(ResponseColumnBinding[] attributes) {
        // The array is stored as given, and since the field starts out as an empty array, a step
        // with no bindings still has its other settings validated.
        this.attributes = attributes;
    }

    @Expanded
    @Required
    @PropertyCategory(value = "propertyCategory.general", priority = 10)
    @PropertyTab(value = "propertyTab.errorHandling", priority = 175)
    @DisplayPriority(priority = 70)
    public Scorer getScorer() {
        // No setter is declared; the scorer belongs to downloaderConfig, and the instance creates
        // its ScorerInstance from it against the input record format.
        return this.downloaderConfig.getScorer();
    }

    @DisplayName("tasks.propertyName.delayBetweenRequestsMs")
    @DisplayPriority(priority = 70)
    @PropertyCategory(value = "propertyCategory.general", priority = 30)
    @PropertyTab("propertyTab.advanced")
    @Required
    public long getDelayBetweenRequestsMs() {
        return this.downloaderConfig.getDelayBetweenRequestsMs();
    }

    public void setDelayBetweenRequestsMs(long delayBetweenRequests) {
        // The delay is in milliseconds and is kept on downloaderConfig with the other request
        // settings.
        this.downloaderConfig.setDelayBetweenRequestsMs(delayBetweenRequests);
    }

    @DisplayPriority(priority = 80)
    @PropertyCategory("propertyCategory.general")
    @PropertyTab("propertyTab.advanced")
    public HttpRequestHeaderDefinition[] getHttpRequestHeaders() {
        return this.downloaderConfig.getHttpRequestHeaders();
    }

    public void setHttpRequestHeaders(HttpRequestHeaderDefinition[] httpRequestHeaders) {
        this.downloaderConfig.setHttpRequestHeaders(httpRequestHeaders);
    }

}
