// Stand-in for the maker's AI library (com.garnolor.ai): a named feature with its fitted transformers.
package com.garnolor.ai.transformations.feature;

import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A feature: its name, its transformers in the order they apply, and whether its value is a vector.
 */
@SuppressWarnings("rawtypes")
public class Feature {

    private String name;
    private List<PipelineDataTransformer> transformers = new ArrayList<>();
    private boolean vector;

    private Feature() {
    }

    public Feature(String name, List<PipelineDataTransformer> transformers, boolean isVector) {
        this.name = name;
        this.transformers = transformers;
        this.vector = isVector;
    }

    public String getName() {
        return name;
    }

    public List<PipelineDataTransformer> getTransformers() {
        return transformers;
    }

    public boolean isVector() {
        return vector;
    }

    /**
     * The first transformer of the type.
     */
    public Optional<PipelineDataTransformer> getTransformer(PipelineDataTransformerType type) {
        return transformers.stream().filter(t -> t.getType() == type).findFirst();
    }
}
