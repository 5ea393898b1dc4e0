package com.garnolor.dqc.tasks.ai.supervised.pipeline;

import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * Utility class for feature computing pipelines. Same instance can be used for multiple records. Please make sure
 * that {@link #finish()} is invoked after processing of all records.
 */
@AllArgsConstructor
public class RecordPipeline {

    private final List<PipelineStep<IRecord>> pipelineSteps;


    /**
     * Feeds the record to every step in list order. The final joining step is last, so it sees the
     * results of all feature steps.
     */
    public void process(IRecord record) throws PipelineStep.PipelineException {
        for (PipelineStep<IRecord> featureConsumer : pipelineSteps) {
            featureConsumer.consume(record);
        }
    }

    /**
     * Finishes the steps in the same order as processing, so that the joining step finishes after
     * the steps that feed it.
     */
    public void finish() throws PipelineStep.PipelineException {
        for (PipelineStep<IRecord> featureConsumer : pipelineSteps) {
            featureConsumer.finish();
        }
    }
}
