// Stand-in for the maker's AI library (com.garnolor.ai): last step, pairs each vector with its record.
package com.garnolor.ai.transformations.pipeline;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Map;

/**
 * Receives the records; each vector is handed to the consumer together with the record it was made from, as soon as both are
 * there.
 *
 * @param <F> feature type
 * @param <T> target type
 */
public class FinalJoiningRecordStep<F, T> implements PipelineStep<IRecord> {

    private final PipelineStep<Map.Entry<Vector<F, T>, IRecord>> consumer;
    private final FinalJoiningStepContext<F, T> context;

    public FinalJoiningRecordStep(PipelineStep<Map.Entry<Vector<F, T>, IRecord>> consumer, FinalJoiningStepContext<F, T> context) {
        this.consumer = consumer;
        this.context = context;
    }

    @Override
    public void consume(IRecord value) throws PipelineException {
        for (Map.Entry<Vector<F, T>, IRecord> pair : context.addRecord(value)) {
            consumer.consume(pair);
        }
    }

    @Override
    public void finish() throws PipelineException {
        consumer.finish();
    }
}
