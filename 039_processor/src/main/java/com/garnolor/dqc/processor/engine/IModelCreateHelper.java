package com.garnolor.dqc.processor.engine;

import com.garnolor.dqc.model.environment.IModelContext;

/**
 * Helper class for creating models.
 *
 * An implementation of this class is releted to model-parsing implementation. Other models except for ones created by this instance
 * should not be used.
 */
public interface IModelCreateHelper {

    /**
     * Returns new model context.
     * The model context is related to the model parsing support used by the context - i.e. IModel instance created
     * by this helper should not be used elsewhere.
     *
     * @return new model context for the related model parsing support
     */
    IModelContext createModelContext();

}
