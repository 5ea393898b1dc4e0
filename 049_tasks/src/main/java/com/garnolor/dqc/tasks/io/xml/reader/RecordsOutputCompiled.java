/*
 * Runtime form of a RecordsOutput that adds optional schema validation. The constructor passes
 * everything to the superclass and, when a schema file is configured, loads it through the process
 * context's file system into an XmlValidator. validate then checks a row node against that
 * validator and reports problems as runtime errors instead of throwing them.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.io.IOException;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Compiled records output of XML reader; validates rows against the schema file, if one is set.
 */
public class RecordsOutputCompiled extends AbstractRecordsOutputCompiled<RecordsOutputCompiled, RecordsOutput> {

    /**
     * Null when no schema file is set, which turns validate into a no-op.
     */
    private final XmlValidator validator;

    public RecordsOutputCompiled(RecordsOutput recordsOutput, EndPointMapping[] epms, boolean atFirstLevel,
                                 IProcessContext context, DataFormatParameters defaultDfp, NamespaceContext namespaceContext,
                                 StepRuntimeErrorSupport errorProcessingSupport, AbstractRecordsOutputs.IRecordsOutputCompiler<RecordsOutputCompiled, RecordsOutput> compiler)
            throws Exception {
        super(recordsOutput, epms, atFirstLevel, context, defaultDfp, namespaceContext, errorProcessingSupport, compiler,
                RecordsOutputCompiled.class, null);
        if (recordsOutput.getSchemaFile() != null) {
            this.validator = new XmlValidator(context.getFileSystem().getFile(recordsOutput.getSchemaFile()));
        } else {
            this.validator = null;
        }
    }

    @Override
    protected void validate(Node rowEl) {
        if (validator == null) {
            return;
        }
        // Both failure kinds are reported with ERROR severity, using the validator's rendering of
        // the row as context and the exception's localized message as the parameter, rather than
        // being rethrown.
        try {
            validator.validate(rowEl);
        } catch (SAXException e) {
            errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, validator.toString(rowEl),
                    "runtime.error.xml_reader.validate_sax_exception", new Object[]{e.getLocalizedMessage()});
        } catch (IOException e) {
            errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, validator.toString(rowEl),
                    "runtime.error.xml_reader.validate_io_exception", new Object[]{e.getLocalizedMessage()});
        }
    }

}
