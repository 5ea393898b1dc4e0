// Stand-in for the maker's AI library (com.garnolor.ai): the contract of a value transformer.
package com.garnolor.ai.algorithms.commons.data;

/**
 * Turns one input value into one output value.
 *
 * @param <I> input type
 * @param <O> output type
 */
public interface DataTransformer<I, O> {

    O process(I input) throws TransformingException;

    /**
     * Thrown when a value cannot be transformed.
     */
    class TransformingException extends Exception {

        private static final long serialVersionUID = 1L;

        public TransformingException(String message) {
            super(message);
        }

        public TransformingException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
