package com.garnolor.dqc.doc.processor.info;

/**
 * Container holding information about implementations of interfaces
 */
public interface IImplementationContainer {
    /**
     * Returns an empty array when nothing is known for the given type.
     */
    Class<?>[] getImplementations(final Class<?> intfc);
}
