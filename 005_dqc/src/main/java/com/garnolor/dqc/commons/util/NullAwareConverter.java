package com.garnolor.dqc.commons.util;

/**
 * Convertor wrapper that converts null to null without calling the wrapped convertor, which so
 * never sees a null.
 *
 * @param <S> type of input
 * @param <T> type of output
 */
public class NullAwareConverter<S, T> implements IObjectConvertor<S, T> {

    private final IObjectConvertor<S, T> inner;

    private NullAwareConverter(IObjectConvertor<S, T> inner) {
        this.inner = inner;
    }

    /**
     * Wraps the convertor.
     */
    @SuppressWarnings("unchecked")
    public static <S, T> IObjectConvertor<S, T> createFor(IObjectConvertor<?, ?> conv) {
        // An already wrapped converter is returned unchanged, so wrapping twice does not stack
        // wrappers.
        if (conv instanceof NullAwareConverter) {
            return (IObjectConvertor<S, T>) conv;
        }
        // The type parameters are not checked here; the cast only restores the caller's chosen
        // types.
        return new NullAwareConverter<S, T>((IObjectConvertor<S, T>) conv);
    }

    @Override
    public T convert(S val) {
        // A null input never reaches the inner converter.
        return val == null ? null : inner.convert(val);
    }
}
