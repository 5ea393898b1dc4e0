package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import java.io.IOException;

/** Base interface for all transformations. */
public interface ITransformation {

    /**
     * No-op start of the transformation chain.
     */
    public static final ITransformation NO_TRANSFORMATION = new ITransformation() {
        @Override
        public void transform() throws IOException {

        }

        @Override
        public void close() throws IOException {

        }
    };

    /**
     * Do unique computation over elements base on actual transformation type.
     *
     * @throws IOException Reading/writing data
     */
    void transform() throws IOException;

    /**
     * Close all opened resources.
     *
     * @throws IOException
     *             Closing resources
     */
    void close() throws IOException;

}
