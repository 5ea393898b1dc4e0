package com.garnolor.dqc.tasks.ai.common.data;

import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategies;
import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategy;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;

/**
 * Class for helping with creation of different converters.
 */
public class OutputConversionStrategies {

    private OutputConversionStrategies() {
    }

    /**
     * Create conversion strategy from type {@code source} to type {@code target}
     *
     * @param source source class
     * @param target output class
     * @return conversion strategy
     */
    public static OutputConversionStrategy createStrategy(DataTypeEnum source, DataTypeEnum target) {
        return createStrategy(source.getTypeClass(), target.getTypeClass());
    }


    /**
     * Create conversion strategy from type {@code source} to type {@code target}
     *
     * @param source source class
     * @param target output class
     * @return conversion strategy
     */
    public static <S, T> OutputConversionStrategy<T> createStrategy(Class<S> source, Class<T> target) {
        // Checked first so a value already of the target type is passed through unchanged, e.g.
        // Integer into a Number column, rather than being stringified or numerically converted.
        if (target.isAssignableFrom(source)) {
            // no conversion needed
            return new IdentityConversionStrategy<>();
        }
        // Any source can become a String via toString, so this comes before the numeric branch and
        // never throws.
        if (target == String.class) {
            return (OutputConversionStrategy<T>) new StringConversionStrategy();
        }
        // Both sides must be Number subtypes; a String source to a Number target falls through to
        // the exception rather than being parsed.
        if (Number.class.isAssignableFrom(source) && Number.class.isAssignableFrom(target)) {
            // source is number and target also
            NumberConversionStrategy<T> strategy = NumberConversionStrategies.createStrategy(target);
            return new NumberConversionStrategyWrapper<>(strategy);
        }
        throw new IllegalArgumentException("Cannot create conversion strategy from " + source.getSimpleName() + " to " + target.getSimpleName());
    }


    /**
     * {@link OutputConversionStrategy} which might be created lazily.
     *
     * @param <T> target type
     */
    @RequiredArgsConstructor
    public static class LazyConversionStrategy<T> implements OutputConversionStrategy<T> {
        /**
         * The source type is unknown until the first value arrives, so the concrete strategy is
         * chosen then and reused for every later value.
         */
        private final Class<T> targetClass;
        private OutputConversionStrategy<T> converter;

        /**
         * Assumes every value has the same runtime class as the first one; a later value of
         * another class is fed to the cached converter. A null first value throws
         * NullPointerException.
         */
        @Override
        public T convert(Object toConvert) {
            if (converter == null) {
                converter = createStrategy(toConvert.getClass(), targetClass);
            }
            return converter.convert(toConvert);
        }
    }

    /**
     * {@link OutputConversionStrategy} which does nothing. Only returned object is given input.
     *
     * @param <T> target type
     */
    public static class IdentityConversionStrategy<T> implements OutputConversionStrategy<T> {

        @Override
        @SuppressWarnings("unchecked")
        public T convert(Object toConvert) {
            return (T) toConvert;
        }
    }

    /**
     * {@link OutputConversionStrategy} which converts anything to {@link String}
     */
    public static class StringConversionStrategy implements OutputConversionStrategy<String> {

        /**
         * Throws NullPointerException on null input; null is not mapped to null.
         */
        @Override
        public String convert(Object toConvert) {
            return toConvert.toString();
        }
    }

    /**
     * {@link OutputConversionStrategy} which converts {@link Number}
     *
     * @param <T> target type
     */
    @AllArgsConstructor
    public static class NumberConversionStrategyWrapper<T> implements OutputConversionStrategy<T> {

        private final NumberConversionStrategy<T> toNumberConverter;

        /**
         * Rejects non-numbers with IllegalArgumentException before delegating to the number
         * strategy.
         */
        @Override
        public T convert(Object toConvert) {
            if (!(toConvert instanceof Number)) {
                throw new IllegalArgumentException(toConvert.getClass().getSimpleName() + " is not a number");
            }
            return toNumberConverter.convert((Number) toConvert);
        }
    }

}
