/*
 * Collects statistics from each record a stage writes, so the following stage can read them when
 * it runs. T is the type of the second key part.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

/**
 * Interface for preparators of next phase.
 *
 */
public interface INextPhasePreparator<T> {

    /**
     * This is used when no stage follows; it ignores every record.
     */
    public static final INextPhasePreparator EMPTY = new INextPhasePreparator() {
        @Override
        public void update(KeyValue keyValue) {

        }

        @Override
        public void close() {

        }
    };

    void update(KeyValue<KeyPair<String, T>> keyValue);

    void close();

}
