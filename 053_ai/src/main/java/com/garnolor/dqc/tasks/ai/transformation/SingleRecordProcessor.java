/*
 * Applies one pipeline transformer to a single source value of each record. preProcessRecord hands
 * the bound source value to the transformer's preprocess step. processRecord runs the transformer
 * and writes its output through the target binding. getFeature exposes the transformer as a named
 * feature.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.algorithms.commons.data.vectorization.ListToStringCreator;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.TransformerOutputClassFetcher;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

import java.util.Collections;
import java.util.List;

public class SingleRecordProcessor implements RecordProcessor {

    private final Binding sourceBinding;
    private final Binding targetBinding;
    private final PipelineDataTransformer transformer;
    private final String featureName;
    private final Class outputClass;


    public SingleRecordProcessor(Binding sourceBinding, Binding targetBinding, PipelineDataTransformer transformer, Class inputClass, String featureName) {
        this.sourceBinding = sourceBinding;
        this.targetBinding = targetBinding;
        this.transformer = transformer;
        // The output class is fixed once, from the transformer and the input class, and is used
        // only to format list results.
        this.outputClass = TransformerOutputClassFetcher.getOutputClass(transformer, inputClass);
        this.featureName = featureName;
    }

    @Override
    public void processRecord(IRecord record, IRecord resultRecord) throws DataTransformer.TransformingException {
        // Without a target binding nothing is written, so such a processor only feeds
        // preprocessing.
        if (targetBinding != null) {
            Object res = transformer.process(sourceBinding.get(record));
            // One-hot encoding and tokenizing return a List, which is turned into a single string
            // using the output class. Any other transformer's result is stored as it is.
            if (transformer.getType() == PipelineDataTransformerType.ONE_HOT_ENCODER || transformer.getType() == PipelineDataTransformerType.TOKENIZER) {
                List list = (List) res;
                targetBinding.set(resultRecord, ListToStringCreator.createStringFromList(list, outputClass));
            } else {
                targetBinding.set(resultRecord, res);
            }
        }
    }

    @Override
    public void preProcessRecord(IRecord record) {
        transformer.preprocess(sourceBinding.get(record));
    }

    @Override
    public Feature getFeature() {
        return new Feature(featureName, Collections.singletonList(transformer), false);
    }
}
