// Stand-in for the maker's AI library (com.garnolor.ai): one step of a record-to-vector pipeline.
package com.garnolor.ai.transformations.pipeline;

/**
 * Consumes values one by one; {@link #finish()} tells that no more values come, so buffered values are passed on.
 *
 * @param <T> consumed type
 */
public interface PipelineStep<T> {

    void consume(T value) throws PipelineException;

    void finish() throws PipelineException;

    /**
     * Thrown when a step cannot handle a value.
     */
    class PipelineException extends Exception {

        private static final long serialVersionUID = 1L;

        public PipelineException(String message) {
            super(message);
        }

        public PipelineException(Throwable cause) {
            super(cause);
        }

        public PipelineException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
