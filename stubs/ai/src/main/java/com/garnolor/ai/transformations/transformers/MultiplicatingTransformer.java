// Stand-in for the maker's AI library (com.garnolor.ai): applies one transformer per list position.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Transforms a list position by position, each position with its own transformer. The transformers are made by the
 * creator when the first list is fitted, one per element; later lists must have the same length. Only the created
 * transformers are saved, so a loaded instance applies them but cannot fit new ones.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MultiplicatingTransformer extends AbstractPipelineDataTransformer<List<Object>, List<Object>> {

    private transient TransformerCreator creator;
    private final List<PipelineDataTransformer> transformers = new ArrayList<>();

    private MultiplicatingTransformer() {
    }

    public MultiplicatingTransformer(TransformerCreator creator) {
        this.creator = creator;
    }

    public List<PipelineDataTransformer> getTransformers() {
        return transformers;
    }

    @Override
    public void preprocess(List<Object> input) {
        if (input == null) {
            return;
        }
        if (transformers.isEmpty()) {
            for (int i = 0; i < input.size(); i++) {
                PipelineDataTransformer transformer = creator.create();
                transformer.setLogger(logger);
                transformers.add(transformer);
            }
        }
        checkLength(input);
        for (int i = 0; i < input.size(); i++) {
            transformers.get(i).preprocess(input.get(i));
        }
    }

    @Override
    public List<Object> process(List<Object> input) throws DataTransformer.TransformingException {
        if (input == null) {
            return null;
        }
        checkLength(input);
        List<Object> result = new ArrayList<>(input.size());
        for (int i = 0; i < input.size(); i++) {
            result.add(transformers.get(i).process(input.get(i)));
        }
        return result;
    }

    private void checkLength(List<Object> input) {
        if (input.size() != transformers.size()) {
            throw new IllegalStateException("Length of the vectors is not consistent. Expected length ="
                    + transformers.size() + ", actual length =" + input.size() + ".");
        }
    }

    /**
     * The type of the transformers it applies.
     */
    @Override
    public PipelineDataTransformerType getType() {
        if (!transformers.isEmpty()) {
            return transformers.get(0).getType();
        }
        return creator.create().getType();
    }

    @Override
    public void setLogger(com.garnolor.dqc.commons.logging.loggers.ILogger logger) {
        super.setLogger(logger);
        transformers.forEach(t -> t.setLogger(logger));
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
