// Stand-in for the maker's AI library (com.garnolor.ai): reads a value from each record and passes it on.
package com.garnolor.ai.transformations.pipeline;

import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;

/**
 * First step of a feature or target pipeline: parses the value from each record and passes it on at once.
 *
 * @param <O> parsed type
 */
public class ImmediateTransformationStep<O> implements PipelineStep<IRecord> {

    private final ValueParser<O> parser;
    private final PipelineStep<O> next;

    public ImmediateTransformationStep(ValueParser<O> parser, PipelineStep<O> next) {
        this.parser = parser;
        this.next = next;
    }

    @Override
    public void consume(IRecord record) throws PipelineException {
        O value;
        try {
            value = parser.parseValue(record);
        } catch (IOException e) {
            throw new PipelineException("Cannot read value from record", e);
        }
        next.consume(value);
    }

    @Override
    public void finish() throws PipelineException {
        next.finish();
    }
}
