/*
 * Holds the top-level record outputs of a SOAP reading step and gives the base class a compiler
 * that turns each RecordsOutput into a RecordsOutputCompiled. A new instance starts with a single
 * output named "out".
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.reader.AbstractRecordsOutputs;

import javax.xml.namespace.NamespaceContext;

public class RecordsOutputs extends AbstractRecordsOutputs<RecordsOutput, RecordsOutputCompiled> {

    public RecordsOutputs() {
        // The compiler passes itself on as the compiler argument, so every compiled output
        // receives this same compiler.
        super(new AbstractRecordsOutputs.IRecordsOutputCompiler<RecordsOutputCompiled, RecordsOutput>() {
            @Override
            public RecordsOutputCompiled compileRecord(
                    RecordsOutput recordsOutput, IProcessContext context, boolean atFirstLevel,
                    DataFormatParameters dataFormatParameters, NamespaceContext namespaceContext,
                    StepRuntimeErrorSupport errorProcessingSupport, EndPointMapping[] epms, IProcessStepConfig s
                    ) throws Exception {
                return new RecordsOutputCompiled(
                        recordsOutput, epms, atFirstLevel, context, dataFormatParameters, namespaceContext,
                        errorProcessingSupport, this, s
                        );
            }
        }, RecordsOutputCompiled.class);
        // Runs after the field initializer below, so this single default output replaces the empty
        // array.
        recordsOutputs = new RecordsOutput[] { new RecordsOutput() };
        recordsOutputs[0].setOut("out");
    }
    
    private RecordsOutput[] recordsOutputs = new RecordsOutput[0];      
    @Override
    public RecordsOutput[] getRecordsOutputs () {
             return recordsOutputs;
    }
    public void setRecordsOutputs(RecordsOutput[] recordsOutputs) {
             // Stored as given, with no null check.
             this.recordsOutputs = recordsOutputs;
    }
    
}
