/*
 * Top-level holder of the XML reader's records outputs. It stores the configured RecordsOutput
 * array and gives the superclass the output class plus a compiler that turns each RecordsOutput
 * into a RecordsOutputCompiled, forwarding the context, data format, namespace context, error
 * support and mappings.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import javax.xml.namespace.NamespaceContext;

/**
 * Subschemas of XML reader.
 */
public class RecordsOutputs extends AbstractRecordsOutputs<RecordsOutput, RecordsOutputCompiled> {

    /**
     * Starts empty so the getter returns an array even before configuration; the setter stores
     * whatever array it is given.
     */
    private RecordsOutput[] recordsOutputs = new RecordsOutput[0];

    public RecordsOutputs() {
        super(new IRecordsOutputCompiler<RecordsOutputCompiled, RecordsOutput>() {
            @Override
            public RecordsOutputCompiled compileRecord(RecordsOutput recordsOutput, IProcessContext context,
                                                       boolean atFirstLevel, DataFormatParameters dataFormatParameters,
                                                       NamespaceContext namespaceContext,
                                                       StepRuntimeErrorSupport errorProcessingSupport,
                                                       EndPointMapping[] epms, IProcessStepConfig processStepConfig)
                    throws Exception {
                // The compiler passes itself along, so the compiled output receives this same
                // factory.
                return new RecordsOutputCompiled(recordsOutput, epms, atFirstLevel, context, dataFormatParameters,
                        namespaceContext,errorProcessingSupport, this);
            }
        }, RecordsOutputCompiled.class);
    }

    @Override
    public RecordsOutput[] getRecordsOutputs() {
        return recordsOutputs;
    }

    public void setRecordsOutputs(RecordsOutput[] recordsOutputs) {
        this.recordsOutputs = recordsOutputs;
    }

}
