/*
 * Contract for a Kafka message format: it checks its own settings against the step and creates a
 * writer for a given record format. The annotation lists the three implementations offered for
 * this property.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@AvailableImplementations({
        TemplateOutputFormat.class,
        AvroFileOutputFormat.class,
        AvroRecordOutputFormat.class
})
public interface IKafkaOutputFormat {
    void validate(IProcessStepConfig step, IValidationContext ctx, PathContext path);

    // The encoding is the charset name configured on the step.
    IKafkaWriter createWriter(IExpressionCompiler comp, IRecordFormat fmt, String encoding, IProcessContext pc);
}
