/*
 * Read-only settings for one trained feature: its name, source and result columns, vector flag and
 * transformation.
 */
package com.garnolor.dqc.tasks.ai.transformation;

public interface FeatureTrainerConfig {

    String getFeatureName();

    String getSourceColumn();

    String getResultColumn();

    boolean isVector();

    FeatureTransformation getTransformation();
}
