/*
 * Transforms columns whose values are vectors encoded as strings, keeping one transformer per
 * vector position. Vectors are parsed with ListFromStringParser, element i always goes to
 * transformer i, and results are rebuilt into a string with ListToStringCreator. The first
 * constructor is for training: transformers are created lazily from the first record's vector
 * length. The second is for applying: it takes the trained transformers of one type from a stored
 * feature.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.algorithms.commons.data.vectorization.ListFromStringParser;
import com.garnolor.ai.algorithms.commons.data.vectorization.ListToStringCreator;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.TransformerOutputClassFetcher;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Processor for columns that contain vectors
 */
public class VectorRecordProcessor implements RecordProcessor {

    private final Binding sourceBinding;
    private final Binding targetBinding;
    private final String featureName;

    private final ListFromStringParser parser;
    private FeatureTransformation featureTransformation;
    /**
     * In the training case this is null until the first record arrives. Its size then fixes the
     * expected vector length, and any later vector of another length raises IllegalStateException.
     */
    private List<PipelineDataTransformer> transformers;
    private Class inputClass;

    public VectorRecordProcessor(FeatureTransformation transformation, Binding sourceBinding, Binding targetBinding, String featureName) {
        this.featureTransformation = transformation;
        this.sourceBinding = sourceBinding;
        this.targetBinding = targetBinding;
        this.featureName = featureName;

        parser = new ListFromStringParser();
    }

    public VectorRecordProcessor(Feature feature, PipelineDataTransformerType type, Binding sourceBinding, Binding targetBinding, String featureName) {
        // The feature's stored order is kept, so list position i serves vector element i. If the
        // filter leaves no transformers, any non-empty vector fails the length check.
        this.transformers = feature.getTransformers().stream().filter(t -> t.getType() == type).collect(Collectors.toList());
        this.sourceBinding = sourceBinding;
        this.targetBinding = targetBinding;
        this.featureName = featureName;

        parser = new ListFromStringParser();
    }

    /**
     * Transforms every element of the vector in the source column and writes the resulting vector
     * to the target column, creating the transformers first if there are none yet.
     *
     * @throws DataTransformer.TransformingException
     */
    @Override
    public void processRecord(IRecord record, IRecord resultRecord) throws DataTransformer.TransformingException {
        String stringVec = (String) sourceBinding.get(record);

        // When processRecord runs without earlier preprocessing, transformers are created from
        // this first vector's length but are not fitted here.
        if (transformers == null) {
            List l = parser.parseListFromString(stringVec);
            transformers = new ArrayList<>();
            for (int i = 0; i < l.size(); i++) {
                transformers.add(FeatureTransformationCreator.createTransformer(featureTransformation));
            }
        }
        // The element class is parsed from the first record only and reused for every later
        // record.
        if (inputClass == null) {
            inputClass = parser.parseClassFromString(stringVec);
        }


        if (targetBinding != null) {
            List l = parser.parseListFromString(stringVec);
            List<Object> resObjs = new ArrayList<>();
            if (l.size() != transformers.size()) {
                throw new IllegalStateException("Length of the vectors is not consistent. Expected length ="
                        + transformers.size() + ", actual length =" + l.size() + ".");
            }

            // Ends as the class reported for the last element's transformer and is used for the
            // whole result string. For an empty vector it stays null.
            Class outputClass = null;
            for (int i = 0; i < l.size(); i++) {
                outputClass = TransformerOutputClassFetcher.getOutputClass(transformers.get(i), inputClass);
                Object o = transformers.get(i).process(l.get(i));
                resObjs.add(o);
            }
            String res = ListToStringCreator.createStringFromList(resObjs, outputClass);
            targetBinding.set(resultRecord, res);
        }
    }

    @Override
    public void preProcessRecord(IRecord record) {
        String stringVec = (String) sourceBinding.get(record);
        List l = parser.parseListFromString(stringVec);

        if (transformers == null) {
            transformers = new ArrayList<>();
            for (int i = 0; i < l.size(); i++) {
                transformers.add(FeatureTransformationCreator.createTransformer(featureTransformation));
            }
        }

        if (l.size() != transformers.size()) {
            throw new IllegalStateException("Length of the vectors is not consistent. Expected length ="
                    + transformers.size() + ", actual length =" + l.size() + ".");
        }

        // Each element updates only its own position's transformer. For vectors [1,5] and [3,7],
        // transformer 0 sees 1 and 3, and transformer 1 sees 5 and 7.
        for (int i = 0; i < l.size(); i++) {
            transformers.get(i).preprocess(l.get(i));
        }
    }

    @Override
    public Feature getFeature() {
        // Packages the per-position transformers under featureName, which in the trainer is the
        // source column name.
        return new Feature(featureName, transformers, true);
    }
}
