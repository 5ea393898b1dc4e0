package com.garnolor.dqc.tasks.ai.common.data;

/**
 * Interface which converts the objects from algorithm to the new objects, usually with more specific type than {@link
 * Object}
 *
 * @param <T> target class of objects
 */
@FunctionalInterface
public interface OutputConversionStrategy<T> {

    /**
     * Convert given object to the {@code T}.
     *
     * @param toConvert object to convert
     * @return converted object of type {@code T}
     */
    T convert(Object toConvert);

}
