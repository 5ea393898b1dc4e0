/*
 * Parses an XML document held in a string column of each incoming record with the inherited SAX
 * reader, so the configured record outputs emit their records, and passes every input record on to
 * a pass-through output. A listener copies the input's record format onto that output, so whole
 * input batches can be forwarded unchanged. At run time the instance reads batches and parses each
 * non-null value. It writes any parser failure, with its position, into the optional error column
 * and reports at most ten of them as warnings. Validation rejects record outputs named like the
 * input or output stream.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@Algorithm(smallIcon = "icons/XmlParser.small.png", largeIcon = "icons/XmlParser.large.png", category = @AlgorithmCategory("category.transform"))
public class XmlParser extends AbstractXmlReader {

    /**
     * Cap on parse failures reported through error processing in one run; failures past the cap
     * still get their message written into the error column.
     */
    public static final int MAX_PARSING_ERRORS_LOGGED = 10;
    /**
     * Width of the snippet cut from an over-long error line, centred on the error column, so 25
     * characters on each side.
     */
    public static final int XML_FRAGMENT_MAX_SIZE = 50;

    /**
     * Incoming stream that carries the XML column; its record format also drives the pass-through
     * output's format.
     */
    protected final EndPoint input = new EndPoint(this, "in", true, false, 1);

    /**
     * Pass-through stream that receives each input batch once all its records have been parsed.
     */
    protected final EndPoint output = new EndPoint(this, "out", false, false, 0);

    protected String inputColumn;

    protected String parsingErrorColumn;


    public XmlParser() {
        super(null);

        // Keeps the output format identical to the input format whenever the input changes, which
        // run relies on when it puts the input batch on the output as is.
        input.addRecordFormatListener(new IRecordFormatListener() {
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                output.setRecordFormat(newFormat);
            }
        });
    }

    /**
     * Value read per record and parsed as a complete XML document; records whose value is null are
     * forwarded without parsing.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 50)
    @PropertyCategory("propertyCategory.general")
    public String getInputColumn() {
        return inputColumn;
    }

    public void setInputColumn(String column) {
        this.inputColumn = column;
    }

    /**
     * Column on the output format that receives the located parser message for records whose XML
     * fails to parse.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 200)
    public String getParsingErrorColumn() {
        return parsingErrorColumn;
    }

    public void setParsingErrorColumn(String parsingErrorColumn) {
        this.parsingErrorColumn = parsingErrorColumn;
    }

    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        // Each record output name is compared with both stream names, and each clash adds its own
        // error, attached to that output's "out" property.
        Collection<AbstractRecordsOutput.NameAndPath> allNames = recordsOutputs.getAllNames();
        for (AbstractRecordsOutput.NameAndPath n: allNames) {
            if (input.getName().equals(n.name)) {
                ctx.addMessage(Severity.ERROR, "tasks.xml_reader.stream_name_collision", new Object[] { "input", input.getName() }, n.path.addProperty("out"));
            }
            if (output.getName().equals(n.name)) {
                ctx.addMessage(Severity.ERROR, "tasks.xml_reader.stream_name_collision", new Object[] { "output", output.getName() }, n.path.addProperty("out"));
            }
        }

    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {

        return new TheInstance(this, epm, context);
    }

    public EndPoint[] getEndpoints() {
        List<EndPoint> result = new LinkedList<EndPoint>();
        result.add(input);
        result.add(output);
        // The two fixed streams come first, followed by one endpoint per configured record output,
        // and the whole list is then passed through the inherited collision filter.
        result.addAll(Arrays.asList(recordsOutputs.getEndpoints()));
        return filterCollidingEndpoints(result);
    }

    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // For record-output properties, expressions may also use the input stream's columns under
        // the input's name; other property paths fall back to the superclass compiler.
        DotSourceProvider dsp = recordsOutputs.getDotSourceProvider(propertyPath);
        if (dsp != null) {
            dsp.addSource(new EndPointDotSource(input, input.getName()));
            return new ExpressionCompiler(dsp);
        }
        return super.getCompilerFor(propertyPath);
    }

    private class TheInstance extends AbstractXmlReaderInstance {

        /**
         * The queue this step reads batches from; it is looked up by the configured input
         * endpoint.
         */
        protected IQueueOutputEndpoint input;
        /**
         * The queue this step writes pass-through batches to; run checks it for null before each
         * use.
         */
        protected IQueueInputEndpoint output;

        protected StringBinding inputBinding;
        protected StringBinding outputBinding = null;
        

        public TheInstance(XmlParser cfg, EndPointMapping[] epms, IAlgorithmContext algCtx) throws Exception {
            super(cfg, epms, algCtx);
            
            // every parser problem aborts parsing of the current record
            reader.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException exception) throws SAXException {
                    throw exception;
                }

                public void fatalError(SAXParseException exception) throws SAXException {
                    throw exception;
                }

                public void error(SAXParseException exception) throws SAXException {
                    throw exception;
                }
            });

            // Queues are resolved from the endpoint mappings passed at creation, so they only
            // exist in this runtime instance.
            this.input = XmlParser.this.findOutQueue(cfg.input, epms);
            this.output = XmlParser.this.findInQueue(cfg.output, epms, false);

            // The read binding belongs to the input format, while the error binding belongs to the
            // output format, which the listener keeps equal to it.
            inputBinding = cfg.input.getRecordFormat().createStringBinding(cfg.getInputColumn(), AccessMode.READ);
            outputBinding = StepCreationHelper.possiblyCreateStringReadWrBinding(cfg.output, cfg.getParsingErrorColumn());
        }

        public void run() throws Exception {
            // Declared outside the batch loop, so the cap of ten applies to the whole run and not
            // to each batch.
            int parsing_errors_logged = 0;

            try {
                try {
                    IRecord[] inputBatch = null;
                    while ((inputBatch = input.getBatch()) != null) {

                        for (IRecord r: inputBatch) {
                            String xml = inputBinding.getString(r);
                            if (xml != null) {
                                // Stores the current record in the inherited holder before its XML
                                // is parsed.
                                inputRecordHolder.setRecord(r);
                                try {
                                    reader.parse(new InputSource(new StringReader(xml)));
                                } catch (SAXParseException e) {
                                    // Builds a message such as "[line: 3, column: 17] " followed
                                    // by the parser text, used both for the warning and for the
                                    // error column.
                                    String message = "[line: " + e.getLineNumber() + ", column: " + e.getColumnNumber() + "] " + e.getLocalizedMessage();

                                    // The post-increment compares first and then counts, so
                                    // counter values 0 to 9 report (ten failures) and the eleventh
                                    // and later are only written to the record.
                                    if (parsing_errors_logged++ < MAX_PARSING_ERRORS_LOGGED) {
                                        // Along with the line and column, the warning carries a
                                        // snippet of the failing line produced by createXmlSample.
                                        errorProcessingSupport.reportError(RuntimeErrorSeverity.WARNING, message, "runtime.error.xml_parser.parser_error", new Object[] { Integer.valueOf(e.getLineNumber()), Integer.valueOf(e.getColumnNumber()), createXmlSample(xml, e.getLineNumber(), e.getColumnNumber(), 5) });
                                    }

                                    outputBinding.setString(r, message);
                                }
                            }
                        }

                        // The batch is forwarded only after every record in it has been parsed, so
                        // downstream sees the error column already filled.
                        if (output != null) {
                            output.putBatch(inputBatch);
                        }
                    }
                } catch (IOException e) {
                    // An I/O failure ends the batch loop; it is reported as an error and the
                    // remaining batches are not read.
                    errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.xml_reader.io_error", new Object[0]);
                }
            } finally {
                // Runs on success and on any exception: the output is closed, every record output
                // is finished and the input queue is closed.
                if (output != null) {
                    output.close();
                }

                for (int i = 0; i < recordsOutputCompiled.length; i++) {
                    recordsOutputCompiled[i].finish();
                }

                input.close();
            }
        }

        // returns the erroneous line, cut around the error column if it is too long
        private String createXmlSample(String xml, int line, int column, int maxSurroundingLines) {
            // Splits on CRLF as one break and on a lone LF, CR, line separator, paragraph
            // separator or NEL, so the token count matches the parser's line numbering.
            Scanner s = new Scanner(xml).useDelimiter("\r\n|[\n\r\u2028\u2029\u0085]");
            int currentLine = 1;
            while (s.hasNext() && currentLine++ < line) {
                s.next();
            }

            if (s.hasNext()) {
                String errorLine = s.next();
                if (errorLine.length() >= XML_FRAGMENT_MAX_SIZE) {
                    // Example: an 80-character line with column 10 gives substring(0, 35), while
                    // column 70 gives substring(45, 80) because the end is clamped to the length.
                    return errorLine.substring(Math.max(0, column - XML_FRAGMENT_MAX_SIZE / 2), Math.min(errorLine.length(),  column + XML_FRAGMENT_MAX_SIZE / 2));
                } else {
                    return errorLine;
                }
            } else {
                // Returned when the text has fewer lines than the reported line number.
                return null;
            }
        }
    }
}
