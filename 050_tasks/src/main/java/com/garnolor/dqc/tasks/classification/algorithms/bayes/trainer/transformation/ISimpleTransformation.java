package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

/**
 * Interface for simple transformation.
 */
public interface ISimpleTransformation {

    /**
     * Compute tranformation for value.
     *
     * @param val Input value
     * @return Output value
     */
    Double transform(Double val);
}
