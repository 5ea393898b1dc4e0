/*
 * Contract for turning a source record into a result record, with a per-record preprocessing hook
 * and access to the resulting feature.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.dqc.model.elements.data.IRecord;

public interface RecordProcessor {

    void processRecord(IRecord record, IRecord resultRecord) throws DataTransformer.TransformingException;

    void preProcessRecord(IRecord record);


    Feature getFeature();

}
