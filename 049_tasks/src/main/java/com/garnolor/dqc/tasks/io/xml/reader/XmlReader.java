/*
 * Reads an XML file from the process file system through the inherited SAX reader, so the
 * configured record outputs emit their records; the step has no input stream. The runtime instance
 * reports SAX warnings and recoverable errors and keeps parsing, while fatal errors are reported
 * and then rethrown, which stops the parse. Progress is measured as bytes read through a counting
 * stream against the file length. Besides run, the instance can be driven from outside: mrProcess
 * parses XML strings one by one and mrFinish then finishes the record outputs.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.stream.ProgressAwareInputStream;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Algorithm reads the input XML file and creates records based on the schema described in properties.
 */
@Algorithm(smallIcon = "icons/XmlReader.small.png", largeIcon = "icons/XmlReader.large.png", category = @AlgorithmCategory("category.input"))
public class XmlReader extends AbstractXmlReader {

    /**
     * Path of the file to read, resolved against the process file system when the step runs.
     */
    protected String fileName;

    /**
     * Creates new instance of algorithm.
     */
    public XmlReader() {
        super("Fohjof0Joqvu");
    }

    @FileName(extension = "xml", sharedInput = true)
    @Required
    @DisplayPriority(priority = 50)
    @PropertyCategory("propertyCategory.general")
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {

        // The algorithm-created instance always passes false for ignoreNs.
        return new TheInstance(this, epm, context, false);
    }

    public EndPoint[] getEndpoints() {
        // Only the record outputs count as endpoints, since the file takes the place of an input
        // stream.
        return filterCollidingEndpoints(recordsOutputs.getEndpoints());
    }

    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Unlike the parser there is no input stream, so no extra dot source is added.
        DotSourceProvider dsp = recordsOutputs.getDotSourceProvider(propertyPath);
        if (dsp != null) {
            return new ExpressionCompiler(dsp);
        }
        return super.getCompilerFor(propertyPath);
    }
    
    public static class TheInstance extends AbstractXmlReaderInstance implements IMRStreamReaderInstance {
        private final String fileName;
        private final IFileSystem fileSystem;
        private final IProgressMonitor progressMonitor;
        /**
         * Fed by the ProgressAwareInputStream wrapped around the file, so it counts bytes consumed
         * by the parser.
         */
        private final ProgressCounter readProgress = new ProgressCounter();
        

        public TheInstance(XmlReader cfg, EndPointMapping[] epms, IAlgorithmContext algCtx, boolean ignoreNs) throws Exception {
            super(cfg, epms, algCtx, ignoreNs);
            
            fileName = cfg.getFileName();
            fileSystem = algCtx.getProcessContext().getFileSystem();

            // Warnings and recoverable errors are only reported, so parsing continues; fatal
            // errors are reported and then rethrown, and they reach run as a SAXException.
            reader.setErrorHandler(new ErrorHandler() {

                public void warning(SAXParseException exception) throws SAXException {
                    errorProcessingSupport.reportError(RuntimeErrorSeverity.WARNING, exception, "runtime.error.xml_reader_sax_warning", new Object[] { exception.getLocalizedMessage() });
                }

                public void fatalError(SAXParseException exception) throws SAXException {
                    errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, exception, "runtime.error.xml_reader_sax_fatal_error", new Object[] { exception.getLocalizedMessage() });
                    throw exception;
                }

                public void error(SAXParseException exception) throws SAXException {
                    errorProcessingSupport.reportError(RuntimeErrorSeverity.WARNING, exception, "runtime.error.xml_reader_sax_recoverable_error", new Object[] { exception.getLocalizedMessage() });
                }
            });

            CounterGroup monitoring = algCtx.getMonitoringSupport();
            progressMonitor = ProgressMonitorUtil.createStdMonitor(monitoring);
        }

        public void run() throws Exception {
            try {
                // The byte estimate has to be in place before the stream is opened and read.
                initializeProgressMonitoring();
                runStream(new ProgressAwareInputStream(fileSystem.getResource(new Path(fileName)).getInputStream(), readProgress));
                // Reached only when the whole file parsed without an exception.
                readProgress.end();
            } catch (SAXException e) {
                // Also receives the fatal errors rethrown by the error handler, and reports them
                // at step level.
                errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.xml_reader.parser_error", new Object[0]);
            } catch (IOException e) {
                errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.xml_reader.io_error", new Object[0]);
            }

            // Runs after success as well as after a caught SAX or I/O exception, so the record
            // outputs are finished even when parsing stopped early.
            for (int i = 0;i < recordsOutputCompiled.length;i++) {
                recordsOutputCompiled[i].finish();
            }
        }

        /**
         * Parses the complete stream as one document and then finishes every record output.
         */
        public void runStream(InputStream is) throws IOException, SAXException {
            reader.parse(new InputSource(is));

            for (int i = 0;i < recordsOutputCompiled.length;i++) {
                recordsOutputCompiled[i].finish();
            }
        }

        public void mrProcess(String xml) throws Exception {
            // Each call parses one complete document held in the string; the record outputs stay
            // open until mrFinish.
            reader.parse(new InputSource(new StringReader(xml)));
        }

        public void mrFinish() {
            for (int i = 0;i < recordsOutputCompiled.length;i++) {
                recordsOutputCompiled[i].finish();
            }
        }
        
        protected void initializeProgressMonitoring() {

            long estimate = estimateTotalProgress();
            // Only a non-negative estimate initialises the counter; a negative value leaves the
            // read unmonitored.
            if (estimate >= 0) {
                readProgress.initProgressMonitoring(progressMonitor, estimate);
            }
        }

        protected long estimateTotalProgress() {
            try {
                return fileSystem.getFile(fileName).length();
            } catch (PathException e) {
                // A path failure becomes unchecked; run catches only SAX and I/O exceptions, so
                // this one escapes it.
                throw new WrappingRuntimeException("Cannot estimate total progress", e);
            }
        }
        
    } 
}
