package com.garnolor.dqc.tasks.ai.transformation;

/**
 * Configuration unit used for feature niciation and record processing configuration.
 */
public interface FeatureConfig {

    /**
     * @return name of the feature
     */
    String getFeatureName();

    /**
     * @return column name to be used as source during processing
     */
    String getSourceColumn();

    /**
     * @return column name to be used as target during processing (if null, feature transformation is used only during preprocessing to determine certain values (e.g. mean for imputation), not to produce result records)
     */
    String getResultColumn();

}
