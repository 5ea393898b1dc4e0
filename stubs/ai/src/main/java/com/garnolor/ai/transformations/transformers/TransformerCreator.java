// Stand-in for the maker's AI library (com.garnolor.ai): creates new transformers on demand.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.PipelineDataTransformer;

/**
 * Creates a new, unfitted transformer each time it is called.
 */
@FunctionalInterface
public interface TransformerCreator {

    PipelineDataTransformer create();
}
