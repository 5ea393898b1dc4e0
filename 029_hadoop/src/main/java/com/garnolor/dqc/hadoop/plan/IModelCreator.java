package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.model.elements.IModel;

/**
 * Creates a DQC model.
 */
public interface IModelCreator
{

    /**
     * Builds the model on each call.
     */
    IModel createModel() throws Exception;

}
