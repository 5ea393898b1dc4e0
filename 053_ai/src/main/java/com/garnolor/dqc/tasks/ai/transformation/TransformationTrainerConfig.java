/*
 * Supplies a transformation trainer with its source and target endpoints, per-feature training
 * settings and an optional model output path.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.dqc.model.elements.steps.EndPoint;

/**
 * Configuration object of TransformationTrainer subtask DQ
 */

public interface TransformationTrainerConfig {

	public EndPoint getSourceEndpoint();
	
	public EndPoint getTargetEndpoint();
	
	public FeatureTrainerConfig[] getFeatureConfigs();

	public String getOutputModelFile();
}
