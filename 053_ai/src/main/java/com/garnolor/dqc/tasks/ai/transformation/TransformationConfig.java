package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.dqc.model.elements.steps.EndPoint;

/**
 * Configuration unit itherited by all blocks using feature initiation.
 */
public interface TransformationConfig {

    /**
     * @return endpoint used as data source for reading processed data
     */
    EndPoint getSourceEndpoint();

    /**
     * @return endpoint used as target for written of result data
     */
    EndPoint getTargetEndpoint();

    /**
     * @return array of individual configurations specifying how individual features are inited and used
     */
    FeatureConfig[] getFeatureConfigs();

    /**
     * @return physical filename of model storing file
     */
    String getModelFile();
}
